package com.zaltedex.flutter_app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zaltedex.shengyiwang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shengyiwang";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
}
