package com.evvenix.bean;

/**
 * 表情包列表。（Smallest version for LoginActivity, which only clears AppEngine's copy at login;
 * the square/news task writes the full one.)
 */
public class FacePackageListBean extends BaseBean {
}
