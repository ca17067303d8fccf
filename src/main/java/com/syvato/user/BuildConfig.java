package com.syvato.user;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syvato.user";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ci";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.0.8";
  public static final String CHANNEL = "ci";
  public static final boolean IS_DEBUG = Boolean.parseBoolean("false");
}
