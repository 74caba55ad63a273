package com.evvenix.corelib;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.evvenix.corelib";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "0.0.3";
  public static final String F_UI_VERSION = "1.6.1";
  public static final String F_PRODUCT_VERSION = "1.7.8";
  public static final String PLATFORM = "all";
}
