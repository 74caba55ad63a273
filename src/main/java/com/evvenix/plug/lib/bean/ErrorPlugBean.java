package com.evvenix.plug.lib.bean;

/**
 * 插件安装失败的信息，上传到服务器（plug.senderrormessage）
 */
public class ErrorPlugBean {
    public String errorCode;
    public String errorMsg;
    public String errorPlugName;
}
