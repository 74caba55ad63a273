/*
 * Serializable so it can travel in a Bundle; args1 is public and writable.
 */
package com.evvenix.bean;

import java.io.Serializable;

/**
 * 对话框带回给监听者的参数。
 */
public class Params implements Serializable {

    public int args1;

    public Params(int args1) {
        this.args1 = args1;
    }
}
