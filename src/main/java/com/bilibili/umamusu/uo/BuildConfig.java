package com.bilibili.umamusu.uo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bilibili.umamusu.uo";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 9160;
  public static final String VERSION_NAME = "1.9.6";
}
