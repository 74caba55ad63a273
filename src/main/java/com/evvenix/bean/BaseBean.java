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
}
