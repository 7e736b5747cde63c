package com.evtania.app.pdfkit.viewer.internal.io;

import android.graphics.PointF;
import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;

/**
 * a internal interface encapsulation for PDF file operations
 */
public interface PDFFileOps {
    /**
     * PDFFileOpsInternal starts READY. It sets RELOADING during a reload so the next open also
     * reports onReloaded.
     */
    enum Status {
        OPENED,
        CLOSED,
        READY,
        FAILED,
        RELOADING
    }

    String DEFAULT_TEXT = "示例公司";

    String getName();

    void save();

    /**
     * PDFFileOpsInternal returns these tasks already started, so callers only keep them to track
     * or cancel.
     */
    AsyncTask<Void, Integer, Void> addStampToPageSides(StrokesItem strokes, StampSlice slice, PDFStampData data);

    void close();

    MuPDFCore getCore();

    AsyncTask<PointF, Void, CustomData[]> extractCustomData(int pageIndex, PointF point, CustomData.Callback callback);

    AsyncTask<Void, Integer, Void> addStampToPageRegion(int start, int end, PointF pos, int rotateDegree,
                                                        int stampRotateDegrees, byte[] stampImgBytes, byte[] extraMsg);

    boolean hasUnsavedChanges();

    String getFilePath();

    Status getStatus();

    /**
     * A null password makes PDFFileOpsInternal prompt the user when the document needs one. A
     * given password is tried once without a prompt.
     */
    void openDocument(String name, String filePath, String password);

    /**
     * PDFFileOpsInternal never returns null here and posts every event to the main thread.
     */
    Callback getCallback();

    /**
     * These values are reused by reload(), so a password entered once is not asked for again.
     */
    void setFileInfo(String name, String filePath, String passowrd);

    Throwable getError();

    AsyncTask<String, Void, Boolean> deleteStampImage(int currentPage, String stampToken);

    AsyncTask<PointF, Void, CustomData[]> extractCustomDataByKeys(int pageIndex,
                                                                  String[] keys,
                                                                  CustomData.Callback callback);

    AsyncTask<byte[], Void, Boolean> updateStampProperties(int pageIndex, String pageToken, byte[] stampImgBytes);

    /**
     * Same as openDocument with a null password.
     */
    void open(String name, String filePath);

    /**
     * Pending changes are handled before the document is closed and reopened with the stored name,
     * path and password.
     */
    void reload();

    interface FileReloadParams {
        int getPageIndex();

        float getScale();

        PointF getPosition();
    }

    /**
     * Events may start on background tasks. Take them through getCallback() to have them delivered
     * on the main thread.
     */
    interface Callback {
        //document open failed
        void onOpenFailed();

        //document successful opened
        void onOpened();

        //a notice from underlying operations
        void onNotice(String msg);

        //stamp add operation started on a page
        void onPageStampStarted(int pageNumber, String elapsedTimeDesc);

        //when >1 add stamp operations started
        void onStampProgress(int pageIndex, int totalCount, String elapsedTimeDesc);

        //the document password not provide or incorrect
        void onPasswordIncorrect();

        //operation cancelled
        void onCancelled();

        //document closed
        void onClosed();

        //document saved successfully
        void onSaved();

        // document reload success.
        void onReloaded();

        //document failed to save
        void onSaveFailed();

        // after stamps added
        void onStampsAdded();

        // document reload failed.
        void onReloadFailed();

        //reload started
        void onReloadStarted();

        //an stamp deleted
        void onStampDeleted(StampDeleteResult deleteResult);
    }
}
