package com.evtania.app.vm;

/**
 * 文档选区标注类型
 */
@SuppressWarnings("ALL")
public enum SelectionMarkup {
    /**
     * 高亮
     */
    HIGHLIGHT,

    /**
     * 删除线
     */
    STRIKE_THROUGH,

    /**
     * 下划线
     */
    UNDERLINE;
}
