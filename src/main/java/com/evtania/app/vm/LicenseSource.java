/*
 * Lists where a license activation comes from, with UNKNOWN as the remaining value.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public enum LicenseSource {
    /**
     * 基于移动设备指纹的激活
     */
    MOBILE_DEVICE,

    /**
     * 物理机器上的服务器激活
     */
    SERVER_MACHINE,
    SUBSCRIPTION,
    UNKNOWN;
}
