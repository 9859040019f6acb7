package com.norvobex.hapi;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.norvobex.hapi";
  public static final int VERSION_CODE = 388;
  public static final String VERSION_NAME = "3.8.8";
}
