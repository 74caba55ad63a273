/*
 * Common envelope parsed from JSON by property name. Subclasses add a typed data field, so every
 * answer shares the same code and message handling. list_size is a plain int and reads 0 when
 * absent.
 */
package com.evvenix.bean;

/**
 * Every API answer: code "200" when the call succeeded, otherwise message says why. Each answer's bean
 * extends this with its own data.
 */
public class BaseBean {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** 分页接口一页的条数：返回的条数比它少时是最后一页 */
    private int list_size;

    public int getList_size() {
        return list_size;
    }

    public void setList_size(int list_size) {
        this.list_size = list_size;
    }
}
