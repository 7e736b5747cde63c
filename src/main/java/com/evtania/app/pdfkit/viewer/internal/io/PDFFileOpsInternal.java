/*
 * Manages one PDF document around a MuPDFCore: opening it with an optional password prompt,
 * saving, reloading and closing it, and starting the stamp and custom-data AsyncTasks, each of
 * which receives this object. The core, the status and the stored name, path and password are
 * shared state that the open, reload and close paths read and replace. A reload saves on a
 * background thread, then closes and reopens the core on the UI thread from the stored file info.
 * Every event reaches the caller through getCallback(), which wraps the caller's listener so that
 * each event is delivered on the main thread, or which uses a no-op listener when none was given.
 */
package com.evtania.app.pdfkit.viewer.internal.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.AddStampToPageRegionTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.AddStampToPageSidesTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.DeleteStampImageTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.ExtractCustomDataTask;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.ExtractCustomDataTask2;
import com.evtania.app.pdfkit.viewer.internal.io.tasks.UpdateStampPropertiesTask;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;

public class PDFFileOpsInternal implements PDFFileOps {

    /**
     * The open document engine; null before the first open, after close() or closeCore(), after a
     * failed construction and after a password prompt ends in error. The tasks in this file check
     * it for null.
     */
    MuPDFCore core;
    private String name;
    private String filePath;
    /**
     * Set only through setFileInfo; holds the password that authenticated, or null for an
     * unprotected file, so a reload can reopen without prompting again.
     */
    private String password;
    /**
     * Starts as READY; becomes OPENED on success, FAILED after a wrong password, a prompt error or
     * a failed reload, RELOADING only while a reload reopens, and CLOSED after close().
     */
    PDFFileOps.Status status = PDFFileOps.Status.READY;
    Throwable error;
    /**
     * Weak so that this object does not keep an Activity alive; close() clears it, after which
     * openDocument reports "invalid context" and runOnUiThread falls back to the main Looper.
     */
    WeakReference<Context> context;
    /**
     * The caller's listener, may be null; it is never called directly, only through the wrapper
     * returned by getCallback().
     */
    private Callback callback;

    public PDFFileOpsInternal(Context context, Callback callback) {
        this.context = new WeakReference<>(context);
        this.callback = callback;
    }

    /**
     * Reuses the name, path and password stored by the last successful open, so a reload of a
     * protected file skips the prompt.
     */
    private void reopenWithCurrentInfo() {
        openDocument(name, filePath, password);
    }

    /**
     * Static, with a weak reference, so a pending reload does not keep the owning object alive.
     */
    private static class InternalReloadFileTask extends AsyncTask<Void, Void, Void> {

        final WeakReference<PDFFileOps> opsRef;

