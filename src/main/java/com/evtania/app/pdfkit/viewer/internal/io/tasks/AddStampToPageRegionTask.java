/*
 * Stamps one image into the same rectangle on each page of an inclusive page range, working on a
 * background thread. The document operations object is held only weakly, so the task does nothing
 * once it has been collected. doInBackground adds the image page by page, attaches the metadata
 * bytes to each new image, publishes progress and saves. onProgressUpdate forwards that progress
 * with the size of the range, and onCancelled saves the document as it stands.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.utils.StringUtils;

import java.lang.ref.WeakReference;

public class AddStampToPageRegionTask extends AsyncTask<Void, Integer, Void> {
    private int pageStart;
    private int pageEnd;
    private int regionWidth;
    private int regionHeight;
    private byte[] imageData;
    private byte[] metaData;
    private PointF position;
    private String stampId;
    private WeakReference<PDFFileOps> opsRef;

    public AddStampToPageRegionTask(PDFFileOps ops, int pageStart, int pageEnd, PointF pos, int regionWidth, int regionHeight, byte[] imageData, byte[] metaData) {
        this.pageStart = pageStart;
        this.pageEnd = pageEnd;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
        this.imageData = imageData;
        this.metaData = metaData;
        this.position = pos;
        opsRef = new WeakReference<>(ops);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PDFFileOps ops = opsRef.get();
        if (ops == null) return null;
        MuPDFCore core = ops.getCore();
        if (core == null) return null;
        final int totalPageCount = core.countPages();
        int i = 0;
        // pageStart must be a real page index: with 10 pages, 0 to 9 pass.
        final boolean pageStartValid = this.pageStart > -1 && pageStart < totalPageCount;
        // pageEnd is inclusive, so pageEnd + 1 may equal the page count; pageEnd must also be
        // not less than pageStart.
        final boolean pageEndValid = this.pageEnd > -1 && (pageEnd + 1) <= totalPageCount && pageEnd >= pageStart;
        if (pageStartValid && pageEndValid && imageData != null && metaData != null && position != null) {
            // 进度从0开始计数
            int progress = 0;
            // Runs pageEnd - pageStart + 1 times: for start 2 and end 4 it stamps pages 2, 3 and 4
            // and publishes 0, 1 and 2.
            for (i = pageStart; i < pageEnd + 1; i++) {
                publishProgress(progress++);
                // The float position is truncated toward zero, so x = 12.7 places the stamp at 12.
                String imageId = core.addStampImage(i, (int) position.x, (int) position.y, regionWidth, regionHeight, imageData);
                // Metadata is attached only when the core returned a usable id, and a failure to
                // attach it is swallowed so the remaining pages still get stamped.
                if(StringUtils.validString(imageId)) {
                    try {
                        stampId = imageId;
                        core.setCustomData(i, imageId, metaData);
                    }  catch (Exception ex) {}
                }
            }
            // 保存文档
            core.save();
            ops.getCallback().onCancelled();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        imageData = null;
        metaData = null;
        opsRef.clear();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(opsRef != null) {
            PDFFileOps ops = opsRef.get();
            if(ops != null) {
                // The total is the size of the inclusive range. stampId is whatever the worker
                // last stored when this runs, so it can still be null before the first successful
                // stamp.
                ops.getCallback().onStampProgress(values[0], pageEnd - pageStart + 1, stampId);
            }
        }
    }

    @Override
    protected void onCancelled() {
        PDFFileOps ops = opsRef.get();
        if (ops == null) return;
        MuPDFCore core = ops.getCore();
        if (core == null) return;
        // 保存文档
        core.save();
        ops.getCallback().onCancelled();
    }
}
