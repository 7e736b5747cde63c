/*
 * Finds the custom data entries at a point on one page and delivers them to a callback on the UI
 * thread. doInBackground asks the core for the keys at the first point, then loads each key's
 * bytes into a CustomData in key order. onPostExecute passes the array to the callback, then
 * clears the weak reference. It passes null when the operations object is gone, no point was
 * given, or no key was found.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class ExtractCustomDataTask extends AsyncTask<PointF, Void, CustomData[]> {
    private final WeakReference<PDFFileOps> opsRef;
    private final int pageIndex;
    private final CustomData.Callback callback;

    public ExtractCustomDataTask(PDFFileOps ops, int pageIndex,
                                 CustomData.Callback callback) {
        this.pageIndex = pageIndex;
        this.callback = callback;
        opsRef = new WeakReference<>(ops);
    }

    @Override
    protected CustomData[] doInBackground(PointF... pxs) {
        PDFFileOps ops = opsRef.get();
        if (pxs != null && pxs.length > 0 && ops != null && ops.getCore() != null) {
            PointF bp = pxs[0];
            if (bp == null) {
                return null;
            }
            // The coordinates are truncated, so (10.9, 4.2) is looked up as (10, 4).
            String[] keys = ops.getCore().findCustomDataKeys(pageIndex, (int) bp.x,  (int) bp.y);
            if (keys != null && keys.length != 0) {
                CustomData[] cds = new CustomData[keys.length];
                for (int i = 0; i < keys.length; i++) {
                    // Each key costs one more core lookup, and its bytes are stored as returned,
                    // including null.
                    cds[i] = new CustomData(pageIndex, keys[i], ops.getCore().getCustomData(pageIndex, keys[i]));
                }
                return cds;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(CustomData[] customData) {
        if (callback != null) {
            callback.onResult(customData);
        }
        opsRef.clear();
    }
}
