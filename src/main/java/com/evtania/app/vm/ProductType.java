/*
 * Product categories, with UNKNOWN for an unspecified product.
 */
package com.evtania.app.vm;

@SuppressWarnings("ALL")
public enum ProductType {
    APP_SERVER,
    SDK_BUNDLE,
    CLOUD_SERVICE,
    /**
     * 未指定
     */
    UNKNOWN;
}
