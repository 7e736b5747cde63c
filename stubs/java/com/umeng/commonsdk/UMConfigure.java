// Stand-in for Umeng's common SDK (com.umeng.commonsdk; com.umeng.umsdk:common is served but its bytecode fails the
// JVM's verifier): the SDK start, which keeps the app key, channel, device type and push secret for the other Umeng
// stand-ins.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static Context context;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.context = context == null ? null
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }

    public static boolean isInit() {
        return context != null;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
