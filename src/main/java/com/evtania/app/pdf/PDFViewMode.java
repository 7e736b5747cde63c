/*
 * Maps the view modes to fixed integer codes and back, and toString shows both the name and the
 * code. The codes are set explicitly, so they do not depend on the order of the constants.
 */
package com.evtania.app.pdf;

/**
 * PDF view mode
 */
public enum PDFViewMode {
    /**
     * 只读模式
     */
    READ(0),
    /**
     * 编辑模式
     */
    WRITE(1),
    /**
     * 内容模式
     */
    CONTENT(2);

    private int value;

    PDFViewMode(int val) {
        this.value = val;
    }

    /**
     * 未知的值按只读模式处理
     */
    public static PDFViewMode fromValue(int value) {
        // Example: fromValue(2) returns CONTENT, while -1 or 7 fall through to READ.
        if (value == 1) {
            return WRITE;
        } else if (value == 2) {
            return CONTENT;
        } else {
            return READ;
        }
    }

    public int getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // For WRITE this yields "WRITE(1)".
        return name() + "(" + Integer.toString(this.value) + ")";
    }
}
