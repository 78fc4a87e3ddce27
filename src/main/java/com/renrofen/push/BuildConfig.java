package com.renrofen.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.renrofen.push";
  @Deprecated
  public static final String APPLICATION_ID = "com.renrofen.push";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 100001;
  public static final String VERSION_NAME = "1.0.1";
  // Field from build type: release
  public static final boolean LOG_DEBUG = false;
  // Field from default config.
  public static final String CustomValue = "releaseType";
}
