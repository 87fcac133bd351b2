package com.mideto.remittance;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mideto.remittance";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Live";
  public static final int VERSION_CODE = 202;
  public static final String VERSION_NAME = "3.3.4";
  public static final int SERVER_TYPE = 0;
}
