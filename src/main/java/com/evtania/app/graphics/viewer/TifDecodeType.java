/*
 * Tells a decode task whether to read the page count or render one page.
 */
package com.evtania.app.graphics.viewer;

public enum TifDecodeType {
    // 解析图像尺寸
    PAGE_SIZE,
    // 解析页面图像
    PAGE_IMAGE
}
