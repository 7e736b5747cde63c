package cn.oa.android.app.v3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.gytcy.fes.android.v2.sd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "anbiaoku_com_zf_sd";
  public static final int VERSION_CODE = 431;
  public static final String VERSION_NAME = "2.4.0.371";
}
