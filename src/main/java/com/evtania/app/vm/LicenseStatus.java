/*
 * Enumerates license availability states, including an UNKNOWN value.
 */
package com.evtania.app.vm;

/**
 * 授权状态
 */
@SuppressWarnings("ALL")
public enum LicenseStatus {
    /**
     * 可用
     */
    AVAILABLE,

    /**
     * 锁定不可用
     */
    LOCKED,

    /**
     * 需要续费获得授权以激活
     */
    NEED_TO_RENEW,

    UNKNOWN;
}
