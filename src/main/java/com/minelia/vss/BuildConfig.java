package com.minelia.vss;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minelia.vss";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "1.5.5";
  public static final String BASE_URL = "https://saas.example";
  public static final boolean IS_PRIVACY_STRICT = false;
}
