package com.evtania.app.support;

/**
 * 获取系统推送配置。
 */
public class SysAbi {
    static {
        // Loaded on first use of the class; a missing library surfaces as UnsatisfiedLinkError.
        // configurePush triggers it when no appId or appKey is given.
        System.loadLibrary("SysConstants");
    }

    public static native String sysABINative();
    public static native String getPushId();
    public static native String getPushKey();
    public static native String getPushSecret();
}
