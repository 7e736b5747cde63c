package com.evtania.app.support;

import android.os.Build;

/**
 * 获取系统推送配置。
 *
 * Device ABI and the push credentials that the native library "SysConstants" held. That library is
 * not part of this tree: the ABI comes from the platform, and no push credentials are built in
 * (callers pass their own appId and appKey to DocumentsLibrary.configurePush).
 */
public class SysAbi {

    public static String sysABINative() {
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
    }

    public static String getPushId() {
        return null;
    }

    public static String getPushKey() {
        return null;
    }

    public static String getPushSecret() {
        return null;
    }
}
