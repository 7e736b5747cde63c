/*
 * Loads custom data for a fixed list of keys on one page and delivers it to a callback on the UI
 * thread. The point arguments to doInBackground are not read. The result has one entry per key, in
 * the same order, holding whatever bytes the core returns. It is null when the operations object,
 * the core or the keys are missing.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class ExtractCustomDataTask2 extends AsyncTask<PointF, Void, CustomData[]> {
    private WeakReference<PDFFileOps> opsRef;
    private String[] keys;
    private int pageIndex;
    private CustomData.Callback callback;

    public ExtractCustomDataTask2(PDFFileOps ops, int pageIndex, String[] keys,
                                 CustomData.Callback callback) {
        this.pageIndex = pageIndex;
        this.keys = keys;
        this.callback = callback;
        opsRef = new WeakReference<>(ops);
    }

    @Override
    protected CustomData[] doInBackground(PointF... pxs) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || ops.getCore() == null) {
            return null;
        }
        if (keys == null || keys.length == 0) {
            return null;
        }
        CustomData[] cds = new CustomData[keys.length];
        for (int i = 0; i < keys.length; i++) {
            byte[] bytes = ops.getCore().getCustomData(pageIndex, keys[i]);
            // A key with no stored data still gets an entry, holding the bytes the core returned
            // for it.
            cds[i] = new CustomData(pageIndex, keys[i], bytes);
        }
        return cds;
    }

    @Override
    protected void onPostExecute(CustomData[] customData) {
        if (callback != null) {
            callback.onResult(customData);
        }
        opsRef.clear();
        // The key array is released after delivery, along with the weak reference.
        keys = null;
    }
}
