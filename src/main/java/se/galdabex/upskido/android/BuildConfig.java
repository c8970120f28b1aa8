package se.galdabex.upskido.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "se.galdabex.upskido.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rewriteFlavour";
  public static final int VERSION_CODE = 319000;
  public static final String VERSION_NAME = "3.0.19";
}
