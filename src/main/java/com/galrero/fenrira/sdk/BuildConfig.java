package com.galrero.fenrira.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.examplebroker.mobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "examplebroker";
  public static final int VERSION_CODE = 731200;
  public static final String VERSION_NAME = "7.3.12.0";
}
