package com.evvenix.plug.lib;

/**
 * 插件/数据更新过程的回调（更新界面）
 */
public interface PlugStatusListener {

    /** 检测更新成功 */
    void plugUpdateSuccess(boolean isShowToast);

    /** 检测更新失败（或存储空间不足） */
    void plugUpdateFail();

    /** 下载进度：已下载大小，总大小 */
    void progress(int soFarBytes, int totalBytes);

    /** 全部下载完成；isInstall 为 true 时接着安装 */
    void downloadCompleted(boolean isInstall);

    /** 下载失败 */
    void downloadFail(boolean isShow);

    /** 下载超过10分钟 */
    void downloadTimeOut(boolean isShow);

    /** 安装成功 */
    void installSuccess();

    /** 安装失败（已回滚） */
    void installFail();

    /** 安装超过1分钟 */
    void installTimeOut(boolean isShow);
}
