package com.telroro.client.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "se.galdabex.upskido.android";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 400001482;
  public static final String VERSION_NAME = "4.0.26";
}