        InternalReloadFileTask(PDFFileOps fileOps) {
            this.opsRef = new WeakReference<>(fileOps);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Nothing is saved or reported when the owner is gone or no core is open.
            if (opsRef.get() != null) {
                PDFFileOps fileOps = opsRef.get();
                MuPDFCore core = fileOps.getCore();
                if (core != null) {

                    // Safe to call from this background thread, because the wrapper from
                    // getCallback() posts each event to the main thread.
                    fileOps.getCallback().onReloadStarted();

                    // Unsaved edits are written first so that the core rebuilt from filePath in
                    // onPostExecute contains them.
                    if (core.hasChanges()) {
                        core.save();
                        fileOps.getCallback().onSaved();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The core and status change on the UI thread, where they are read and where close()
            // runs; after a close() the core is null and nothing is reopened.
            PDFFileOps fileOps = opsRef.get();
            // Status is set to RELOADING before reopening so that openDocument sends onReloaded or
            // onReloadFailed; closeCore() itself leaves status unchanged.
            if (fileOps != null && fileOps.getCore() != null) {
                ((PDFFileOpsInternal) fileOps).status = PDFFileOps.Status.RELOADING;
                ((PDFFileOpsInternal) fileOps).closeCore();
                ((PDFFileOpsInternal) fileOps).reopenWithCurrentInfo();
            }
            opsRef.clear();
        }
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
     * otherwise; the Handler path always posts, and is used when the context is gone or is not an
     * Activity.
     */
    private void runOnUiThread(Runnable task) {
        if (task != null) {
            if (context != null && context.get() != null && context.get() instanceof Activity) {
                ((Activity) context.get()).runOnUiThread(task);
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(task);
            }
        }
    }


    /**
     * Writes only when the core reports changes, so onSaved fires only after a real save and
     * nothing is reported when there was nothing to save.
     */
    private static class SaveFileTask extends AsyncTask<Void, Void, Void> {

        final WeakReference<PDFFileOps> opsRef;

        SaveFileTask(PDFFileOps fileOps) {
            this.opsRef = new WeakReference<>(fileOps);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (opsRef.get() != null) {
                PDFFileOps fileOps = opsRef.get();
                MuPDFCore core = fileOps.getCore();
                if (core != null) {
                    if (core.hasChanges()) {
                        core.save();
                        fileOps.getCallback().onSaved();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            opsRef.clear();
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void save() {
        // Returns at once; a new task runs for each call and completion is reported through
        // onSaved.
        new SaveFileTask(this).execute();
    }

    @Override
    public AsyncTask<Void, Integer, Void> addStampToPageSides(StrokesItem strokesItem, StampSlice slice,
                                                              PDFStampData extraInfo) {
        // The task starts here; the returned AsyncTask lets the caller track or cancel it, as with
        // the other task methods below.
        return new AddStampToPageSidesTask(this, strokesItem, slice, extraInfo).execute();
    }

    @Override
    public void close() {
        // Same teardown as closeCore(), after which the context is dropped, so this object cannot
        // open a document again.
        if (core != null) {
            core.onDestroy();
            core = null;
        }

        status = Status.CLOSED;

        if (context != null) {
            context.clear();
        }

        // The context was just cleared, so the wrapped onClosed is posted through the main-Looper
        // Handler rather than an Activity.
        getCallback().onClosed();
    }

    @Override
    public MuPDFCore getCore() {
        return core;
    }


    @Override
    public AsyncTask<PointF, Void, CustomData[]> extractCustomData(int pageIndex, PointF pos, CustomData.Callback cb) {
        // The point is the execute argument, unlike extractCustomDataByKeys, which passes its keys
        // to the constructor and executes with no arguments.
        return new ExtractCustomDataTask(this, pageIndex, cb).execute(pos);
    }

    @Override
    public AsyncTask<Void, Integer, Void> addStampToPageRegion(int index,
                                                               int totalCount,
                                                               PointF pos,
                                                               int rotateDegree,
                                                               int stampRotateDegrees,
                                                               byte[] stampImgBytes,
                                                               byte[] extraMsg) {
        return new AddStampToPageRegionTask(this, index, totalCount, pos,
                rotateDegree, stampRotateDegrees, stampImgBytes, extraMsg).execute();
    }

    @Override
    public boolean hasUnsavedChanges() {
        // Returns false when no document is open, so callers need no null check.
        return core != null && core.hasChanges();
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public PDFFileOps.Status getStatus() {
        return status;
    }

    @Override
    public void openDocument(String name, String filePath, final String password) {
        final PDFFileOps.Callback callback = getCallback();
        // Checked first because both MuPDFCore and the password prompt need a live context.
        if (this.context == null || this.context.get() == null) {
            this.error = new IllegalArgumentException("invalid context");
            callback.onOpenFailed();
            return;
        }

        // Any open core is destroyed before the new one is built, so a failed construction leaves
        // core null.
        closeCore();
        try {
            core = new MuPDFCore(context.get(), filePath);
        } catch (Exception ex) {
            // The exception is kept for getError(); status changes here only when a reload was in
            // progress, so a plain open failure keeps the previous status.
            this.error = ex;
            callback.onOpenFailed();
            if (status == Status.RELOADING) {
                status = Status.FAILED;
                callback.onReloadFailed();
            }
            return;
        }

        // Password handling runs on the UI thread because it may show a dialog, so openDocument
        // can return before the outcome is known.
        if (core.needsPassword()) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A null password means none was stored or given, so the user is asked; a
                    // given password is tried once without a prompt.
                    if (password == null) {
                        UIHelper.inputPasswordWithRetry(context.get(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String newPassword) {
                                openWithPassword(newPassword);
                            }

                            @Override
                            public void onError(Throwable t) {
                                // The prompt ended in error: the document counts as not open and
                                // the Throwable is kept for getError().
                                core = null;
                                status = Status.FAILED;
                                error = t;
                                callback.onOpenFailed();
                            }
                        });
                    } else {
                        openWithPassword(password);
                    }
                }

                void openWithPassword(String newPassword) {
                    // Only a password that authenticates is stored, so a later reload reuses one
                    // that is known to work.
                    if (core.authenticatePassword(newPassword)) {
                        setFileInfo(name, filePath, newPassword);
                        callback.onOpened();
                        // Checked before status becomes OPENED, because that assignment would hide
                        // RELOADING; a successful reload therefore sends onOpened and then
                        // onReloaded.
                        if (status == Status.RELOADING) {
                            callback.onReloaded();
                        }
                        status = Status.OPENED;
                    } else {
                        // A wrong stored or given password reports onPasswordIncorrect without a
                        // new prompt; the core stays set but unauthenticated.
                        status = Status.FAILED;
                        callback.onPasswordIncorrect();
                    }
                }
            });
        } else {
            // An unprotected file stores a null password, so a reload also opens it without a
            // prompt.
            setFileInfo(name, filePath, null);
            callback.onOpened();
            if (status == Status.RELOADING) {
                callback.onReloaded();
            }
            status = Status.OPENED;
        }
    }


    @Override
    public Callback getCallback() {
        // A new wrapper is built on each call and forwards every event through runOnUiThread; with
        // no listener, events go to the no-op implementation.
        if (callback != null) {
            return new InternalCallback(callback);
        }

        return new CallbackImpl();
    }

    @Override
    public void setFileInfo(String name, String filePath, String password) {
        this.name = name;
        this.filePath = filePath;
        this.password = password;
    }

    @Override
    public Throwable getError() {
        return error;
    }

    @Override
    public AsyncTask<String, Void, Boolean> deleteStampImage(int currentPage, String stampToken) {
        // The stamp token is the execute argument, while the page is fixed at construction.
        return new DeleteStampImageTask(this, currentPage).execute(stampToken);
    }

    @Override
    public AsyncTask<PointF, Void, CustomData[]> extractCustomDataByKeys(
            int pageIndex, String[] keys, CustomData.Callback cb) {
        return new ExtractCustomDataTask2(this, pageIndex, keys, cb).execute();
    }

    @Override
    public AsyncTask<byte[], Void, Boolean> updateStampProperties(
            int pageIndex, String pageToken, byte[] bytes
    ) {
        // The image bytes go to execute, and the page and token go to the constructor.
        return new UpdateStampPropertiesTask(this, pageIndex, pageToken)
                .execute(bytes);
    }

    @Override
    public void open(String name, String filePath) {
        // With a null password, a protected file brings up the input prompt.
        openDocument(name, filePath, null);
    }

    @Override
    public void reload() {
        // Background save, then close and reopen on the UI thread; the outcome arrives through the
        // callbacks that openDocument sends.
        new InternalReloadFileTask(this).execute();
    }

    /**
     * Unlike close(), this leaves status, context and stored file info as they are and sends no
     * callback, so the reload path can use it.
     */
    private void closeCore() {
        if (this.core != null) {
            this.core.onDestroy();
            this.core = null;
        }
    }


    /**
     * Each method captures its arguments as final and re-posts the call, so the delegate runs on
     * the main thread whichever thread raised the event.
     */
    private class InternalCallback implements Callback {

        private final Callback delegate;

        private InternalCallback(Callback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStampDeleted(final StampDeleteResult deleteResult) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampDeleted(deleteResult);
                }
            });
        }

        @Override
        public void onOpenFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onOpenFailed();
                }
            });
        }

        @Override
        public void onOpened() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onOpened();
                }
            });
        }

        @Override
        public void onNotice(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onNotice(msg);
                }
            });
        }

        @Override
        public void onPageStampStarted(final int pageNumber, final String summary) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onPageStampStarted(pageNumber, summary);
                }
            });
        }

        @Override
        public void onPasswordIncorrect() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onPasswordIncorrect();
                }
            });
        }

        @Override
        public void onCancelled() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onCancelled();
                }
            });
        }

        @Override
        public void onClosed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onClosed();
                }
            });
        }

        @Override
        public void onSaved() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onSaved();
                }
            });
        }

        @Override
        public void onReloaded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onReloaded();
                }
            });
        }

        @Override
        public void onStampProgress(final int pageIndex, final int totalCount, final String summary) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampProgress(pageIndex, totalCount, summary);
                }
            });
        }

        @Override
        public void onSaveFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onSaveFailed();
                }
            });
        }

        @Override
        public void onStampsAdded() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onStampsAdded();
                }
            });
        }

        @Override
        public void onReloadFailed() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onReloadFailed();
                }
            });
        }

        @Override
        public void onReloadStarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onReloadStarted();
                }
            });
        }
    }

    /**
     * Fallback used when no listener was given; it ignores every event.
     */
    private class CallbackImpl implements Callback {

        @Override
        public void onOpenFailed() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onNotice(String msg) {

        }

        @Override
        public void onPageStampStarted(int pageNumber,
                                       String elapsedTimeDesc) {
            String tips = "正在第" + (pageNumber + 1) + "页添加批注";
        }

        @Override
        public void onStampProgress(int pageIndex, int totalCount,
                                    String elapsedTimeDesc) {
            String tips = "正在第" + (pageIndex + 1) + "/" + totalCount + "页添加批注";
        }

        @Override
        public void onPasswordIncorrect() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onSaved() {

        }

        @Override
        public void onReloaded() {

        }

        @Override
        public void onSaveFailed() {

        }

        @Override
        public void onStampsAdded() {

        }

        @Override
        public void onReloadFailed() {

        }

        @Override
        public void onReloadStarted() {

        }

        @Override
        public void onStampDeleted(StampDeleteResult deleteResult) {

        }
    }
}
