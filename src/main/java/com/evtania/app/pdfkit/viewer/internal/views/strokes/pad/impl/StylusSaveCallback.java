/*
 * Handles the result of saving handwriting strokes from the pad. A failure is logged at error
 * level under the "SampleKit" tag with no cause attached, while a success only formats a text that
 * describes the saved strokes.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl;

import android.util.Log;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;

/**
 * 文档内手写数据保存结果回调。
 */
public class StylusSaveCallback implements StylusPad.SaveCallback {
    private String logTag = "SampleKit";
    @Override
    public void onSaveFailed() {
        Log.e(logTag, "Stylus数据保存失败");
    }

    @Override
    public void onSaved(StrokesItem strokes) {
        String message = "Stylus数据保存成功: " + strokes;
    }
}
