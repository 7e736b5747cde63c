package com.evtania.app.vm;

/**
 * Device maker reported with a push recipient.
 */
public enum DeviceVendor {
    HUAWEI,
    VIVO,
    OPPO,
    XIAOMI,
    LENOVO,
    SAMSUNG,
    MEIZU,
    ZTE,
    ZTE_NUBIA,
    OTHER_ANDROID
}
