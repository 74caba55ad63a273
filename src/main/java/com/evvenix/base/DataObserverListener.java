/*
 * A single-method callback; key tells the listener which data changed.
 */
package com.evvenix.base;

/**
 * 数据更新（如数据包安装完成）时收到通知。
 */
public interface DataObserverListener {

    void observerUpData(String key);
}
