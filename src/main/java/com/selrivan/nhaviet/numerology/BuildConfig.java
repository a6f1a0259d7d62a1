package com.selrivan.nhaviet.numerology;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.selrivan.nhaviet.numerology";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.6.20";
  public static final int VERSION_CODE = 21122301;
}
