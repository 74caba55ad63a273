package com.evvenix.bean;

/**
 * 表情包列表（AppEngine.mFacePackageListBean 缓存的那份）。
 */
public class FacePackageListBean extends BaseBean {
}
