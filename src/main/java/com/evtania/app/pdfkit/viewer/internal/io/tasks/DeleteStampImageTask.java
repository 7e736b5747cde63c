/*
 * Deletes one stamp image, named by the first argument, from a fixed page, saves, and passes the
 * stored stamp data to the callback. The custom data is read before the image is deleted. It is
 * decoded into PDFStampData, and the data is reset when it is missing, empty or fails to decode.
 * The result is null for missing input, otherwise whether the delete succeeded.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DeleteStampImageTask extends AsyncTask<String, Void, Boolean> {
    private final WeakReference<PDFFileOps> opsRef;
    private final int pageIndex;

    public DeleteStampImageTask(PDFFileOps guts, int pageIndex) {
        this.pageIndex = pageIndex;
        opsRef = new WeakReference<>(guts);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || strings == null || strings.length <= 0 ||
                ops.getCore() == null || strings[0] == null) {
            // Missing input yields null rather than false.
            return null;
        }
        byte[] metaData = ops.getCore().getCustomData(pageIndex, strings[0]);
        boolean success =  ops.getCore().deleteImage(pageIndex, strings[0]);
        // The document is saved whether or not the delete succeeded.
        ops.getCore().save();
        if (success) {
            PDFStampData data = new PDFStampData();
            if (metaData != null && metaData.length >= 1) {
                try {
                    data.fromBytes(metaData);
                } catch (IOException ex) {
                    data.reset();
                }
            } else {
                data.reset();
            }
            StampDeleteResult result = new StampDeleteResult();
            result.setStampData(data);
            result.setPageIndex(pageIndex);
            result.setImageId(strings[0]);
            // This callback runs on the background thread, not on the UI thread.
            ops.getCallback().onStampDeleted(result);
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        opsRef.clear();
    }
}
