package cn.oa.android.app.qrcode;

/**
 * Automatically generated file. DO NOT MODIFY
 *
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.oa.android.app.qrcode";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "";
    /**
     * @deprecated This constant is deprecated. Use {@code APPLICATION_ID} instead.
     */
    @Deprecated
    public static final String LIBRARY_PACKAGE_NAME = "cn.oa.android.app.qrcode";
}
