package cn.oa.android.app.voice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.oa.android.app.voice";
  public static final String BUILD_TYPE = "release";
}
