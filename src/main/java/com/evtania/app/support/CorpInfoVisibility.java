/*
 * Two-state setting, HIDE or VISIBLE, for showing the customised marking.
 */
package com.evtania.app.support;

/**
 * 定制标识的显示设置
 */
public enum CorpInfoVisibility {
    HIDE, VISIBLE
}
