package com.app.coffindancer;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.app.coffindancer";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final int VERSION_CODE = 72;
  public static final String VERSION_NAME = "1.7.6";
}
