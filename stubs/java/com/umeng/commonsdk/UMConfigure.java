// Stand-in for Umeng's common SDK (com.umeng.commonsdk; com.umeng.umsdk:common is served but its bytecode fails the
// JVM's verifier): the analytics start. No analytics are collected or sent here, so init has nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
