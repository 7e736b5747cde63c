/*
 * Replaces the custom data of one stamp with the bytes passed to execute, saves, and notifies the
 * callback. The old data is removed before the new bytes are set under the same stamp id. The
 * result is null for invalid input (no operations object or core, negative page, null id, null or
 * empty bytes). It is true after saving and notifying, and false if any step throws.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.os.AsyncTask;

import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;

import java.lang.ref.WeakReference;

public class UpdateStampPropertiesTask extends AsyncTask<byte[], Void, Boolean> {
    private final WeakReference<PDFFileOps> opsRef;
    private final String stampId;
    private final int pageIndex;

    public UpdateStampPropertiesTask(PDFFileOps ops, int pageIndex, String stampId) {

        this.pageIndex = pageIndex;
        this.stampId = stampId;
        opsRef = new WeakReference<>(ops);
    }

    @Override
    protected Boolean doInBackground(byte[]... values) {
        PDFFileOps ops = opsRef.get();
        if (ops == null || ops.getCore() == null || pageIndex <= -1 || stampId == null ||
                values == null || values[0] == null || values[0].length <= 0) {
            return null;
        }

        try {
            MuPDFCore core = ops.getCore();
            core.removeCustomData(pageIndex, stampId);
            core.setCustomData(pageIndex, stampId, values[0]);
            core.save();
            // Runs on the background thread.
            ops.getCallback().onStampsAdded();
            return true;
        }
        catch (Exception ex) {
            // If setCustomData throws after the removal, the stamp is left without its old data.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        opsRef.clear();
    }
}
