package cn.oa.android.app.component.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import cn.oa.android.app.component.biometric.finger.BiometricPromptManager;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;

/**
 * 组件用到的设备工具:蓝牙地址、指纹验证、网络类型、网页缓存.
 */
public class PhoneTools extends cn.oa.android.support.app.util.PhoneTools {

    /** 系统在无权读取时返回的蓝牙地址 */
    private static final String UNKNOWN_MAC = "02:00:00:00:00:00";

    /**
     * 本机蓝牙地址,取不到时为空字符串
     *
     * @param fromSettings 适配器给不出真实地址时,是否再从系统设置中读取
     */
    public static String getBluetoothAddress(Context context, boolean fromSettings) {
        String mac = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            if (adapter != null) {
                mac = adapter.getAddress();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if ((mac == null || UNKNOWN_MAC.equals(mac)) && fromSettings) {
            mac = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
        }
        return (mac == null || UNKNOWN_MAC.equals(mac)) ? "" : mac;
    }

    /**
     * 指纹验证,设备不支持或未录入指纹时回调onError
     */
    public static void authenticateFinger(Activity activity, BiometricPromptManager.OnBiometricIdentifyCallback callback) {
        BiometricPromptManager manager = BiometricPromptManager.from(activity);
        if (!manager.isHardwareDetected()) {
            callback.onError(1002, "设备不支持指纹验证");
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onError(1003, "未录入指纹");
        } else {
            manager.authenticate(callback);
        }
    }

    /**
     * 网络类型:none、wifi、2g、3g、4g、5g
     */
    public static String getNetworkType(Context context) {
        return getConnectNetworkType(context);
    }

    /**
     * 打开蓝牙,未打开时请求用户打开
     */
    public static void initBle(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * 清除网页的缓存、存储和cookie
     */
    public static void clearCacheAndCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
        WebStorage.getInstance().deleteAllData();
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        FileUtil.deleteDir(new File(context.getCacheDir(), "webviewCache").getPath());
        FileUtil.deleteDir(new File(context.getCacheDir(), "org.chromium.android_webview").getPath());
    }
}
