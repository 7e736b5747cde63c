/*
 * Replaces a stamp image with a new one built from appearanceData and carries the old stamp's
 * history over. doInBackground reads the old stamp's data by the id in args[0], then adds a new
 * image using the size, rotation and alpha from stampData. It records the old stamp as the first
 * correction, ahead of the corrections it already had, and stores stampData on the new image. Only
 * then does it remove the old image's data and the old image. The constructor is protected, so
 * instances come from this package or a subclass.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampCorrectionInfo;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class UpdateStampTask extends AsyncTask<String, Void, Boolean> {
    private WeakReference<PDFFileOps> opsRef;
    private int pageIndex;
    private PDFStampData stampData;
    private byte[] appearanceData;

    protected UpdateStampTask(PDFFileOps ops, int pageIndex, PDFStampData data, byte[] appearanceData) {
        this.pageIndex = pageIndex;
        this.stampData = data;
        this.appearanceData = appearanceData;
        this.opsRef = new WeakReference<>(ops);
    }

    @Override
    protected Boolean doInBackground(String... args) {
        PDFFileOps ops = opsRef.get();
        if(ops != null && ops.getCore() != null && args != null && args.length > 0) {
            byte[] bytes = ops.getCore().getCustomData(pageIndex, args[0]);
            PDFStampData sd = new PDFStampData();
            try {
                sd.fromBytes(bytes);
            } catch (IOException ex) {
                // When decoding fails, no history is merged, and stampData keeps whatever
                // corrections it already had.
                sd = null;
            }

            String imageId = ops.getCore().addStampImage(pageIndex,
                    stampData.getWidth(), stampData.getHeight(),
                    stampData.getRotation(), stampData.getAlpha(), appearanceData);

            if (sd != null) {
                // Example: an old stamp with 2 corrections gives 3 slots, the old stamp's own info
                // first and copies of its 2 corrections after it.
                PDFStampCorrectionInfo[] infos = new PDFStampCorrectionInfo[sd.getCorrectionCount()+1];
                infos[0] = sd.createCorrectionInfo();
                if (sd.getCorrectionCount() > 0) {
                   PDFStampCorrectionInfo[] orgData =  sd.getCorrections();
                   System.arraycopy(orgData, 0, infos, 1, infos.length-1);
                }
                stampData.setCorrections(infos);
            }
            try {
                // The old stamp is removed only after the new one has its data. If storing fails,
                // the new image is deleted and the old stamp is left untouched.
                ops.getCore().setCustomData(pageIndex, imageId, stampData.toBytes());
            } catch (Exception ex) {
                ops.getCore().deleteImage(pageIndex, imageId);
                return false;
            }

            ops.getCore().removeCustomData(pageIndex, args[0]);

            ops.getCore().deleteImage(pageIndex, args[0]);
        }
        // Also true when input was missing and nothing was changed.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        opsRef.clear();
        stampData = null;
        appearanceData = null;
    }
}
