/*
 * Deprecated enum of annotation input modes, each carrying a fixed usage text that getUsage
 * returns.
 */
package com.evtania.app.pdf;

@Deprecated
public enum PDFCommentType {
    USE_FINGER("使用手指批注，触控笔翻页"),
    USE_PEN("使用触控笔批注，手指翻页"),
    DEFAULT("默认模式");

    private String usage;

    PDFCommentType(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
