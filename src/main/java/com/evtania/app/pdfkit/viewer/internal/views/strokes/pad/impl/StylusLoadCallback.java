/*
 * Handles the result of loading handwriting strokes from the pad. A failure is logged at error
 * level, with its throwable, under the "SampleKit" tag, while a success only formats a text that
 * describes the strokes.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl;

import android.util.Log;

import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;

/**
 * 文档内手写数据加载结果回调。
 */
public class StylusLoadCallback implements StylusPad.LoadCallback {
    private String logTag = "SampleKit";
    @Override
    public void onLoadFailed(Throwable err) {
        Log.e(logTag, "Stylus数据导入失败", err);
    }

    @Override
    public void onLoaded(StrokesItem strokes) {
        String message = "Stylus数据导入成功: " + strokes;
    }
}
