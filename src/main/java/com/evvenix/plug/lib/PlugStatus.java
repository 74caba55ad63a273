package com.evvenix.plug.lib;

/**
 * 插件/数据更新的状态
 */
public enum PlugStatus {
    IDEL,// 空闲
    STARUPDATE,// 正在检测更新
    ENDUPDATED,// 检测更新完成
    UPDATED,// 有更新（手动更新方式）
    NOUPDATED,// 没有更新
    UPDATEFAIL,// 检测更新失败
    DOWNLODING,// 下载中
    DOWNLOADFINISH,// 下载完成
    INSTALLING,// 安装中
    INSTALLFINISH,// 安装完成
    INSTALLFIAL,// 安装失败
    ROLLBACKINSTALL// 回滚安装中
}
