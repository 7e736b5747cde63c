package com.evtania.app.support.internal.rc4;

class RC4Coder {
    static {
        System.loadLibrary("RC4Coder");
    }

    static void init() {
    }

    static native String decode(String inputStr, String key);

    static native String encode(String inputStr, String keyStr);

    static native int initLicenseInternal(int mode, long timestamp, String user);
}
