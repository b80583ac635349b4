package com.lordavio.qujingcai;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.lordavio.qujingcai";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tongcheng";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.0.7";
  // Fields from build type: release
  public static final boolean LOG_DEBUG = false;
  // Fields from product flavor: tongcheng
  public static final String channel = "100095";
}
