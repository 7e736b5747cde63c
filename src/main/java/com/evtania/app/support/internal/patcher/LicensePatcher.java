package com.evtania.app.support.internal.patcher;

/**
 * 授权码补丁
 */
public interface LicensePatcher
        extends Patcher {
    /**
     * 根据传递的参数计算授权码
     */
    int computeLicenseCode(String productId);
}
