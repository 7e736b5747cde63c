/*
 * Runs the content area of a PDF editor and reacts to internal events. It switches the reader
 * between reading, read-only, content-selection, free-draw and stamp-placement modes. It also
 * turns a stylus drawing or a positioned stamp image into an image inserted into the PDF, with
 * encoded stamp data attached as custom data. dispatchEvent routes each event to a handler. Each
 * save handler reads the annotation settings and either calls a save method with a password or
 * shows a password dialog, whose DrawPasswordHandle later calls the same method. Saves run on
 * AsyncTasks or file-ops tasks, fill pendingStampResult and reload the document. After the reload,
 * applyReloadParams renders the page and broadcasts a stamp-added event.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.MuPDFPageView;
import com.evtania.app.pdfkit.core.MuPDFView;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.enumeration.PDFReaderMode;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import android.os.AsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.CustomData;
import com.evtania.app.pdfkit.viewer.PDFEditorConstants;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentMarkSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSearchResultSelected;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFTabNavStateChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawClearEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawToolChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexJumped;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexRequest;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexResponse;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageScaledEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedRequest;
import com.evtania.app.pdfkit.viewer.internal.event.StylusSupportedResponseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeRequest;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeResponse;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampAddedToDocumentEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampFileChooseEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsClickEvent;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.CalculatedStamp;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampAddResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampPropertiesActivity;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.DraggableStrokesView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesLocateView;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.EbenStylusPad;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusPad;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.StylusViewPad;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.vm.PDFDocumentCopySelectionEvent;
import com.evtania.app.vm.ViewMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Builds on the internal content view by overriding its reload, save-failure, cancel,
 * stamp-progress and custom-data callbacks. Those overrides drive the progress dialog, the mode
 * broadcasts and the stamp broadcasts.
 */
public class PDFUIContentView extends PDFUIContentInternalView {

    /**
     * Overlay that holds one draggable stamp view while the user positions a stamp. A non-null
     * value means stamp placement is on screen, so isLocateShowing and onContentModeRequest report
     * STAMPING. The reader mode itself stays Viewing during placement.
     */
    private StrokesLocateView locateView;
    /**
     * Drawing surface used in free-draw mode. It is null whenever no drawing is in progress. It is
     * created lazily by enableStylusPad, and removeStylusPad disposes of it and clears it on every
     * switch to read, read-only or content mode.
     */
    private StylusPad stylusPad;
    /**
     * At most one dialog exists at a time, because showSaveProgress dismisses any earlier one
     * before creating a new one. It is closed by dismissProgress on reload, failure, cancel or
     * notice.
     */
    private ProgressDialog progressDialog;
    /**
     * Result of the latest save. It is filled by the save tasks and the batch-save methods, grown
     * by recordStampEntry during batch progress, and read by commitPendingStamp and by the
     * post-reload render in applyReloadParams.
     */
    private StampAddResult pendingStampResult;

    /**
     * Kept in a field so that saveSlicesBatch can still read the event when it runs later from the
     * password dialog callback. onNotice and onSaveFailed clear it.
     */
    private PDFStampSlicesBatchSaveEvent pendingSlicesEvent;
    private android.os.AsyncTask<Void, Integer, Void> batchSaveTask;

    /**
     * Last draw-save request. onReloadStarted reads its save mode to choose how the document
     * reloads, and onStampDeleted clears it so a later reload falls back to the default mode.
     */
    private PDFViewDrawSaveEvent pendingSaveEvent;


    /**
     * The stamp save task is held so that a new stamp save can cancel one that is still running.
     */
    private AsyncTask<Void, Void, StampAddResult> stampSaveTask;
    /**
     * The drawing save task is held so that a new drawing save can cancel one that is still
     * running before it starts.
     */
    private AsyncTask<Void, Void, StampAddResult> draftSaveTask;

    /**
     * Set to true only after a drawing save succeeds, just before the reload. applyReloadParams
     * checks it and clears it, so the page is rendered and broadcast once per save and not on
     * unrelated reloads.
     */
    private AtomicBoolean renderPending = new AtomicBoolean();
    private android.os.AsyncTask<Void, Integer, Void> stampBatchTask;
    /**
     * Image file of the stamp just saved. The post-reload render needs it to be non-null and to
     * exist; commitPendingStamp, the render callbacks and the start of each drawing save clear it.
     */
    private File pendingStampFile;


    public PDFUIContentView(PDFUIEditor context, LinearLayout container) {
        super(context, container);
    }

    protected PDFUIEditor getHost() {
        return getEditor();
    }

    public String getFilePath() {
        return getFilePath2();
    }

    /**
     * Broadcasts a stamp-added event synchronously for a finished batch save. The event carries
     * the page indices and image ids collected in pendingStampResult, plus the stamp's document
     * coordinates (-1 when there is no stamp) and the stamp data. It is marked as modified. It
     * does nothing when no result is pending.
     */
    private void commitPendingStamp() {
        if (null != pendingStampResult) {
            CalculatedStamp stamp = pendingStampResult.getStamp();
            StrokesItem item = null != stamp ? stamp.getSource() : null;
            PDFStampAddedToDocumentEvent event = new PDFStampAddedToDocumentEvent(pendingStampResult.getIndices(),
                    pendingStampResult.getLabels(),
                    null != stamp ? stamp.getDocX() : -1f,
                    null != stamp ? stamp.getDocY() : -1f,
                    null != item ? item.getDataFile() : null,
                    null,
                    null);
            event.setStampData(pendingStampResult.getStampData());
            event.setModified(true);
            InternalIntents.broadcastSync(getContext(),
                    InternalEventType.TypeName.PDF_STAMP_ADD,
                    event,
                    getSessionId());
            // A null file makes applyReloadParams skip its page render, so this result is not
            // broadcast a second time.
            pendingStampFile = null;
        }
    }


    /**
     * Always sends a disabled navigation state. It is called when entering content or free-draw
     * mode.
     */
    private void notifyNavStateChanged() {
        PDFTabNavStateChangedEvent e = new PDFTabNavStateChangedEvent();
        e.setEnabled(false);
        broadcastEvent(PDFSDKInternalEvent.PDF_NAV_STATUS_CHANGED, e);
    }

    /**
     * Clears any text selection and cancels a drawing in progress. If a stamp overlay existed, it
     * removes it and broadcasts EXIT so listeners leave stamp mode. With a null page view nothing
     * is reset, and an existing overlay stays in place.
     */
    private void resetViewState(MuPDFView pageView) {
        if (null != pageView) {
            pageView.clearSelection();
            pageView.cancelDraw();
            boolean hasRemovedExists = removeLocateView();
            if (hasRemovedExists) {
                PDFViewStampModeEvent event = new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT);
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, event);
            }
        }
    }

    /**
     * Returns whether an overlay was actually removed. This lets callers broadcast a stamp-mode
     * exit only when one existed.
     */
    private boolean removeLocateView() {
        if (null != locateView) {
            contentContainer.removeView(locateView);
            this.locateView = null;
            return true;
        }
        return false;
    }

    /**
     * Empties the stamp overlay but keeps it attached, so isLocateShowing stays true. When the
     * removed item was an image, it also exits stamp mode and asks listeners to reopen the image
     * file chooser with that file's path. Only the first child is inspected.
     */
    private void clearLocateStrokes() {
        boolean isImage = false;
        String absolutePath = null;

        if (null != locateView && locateView.getChildCount() > 0) {

            View view = locateView.getChildAt(0);
            if (null != view && view instanceof DraggableStrokesView) {
                DraggableStrokesView strokesView = (DraggableStrokesView) view;
                StrokesItem item = strokesView.getStrokesItem();
                if (null != item) {
                    isImage = item.isImage();
                    absolutePath = item.getDataFile().getAbsolutePath();
                }
            }

            locateView.removeAllViews();
        }

        if (isImage) {
            broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            broadcastEvent(PDFSDKInternalEvent.STAMP_IMAGE_FILE_CHOOSE, new PDFStampFileChooseEvent(absolutePath));
        }
    }


    /**
     * Turns the stylus drawing into an image annotation on the displayed page. It returns false,
     * after switching to read mode, when nothing is drawn or no page or core is available. It
     * returns true once the background task has started; the outcome arrives in onPostExecute.
     */
    private boolean saveAnnotationDrawing(final String password) {
        // Resetting these first keeps a flag or file left over from an earlier save from
        // triggering a render on this save's reload before the new task finishes.
        renderPending.set(false);
        pendingStampFile = null;
        if (null != draftSaveTask) {
            draftSaveTask.cancel(true);
            draftSaveTask = null;
        }
        if (null == stylusPad || stylusPad.isEmpty()) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
            return false;
        }

        final MuPDFPageView pageView = (MuPDFPageView) readerView.getDisplayedView();
        if (null == pageView || null == getMuPDFCore()) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
            return false;
        }
        // The dialog stays up until onPostExecute sees a null result or, on success, until
        // onReloaded runs after the reload finishes.
        showSaveProgress();
        final int selectedPageIndex = pageView.getPageIndex();
        // The scale is captured on the UI thread at save time. All on-screen pixel sizes below are
        // divided by it to get page units.
        final float scale = getPageScale();
        AppStorages appStorages = AppStorages.of(getContext());
        final File outputDir = appStorages.getSignaturesDir();
        // A random name keeps each saved drawing in its own file in the signatures directory.
        final File annotationFile = new File(outputDir, UUID.randomUUID() + ".png");
        draftSaveTask = new AsyncTask<Void, Void, StampAddResult>() {

            @Override
            protected StampAddResult doInBackground(Void... voids) {

                StampAddResult stampAddResult = new StampAddResult();

                StylusPad.Draft draft = stylusPad.createDraft();
                Bitmap b = null != draft ? draft.getBitmap() : null;
                if (null == b) {
                    return stampAddResult;
                }
                // From here on the processed bitmap b1 is used: it is the image written to disk,
                // and its pixel size defines the inserted width and height.
                Bitmap b1 = ImageUtils.white(b);
                boolean isSaveToFile = ImageUtils.saveToDisk(b1, annotationFile);
                if (!isSaveToFile) {
                    return stampAddResult;
                }

                // Converts the draft's screen bounds to page coordinates. Example: r.left=150,
                // offset=20, page left=10, scale=2 gives x=(150+20-10)/2=80. With top=300, page
                // top=100 and scale 2, y=100. A 400×200 bitmap becomes 200×100.
                int horizontalOffset = getHorizontalOffset();
                boolean hasHorizontalOffset = horizontalOffset != 0;
                RectF r = draft.getBound();
                int x = Math.round((hasHorizontalOffset ? r.left + horizontalOffset - pageView.getLeft() : r.left - pageView.getLeft()) / scale);
                int y = Math.round((r.top - pageView.getTop()) / scale);
                int width = Math.round(b1.getWidth() / scale);
                int height = Math.round(b1.getHeight() / scale);

                try {
                    // Reads the PNG back from disk, so the bytes inserted into the page are
                    // exactly those saved to the annotation file.
                    byte[] buffer = FilesIO.readBytes(new FileInputStream(annotationFile));
                    // A null id means the image was not inserted. The result then has no stamp but
                    // is still returned as non-null.
                    String imageId = getMuPDFCore().insertImage(selectedPageIndex, x, y, width, height, buffer);
                    if (null != imageId) {
                        // The stamp data records the geometry, the pen type and the pad's
                        // serialized strokes, so the drawing can be reconstructed from the custom
                        // data later.
                        PDFStampData stampData = createStampData(x, y, width, height, password, stylusPad.getPenType().getValue(), stylusPad.saveToBytes());
                        byte[] stampData1 = stampData.toBytes();
                        // A failed attach only posts a status message. The stamp is still recorded
                        // as added, because the image itself is already in the page.
                        boolean addStampSucceed = null != stampData1 && getMuPDFCore().attachCustomData(selectedPageIndex, imageId, stampData1);
                        if (!addStampSucceed) {
                            broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("增量保存批注数据失败"));
                        }
                        CalculatedStamp stamp = new CalculatedStamp();
                        stamp.setPage(selectedPageIndex);
                        stamp.setDocX(x);
                        stamp.setDocY(y);
                        stamp.setHeight(height);
                        stamp.setWidth(width);
                        stamp.setMargin(0);
                        stamp.setScale(scale);
                        stamp.setSource(StrokesItem.infer(annotationFile));
                        stampAddResult.setStamp(stamp);
                        stampAddResult.setImageId(imageId);
                        stampAddResult.setStampData(stampData);
                    }
                } catch (Exception ignore) {
                    // Returning null is the only result that onPostExecute treats as failure. An
                    // early empty result from a missing bitmap or a failed write still takes the
                    // success path and reloads.
                    return null;
                }
                return stampAddResult;
            }

            @Override
            protected void onPostExecute(StampAddResult stampAddResult) {
                // This runs on the UI thread after the background work. It always returns to read
                // mode and posts a status message chosen only by whether the result is null.
                broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(null == stampAddResult ? "保存批注失败" : "保存批注成功"));
                if (null != stampAddResult) {
                    pendingStampResult = stampAddResult;
                    CalculatedStamp stamp = pendingStampResult.getStamp();
                    if (null != stamp) {
                        StrokesItem source = stamp.getSource();
                        if (null != source) {
                            pendingStampFile = source.getDataFile();
                        }
                    }
                    // The flag is set before the reload starts, so applyReloadParams, which runs
                    // during the reload, renders the page and broadcasts the stamp. The progress
                    // dialog stays open until onReloaded.
                    renderPending.set(true);
                    getFileOps().reload();
                } else {
                    dismissProgress();
                }
            }
        };
        draftSaveTask.execute();
        return true;
    }

    /**
     * Persists the color under the same preference key that getInkColor reads, then applies it to
     * an open pad right away.
     */
    private void saveInkColor(int color) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.edit().putInt("rhmo_pdf_ink_color", color).apply();
        if (null != stylusPad) {
            stylusPad.setStrokeColor(color);
        }
    }

    /**
     * The width is stored unscaled. An open pad receives it divided by the page scale; for
     * example, a width of 7 at scale 2 becomes 3.5.
     */
    private void saveInkWidth(float width) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.edit().putFloat("rhmo_pdf_ink_width", width).apply();
        if (null != stylusPad) {
            stylusPad.setStrokeWidth(width / getPageScale());
        }
    }

    /**
     * Inserts the positioned stamp image from the overlay into its page on a background task. It
     * returns false after switching to read mode when there is no overlay, no core or no displayed
     * page. This method shows no progress dialog itself.
     */
    private boolean saveStampAnnotation(final String password) {
        if (null != stampSaveTask) {
            stampSaveTask.cancel(true);
            stampSaveTask = null;
        }

        if ((null == locateView || null == getMuPDFCore())) {
            dismissAndShowStatus("保存失败");
            return false;
        }

        final MuPDFPageView pageView = (MuPDFPageView) readerView.getDisplayedView();
        if (null == pageView) {
            dismissAndShowStatus("无效的视图");
            return false;
        }
        stampSaveTask = new AsyncTask<Void, Void, StampAddResult>() {

            @Override
            protected StampAddResult doInBackground(Void... voids) {

                StampAddResult stampAddResult = new StampAddResult();

                // The overlay's position is converted to page units by buildLocatedStamp. A null
                // result returns an empty result, which onPostExecute reports as failure.
                CalculatedStamp stamp = buildLocatedStamp();
                if (null == stamp) {
                    return stampAddResult;
                }

                try {
                    StrokesItem scope = stamp.getSource();

                    if (null != scope) {
                        // The decoded stroke image is what gets inserted into the page. The raw
                        // file bytes read below go into the stamp data instead.
                        byte[] sigData = ImageUtils.decodeStroke(scope.getDataFile());
                        String id = getMuPDFCore().insertImage(stamp.getPage(),
                                stamp.getDocX(),
                                stamp.getDocY(),
                                stamp.getWidth(),
                                stamp.getHeight(),
                                sigData);

                        if (null != id) {

                            byte[] buffer = FilesIO.readBytes(new FileInputStream(scope.getDataFile()));
                            // A pen type of -1 marks the data as a placed stamp rather than a free
                            // drawing, which stores the pad's pen type.
                            PDFStampData stampData = createStampData(stamp.getDocX(),
                                    stamp.getDocY(),
                                    stamp.getWidth(),
                                    stamp.getHeight(),
                                    password,
                                    -1,
                                    buffer);
                            byte[] data = stampData.toBytes();
                            boolean addStampSucceed = null != data && getMuPDFCore().attachCustomData(stamp.getPage(), id, data);
                            if (!addStampSucceed) {
                                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("增量保存批注数据失败"));
                            }
                            // The stamp is set only after insertion succeeded. An exception
                            // anywhere above leaves it unset, so onPostExecute reports failure.
                            stampAddResult.setStampData(stampData);
                            stampAddResult.setImageId(id);
                            stampAddResult.setStamp(stamp);
                        }
                    }

                } catch (Exception ignore) {
                }
                return stampAddResult;
            }

            @Override
            protected void onPostExecute(StampAddResult stampAddResult) {
                // A null stamp means failure. On success a stamp-added event with the page, image
                // id, coordinates and signature file is broadcast as not modified. The reload runs
                // in both cases.
                CalculatedStamp stamp = stampAddResult.getStamp();
                broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(null == stamp ? "保存批注失败" : "保存批注成功"));
                if (null != stamp) {
                    // getSource is non-null here, because the stamp is set only inside the branch
                    // where the source was present.
                    PDFStampAddedToDocumentEvent event = new PDFStampAddedToDocumentEvent(stamp.getPage(),
                            stampAddResult.getImageId(),
                            stamp.getDocX(),
                            stamp.getDocY(),
                            stamp.getSource().getSignatureFile(),
                            null,
                            stampAddResult.getStampData());
                    event.setModified(false);
                    InternalIntents.broadcastSync(getContext(),
                            InternalEventType.TypeName.PDF_STAMP_ADD,
                            event,
                            getSessionId());
                }
                getFileOps().reload();
            }
        };
        stampSaveTask.execute();
        return true;
    }

    /**
     * Appends one image id and its page index to two lists that grow in parallel, so labels[i] and
     * indices[i] describe the same inserted image. The lists are created on first use. Nothing is
     * recorded when no result is pending.
     */
    private void recordStampEntry(int pageIndex, String imageId) {
        if (null != pendingStampResult) {
            ArrayList<String> labels = pendingStampResult.getLabels();
            if (null == labels) {
                labels = new ArrayList<>();
                pendingStampResult.setLabels(labels);
            }
            labels.add(imageId);

            ArrayList<Integer> indices = pendingStampResult.getIndices();
            if (null == indices) {
                indices = new ArrayList<>();
                pendingStampResult.setIndices(indices);
            }
            indices.add(pageIndex);
        }
    }

    /**
     * Shows a modal, indeterminate spinner that neither the back key nor an outside touch can
     * dismiss. Only dismissProgress closes it.
     */
    private void showSaveProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后, 正在将批注数据保存到文档中");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Wraps createStampData and its serialization. Any exception yields null instead of
     * propagating.
     */
    private byte[] encodeStampData(int x,
                                   int y,
                                   int width,
                                   int height,
                                   String password,
                                   int penType, byte[] imageData) {
        byte[] result = null;
        try {
            result = createStampData(x, y, width, height, password, penType, imageData).toBytes();
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * The superclass handles each action first. Each case then casts the parcelable to the type
     * its handler expects, so a payload of the wrong type for its action throws
     * ClassCastException. Actions not listed are ignored here.
     */
    @Override
    protected void dispatchEvent(PDFSDKInternalEvent action, Parcelable parcelable) {
        super.dispatchEvent(action, parcelable);
        switch (action) {
            case PAGE_SCALED:
                onPageScaled((PDFViewPageScaledEvent) parcelable);
                break;
            case PAGE_INDEX_REQUEST:
                onPageIndexRequest((PDFViewPageIndexRequest) parcelable);
                break;
            case PAGE_INDEX_JUMPED:
                onPageIndexJumped((PDFViewPageIndexJumped) parcelable);
                break;
            case PAGE_THUMBNAILS_CLICKED:
                onThumbnailClicked((PDFPageThumbnailsClickEvent) parcelable);
                break;
            case CONTENT_MODE_REQUEST:
                onContentModeRequest((PDFViewContentModeRequest) parcelable);
                break;
            // A change of search direction and a switch into search mode share one handler, which
            // branches on the event's own type.
            case CONTENT_SEARCH_DIR_CHANGED:
            case SET_SEARCH_MODE:
                onContentSearchEvent((PDFDocumentContentSearchEvent) parcelable);
                break;
            case CONTENT_STAMP_BATCH_SAVE:
                onStampBatchSave((PDFStampBatchSaveEvent) parcelable);
                break;
            case ANNOTATION_LINE_WEIGHT_SET:
                onInkWidthChanged((PDFViewDrawLineWeightChangedEvent) parcelable);
                break;
            case ANNOTATION_LINE_COLOR_SET:
                onInkColorChanged((PDFViewDrawLineColorChangedEvent) parcelable);
                break;
            case ANNOTATION_TOOL_CHANGED:
                onDrawToolChanged((PDFViewDrawToolChangedEvent) parcelable);
                break;
            case ANNOTATION_SELECTION_MARK:
                onMarkSelection((PDFDocumentMarkSelectionEvent) parcelable);
                break;
            case ANNOTATION_SELECTION_COPY:
                onCopySelection((PDFDocumentCopySelectionEvent) parcelable);
                break;
            case ANNOTATION_DRAW_CLEAR:
                onDrawClear((PDFViewDrawClearEvent) parcelable);
                break;
            case ANNOTATION_DRAW_SAVE:
                onDrawSave((PDFViewDrawSaveEvent) parcelable);
                break;
            case STYLUS_SUPPORT_REQUEST:
                onStylusSupportRequest((StylusSupportedRequest) parcelable);
                break;
            case SET_READ_MODE:
                onReadMode((PDFViewReadModeEvent) parcelable);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyMode((PDFViewReadOnlyModeEvent) parcelable);
                break;
            case SET_CONTENT_MODE:
                onSetContentMode((PDFViewContentModeEvent) parcelable);
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawMode((PDFViewFreeDrawModeEvent) parcelable);
                break;
            case SET_STAMP_MODE:
                onStampMode((PDFViewStampModeEvent) parcelable);
                break;
            case SEARCH_RESULT_SELECTED:
                onSearchResultSelected((PDFDocumentSearchResultSelected) parcelable);
                break;
        }
    }

    /**
     * Clears the pending draw-save event so that the next reload uses the default save mode. A
     * non-null delete result is broadcast synchronously before the superclass handles it.
     */
    @Override
    public void onStampDeleted(StampDeleteResult result) {
        pendingSaveEvent = null;
        if (null != result) {
            InternalIntents.broadcastSync(getContext(),
                    InternalEventType.TypeName.PDF_STAMP_DEL,
                    result,
                    getSessionId());
        }
        super.onStampDeleted(result);
    }

    /**
     * True only while a pad exists and holds strokes.
     */
    public boolean hasPendingStrokes() {
        return null != stylusPad && !stylusPad.isEmpty();
    }

    public boolean isLocateShowing() {
        return null != locateView;
    }

    public boolean isStylusPadShown() {
        return null != stylusPad;
    }

    /**
     * Ends any save in progress with a message: it closes the dialog, drops the pending slices
     * event, returns to read mode and shows the message.
     */
    @Override
    public void onNotice(String msg) {
        dismissProgress();
        pendingSlicesEvent = null;
        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(msg));
    }

    /**
     * NEXT and PREVIOUS only display the entry the shared cursor already points at; this handler
     * does not move the cursor. EXIT empties the shared results and resets the cursor, then
     * refreshes without changing page.
     */
    public void onContentSearchEvent(PDFDocumentContentSearchEvent event) {
        SearchTaskResult singleton = SearchTaskResult.getSingleton();
        switch (event.getType()) {
            case NEXT://下一个
            case PREVIOUS://上一个
                showSearchResult(singleton.getCursor().current());
                break;
            case EXIT://退出搜索
                singleton.clearResults();
                singleton.getCursor().reset();
                showSearchResult(null);
                break;
        }
    }


    /**
     * Called for each page as a batch stamp begins. It updates the dialog text and records the
     * page index and image id for the final broadcast.
     */
    @Override
    public void onPageStampStarted(int pageIndex, String imageId) {
        updateSignProgress(pageIndex);
        recordStampEntry(pageIndex, imageId);
    }

    /**
     * Copies the current selection of the displayed page. It does nothing without a core, reader,
     * page view or event, and confirms with a short toast and a status message.
     */
    public void onCopySelection(PDFDocumentCopySelectionEvent event) {
        ReaderView readerView = this.readerView;
        if (null == getMuPDFCore() || null == readerView) {
            return;
        }
        MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        if (null == pageView || null == event) {
            return;
        }
        pageView.copySelection();
        broadcastEvent(PDFSDKInternalEvent.PDF_TOAST_INFO,
                new PDFViewToastEvent("已复制到剪切板",
                        PDFViewToastEvent.Duration.SHORT));
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED,
                new PDFViewStatusChanged("选区已复制到剪切板"));
    }

    /**
     * Applies the chosen markup to the current selection after posting a status message.
     * STRIKE_THROUGH maps to the STRIKEOUT annotation type. A missing markup type does nothing.
     */
    public void onMarkSelection(PDFDocumentMarkSelectionEvent event) {
        ReaderView readerView = this.readerView;
        if (null == getMuPDFCore() || null == readerView) {
            return;
        }
        MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        if (null == pageView || null == event || null == event.getMarkup()) {
            return;
        }
        switch (event.getMarkup()) {
            case HIGHLIGHT:
                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("高亮选区"));
                pageView.markupSelection(Annotation.Type.HIGHLIGHT);
                break;
            case UNDERLINE:
                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("下划线选区"));
                pageView.markupSelection(Annotation.Type.UNDERLINE);
                break;
            case STRIKE_THROUGH:
                broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("标记选区"));
                pageView.markupSelection(Annotation.Type.STRIKEOUT);
                break;
        }
    }

    /**
     * Closes the dialog, returns to read mode and posts a status message. It then commits the
     * pending batch result as a stamp-added broadcast.
     */
    @Override
    public void onCancelled() {
        dismissProgress();
        super.onCancelled();
        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章成功"));
        commitPendingStamp();
    }

    public void onSearchResultSelected(PDFDocumentSearchResultSelected event) {
        QueryResult result = event.getResult();
        if (null != result) {
            showSearchResult(result);
        }
    }

    /**
     * Jumps straight to the clicked thumbnail's page.
     */
    public void onThumbnailClicked(PDFPageThumbnailsClickEvent event) {
        readerView.moveToPage(event.getPageIndex());
    }

    /**
     * Password rule shared by every save entry: when annotation protection is enabled and a
     * password is set, that password is used. When protection is enabled without a password, the
     * dialog is shown with action 3. Otherwise an empty password is used.
     */
    public void onStampBatchSave(PDFStampBatchSaveEvent event) {
        boolean hasEncryption = false;
        String password = null;
        if (null != getHost().getSettings()) {
            PDFSettings settings = getHost().getSettings();
            hasEncryption = settings.getAnnotationEnabled();
            password = settings.getPassword();
        }
        if (hasEncryption) {
            if (null != password) {
                saveStampBatch(password);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getHost().getActivity(), "请为批注设定密码", "不使用密码", new DrawPasswordHandle(this, 3));
            }
        } else {
            saveStampBatch("");
        }
    }

    /**
     * The event is stored before the branch, so the dialog path (action 4) can still reach it when
     * the user answers.
     */
    public void onStampSlicesBatchSave(PDFStampSlicesBatchSaveEvent event) {
        pendingSlicesEvent = event;
        boolean hasEncryption = false;
        String password = null;
        if (null != getHost().getSettings()) {
            PDFSettings settings = getHost().getSettings();
            hasEncryption = settings.getAnnotationEnabled();
            password = settings.getPassword();
        }
        if (hasEncryption) {
            if (null != password) {
                saveSlicesBatch(password);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getHost().getActivity(), "请为批注设定密码", "不使用密码", new DrawPasswordHandle(this, 4));
            }
        } else {
            saveSlicesBatch("");
        }
    }

    /**
     * The dialog is closed only after the superclass finishes the reload. This ends the progress
     * shown by a successful drawing save.
     */
    @Override
    public void onReloaded() {
        super.onReloaded();
        dismissProgress();
    }

    /**
     * Enters content-selection mode. It resets selection and overlay state, disables navigation,
     * removes the pad, stores CONTENT as the document's view mode, puts the reader in Selecting
     * and notifies with code 2. Free draw uses 1 and the read modes use 0.
     */
    public void onSetContentMode(PDFViewContentModeEvent event) {
        if (null == event || null == event.getViewMode() || null == readerView) {
            return;
        }
        MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        resetViewState(pageView);
        notifyNavStateChanged();
        removeStylusPad();
        PDFEditorConstants.getInstance().putViewMode(getDocumentTitle(), ViewMode.CONTENT);
        readerView.setMode(PDFReaderMode.Selecting);
        InternalIntents.notifyContentModeChangedInternal(getContext(), 2, getSessionId());
    }

    /**
     * Progress callback for a slices batch. It shows the page position out of the image count and
     * records the image for the final broadcast.
     */
    @Override
    public void onStampProgress(int pageIndex, int imageCount, String imageId) {
        updateSliceProgress(pageIndex, imageCount);
        recordStampEntry(pageIndex, imageId);
    }

    /**
     * Answers only when the document is open. It reports STAMPING while the overlay is present and
     * otherwise the reader's own mode.
     */
    public void onContentModeRequest(PDFViewContentModeRequest request) {
        if (null == readerView || null == getFileOps() || getFileOps().getStatus() != PDFFileOps.Status.OPENED) {
            return;
        }

        PDFReaderMode current = isLocateShowing() ? PDFReaderMode.STAMPING : readerView.getMode();
        broadcastEvent(PDFSDKInternalEvent.CONTENT_MODE_RESPONSE,
                new PDFViewContentModeResponse(current));
    }

    /**
     * Treated like completion: it closes the dialog, drops the slices event, returns to read mode,
     * posts a status message and commits the pending batch result.
     */
    @Override
    public void onSaveFailed() {
        dismissProgress();
        super.onSaveFailed();
        pendingSlicesEvent = null;
        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章成功"));
        commitPendingStamp();
    }

    /**
     * Clears the pad's strokes but keeps the pad attached.
     */
    public void onDrawClear(PDFViewDrawClearEvent event) {
        if (null == event || null == readerView) {
            return;
        }
        clearStylusPad();
    }

    /**
     * After the superclass applies reload settings, it renders the page only if a drawing save
     * armed renderPending and its file still exists. If the file is missing, the flag stays set
     * for a later reload. The page index used is the reload's start page.
     */
    @Override
    protected void applyReloadParams(int startPageIndex) {
        super.applyReloadParams(startPageIndex);
        if (renderPending.get()) {
            if (null != pendingStampFile && pendingStampFile.exists()) {
                final int pageIndex = startPageIndex;
                // The flag is cleared before rendering, so a second reload during the render
                // cannot start another one.
                renderPending.set(false);
                try {
                    // The drawer's constructor declares Exception, so it is built inside the try.
                    MuPDFPageDrawer drawer = new MuPDFPageDrawer(getContext(), getMuPDFCore());
                    PointF pointF = getFileOps().getCore().getPageSize(pageIndex);
                    drawer.render(pageIndex, pointF, new ResultCallback<File>() {
                        @Override
                        public void onError(Throwable error) {
                            broadcastStatus("转存页面失败");
                            pendingStampFile = null;
                        }

                        @Override
                        public void onSuccess(File file) {
                            broadcastStatus("转存页面成功");
                            PDFStampAddedToDocumentEvent event = new PDFStampAddedToDocumentEvent(pageIndex,
                                    null,
                                    -1f,
                                    -1f,
                                    pendingStampFile,
                                    file, null);
                            if (null != pendingStampResult) {
                                event.setName(pendingStampResult.getImageId());
                                CalculatedStamp stamp = pendingStampResult.getStamp();
                                event.setX(stamp.getDocX());
                                event.setY(stamp.getDocY());
                                event.setImageFile(pendingStampFile);
                                event.setPageIndex(pageIndex);
                                event.setStampData(pendingStampResult.getStampData());
                                event.setModified(false);
                            }
                            InternalIntents.broadcastSync(getContext(),
                                    InternalEventType.TypeName.PDF_STAMP_ADD,
                                    event,
                                    getSessionId());
                            // Clearing the file stops this stamp from being rendered again on a
                            // later reload.
                            pendingStampFile = null;
                        }
                    });
                } catch (Throwable th) {
                    broadcastStatus("转存页面失败");
                }
            }
        }
    }

    public void onInkColorChanged(PDFViewDrawLineColorChangedEvent event) {
        if (null != event) {
            saveInkColor(event.getColor());
        }
    }

    /**
     * Called when the user hits an image that carries custom data. It decodes the last entry into
     * stamp data, falling back to reset data when the entry is empty or unreadable, and opens the
     * stamp properties screen.
     */
    @Override
    protected void onCustomDataReceived(int pageIndex, float x, float y, CustomData[] rawCustomDatas) {
        super.onCustomDataReceived(pageIndex, x, y, rawCustomDatas);

        if (null == rawCustomDatas || rawCustomDatas.length <= 0) {
            return;
        }

        CustomData customData = rawCustomDatas[rawCustomDatas.length - 1];
        PDFStampData stampData = new PDFStampData();
        if (null == customData.getData() || customData.getData().length < 1) {
            stampData.reset();
        } else {
            try {
                stampData.fromBytes(customData.getData());
            } catch (IOException e) {
                stampData.reset();
            }
        }

        // Editable starts as "not form filling". With support params present, it also requires a
        // non-empty SDK name equal to the stamp's name and an access mode other than "ReadOnly".
        boolean canRemove = !getHost().getSettings().getFormFilling();

        com.evtania.app.support.Params params = getHost().getSupportParams();
        String accessMode = getHost().getAccessMode();
        if (null != params) {
            String sdkName = params.getSdkName();

            boolean guard = canRemove && StringUtils.validString(sdkName) &&
                    sdkName.equals(stampData.getName())
                    && !Objects.equals(accessMode, "ReadOnly");
            canRemove = guard;
        }

        Bundle bundle = new Bundle();
        bundle.putParcelable("SessionId", getSessionId());
        bundle.putParcelable("StampData", stampData);
        bundle.putInt("PageIndex", customData.getPageIndex());
        bundle.putString("ImageId", customData.getImageId());
        bundle.putBoolean("Editable", canRemove);
        bundle.putParcelable("settings", getHost().getSettings());
        Intent newIntent = new Intent(getContext(), StampPropertiesActivity.class);
        newIntent.putExtras(bundle);
        // The properties screen's answer returns to the host activity's onActivityResult under
        // this request code.
        getHost().getActivity().startActivityForResult(newIntent, 10991);
    }

    public void onInkWidthChanged(PDFViewDrawLineWeightChangedEvent event) {
        if (null != event) {
            saveInkWidth(event.getLineWeight());
        }
    }

    /**
     * The event is stored before any check, so onReloadStarted can use its save mode. With no
     * strokes, it leaves draw mode and broadcasts a save-ignored event with a fixed code and the
     * file path instead of saving.
     */
    public void onDrawSave(PDFViewDrawSaveEvent event) {
        pendingSaveEvent = event;
        if (null == event || null == readerView || null == (MuPDFView) readerView.getDisplayedView()) {
            return;
        }

        if (null == stylusPad || stylusPad.isEmpty()) {
            broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
            broadcastEvent(PDFSDKInternalEvent.SAVE_IGNORE,
                    new PDFDocumentSaveIgnoredEvent(1032388308,
                            "非批注模式下或者未批注时保存批注到文档",
                            getFilePath2()));
            return;
        }

        boolean hasEncryption = false;
        String password = null;
        if (null != getHost().getSettings()) {
            PDFSettings settings = getHost().getSettings();
            hasEncryption = settings.getAnnotationEnabled();
            password = settings.getPassword();
        }

        if (hasEncryption) {
            if (null != password) {
                saveAnnotationDrawing(password);
            } else {
                AppCompatAlertDialog.showPasswordAlert(getHost().getActivity(), "请为批注设定密码", "不使用密码", new DrawPasswordHandle(this, 1));
            }
        } else {
            saveAnnotationDrawing("");
        }
    }

    /**
     * Picks the reload mode from the last draw-save event, or SAVE_MODE_1 when there is none.
     */
    @Override
    public void onReloadStarted() {
        super.onReloadStarted();
        reloadParams.reloadMode = null != pendingSaveEvent ? pendingSaveEvent.getSaveMode() : PDFViewDrawSaveEvent.SAVE_MODE_1;
    }

    /**
     * The pad accepts touch input only when the FINGER tool is chosen. Without a pad the change is
     * ignored.
     */
    public void onDrawToolChanged(PDFViewDrawToolChangedEvent event) {
        if (null != stylusPad) {
            stylusPad.setAcceptingInput(PDFViewDrawToolChangedEvent.Type.FINGER == event.getTool());
        }
    }

    /**
     * Enters free-draw mode. Unlike the read modes, it keeps an existing pad: it resets selection
     * and overlay state, disables navigation, stores FREE_DRAW, switches the reader to Drawing and
     * then attaches the pad.
     */
    public void onFreeDrawMode(PDFViewFreeDrawModeEvent event) {
        if (null == event || null == event.getViewMode() || null == readerView) {
            return;
        }
        final MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        resetViewState(pageView);
        notifyNavStateChanged();
        PDFEditorConstants.getInstance().putViewMode(getDocumentTitle(), ViewMode.FREE_DRAW);
        readerView.setMode(PDFReaderMode.Drawing);
        enableStylusPad(event.getMotionEvent());
        InternalIntents.notifyContentModeChangedInternal(getContext(), 1, getSessionId());
    }


    public void onPageIndexJumped(PDFViewPageIndexJumped indexJumped) {
        if (null != readerView) {
            readerView.moveToPage(indexJumped.getPageIndex());
        }
    }

    /**
     * Replies with the index of the page currently displayed.
     */
    public void onPageIndexRequest(PDFViewPageIndexRequest request) {
        if (null != readerView) {
            MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
            broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_RESPONSE, new PDFViewPageIndexResponse(pageView.getPageIndex()));
        }
    }

    /**
     * Keeps the overlay aligned after a zoom. It recomputes the horizontal margins from the
     * current offset, passes them to the draggable view, and animates the children by the new
     * scale.
     */
    public void onPageScaled(PDFViewPageScaledEvent event) {
        if (null != locateView) {
            FrameLayout.LayoutParams lp = createLocateLayoutParams();
            locateView.setLayoutParams(lp);
            locateView.requestLayout();

            View view = locateView.getChildAt(0);
            if (null != view && view instanceof DraggableStrokesView) {
                DraggableStrokesView strokesView = (DraggableStrokesView) view;
                strokesView.setLeftMargin(lp.leftMargin);
                strokesView.setRightMargin(lp.rightMargin);
            }
            locateView.animateChildren(event.getScale());
        }
    }

    /**
     * Returns to reading: it resets selection and overlay state, disposes of the pad, stores READ,
     * sets Viewing and notifies with code 0.
     */
    public void onReadMode(PDFViewReadModeEvent event) {
        if (null == event || null == event.getViewMode() || null == readerView) {
            return;
        }

        final MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        resetViewState(pageView);
        removeStylusPad();
        PDFEditorConstants.getInstance().putViewMode(getDocumentTitle(), ViewMode.READ);
        readerView.setMode(PDFReaderMode.Viewing);
        InternalIntents.notifyContentModeChangedInternal(getContext(), 0, getSessionId());
    }

    /**
     * Same steps as read mode, except the stored view mode is READ_ONLY.
     */
    public void onReadOnlyMode(PDFViewReadOnlyModeEvent event) {
        if (null == event || null == event.getViewMode() || null == readerView) {
            return;
        }

        final MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
        resetViewState(pageView);
        removeStylusPad();
        PDFEditorConstants.getInstance().putViewMode(getDocumentTitle(), ViewMode.READ_ONLY);
        readerView.setMode(PDFReaderMode.Viewing);
        InternalIntents.notifyContentModeChangedInternal(getContext(), 0, getSessionId());
    }

    /**
     * CLEAR empties the overlay and EXIT removes it. SAVE follows the shared password rule with
     * dialog action 2. ENTER leaves drawing and selection, stays in Viewing, and shows the overlay
     * only when the event carries an item.
     */
    public void onStampMode(PDFViewStampModeEvent event) {
        switch (event.getType()) {
            case CLEAR:
                clearLocateStrokes();
                break;
            case EXIT:
                removeLocateView();
                break;
            case SAVE:
                boolean needEncrypt = false;
                String password = null;
                if (null != getHost().getSettings()) {
                    PDFSettings settings = getHost().getSettings();
                    needEncrypt = settings.getAnnotationEnabled();
                    password = settings.getPassword();
                }
                if (needEncrypt) {
                    if (null != password) {
                        saveStampAnnotation(password);
                    } else {
                        AppCompatAlertDialog.showPasswordAlert(getHost().getActivity(), "请为批注设定密码", "不使用密码", new DrawPasswordHandle(this, 2));
                    }
                } else {
                    saveStampAnnotation("");
                }
                break;
            case ENTER:
                final MuPDFView pageView = (MuPDFView) readerView.getDisplayedView();
                pageView.clearSelection();
                pageView.cancelDraw();
                removeStylusPad();
                PDFEditorConstants.getInstance().putViewMode(getDocumentTitle(), ViewMode.READ);
                readerView.setMode(PDFReaderMode.Viewing);
                if (null != event.getStrokesItem()) {
                    showLocateView(event.getStrokesItem());
                }
                break;
        }
    }

    /**
     * Reports stylus support as true only while a pad exists.
     */
    public void onStylusSupportRequest(StylusSupportedRequest request) {
        broadcastEvent(PDFSDKInternalEvent.STYLUS_SUPPORT_RESPONSE, new StylusSupportedResponseEvent(null != stylusPad));
    }

    private void clearStylusPad() {
        if (null != stylusPad) {
            stylusPad.clear();
        }
    }

    /**
     * Builds the record attached to each inserted image. x, y, width and height are stored through
     * setWidth, setHeight, setRotation and setAlpha respectively, so readers of PDFStampData must
     * use the same mapping.
     */
    private PDFStampData createStampData(int x,
                                         int y,
                                         int width,
                                         int height,
                                         String password,
                                         int penType, byte[] stylusPadData) {

        PDFStampData stampData = new PDFStampData();
        stampData.setTimestamp(System.currentTimeMillis());
        stampData.setWidth(x);
        stampData.setHeight(y);
        stampData.setRotation(width);
        stampData.setAlpha(height);
        // Custom fields, when configured, add their alternate query string as text and their query
        // string as subject.
        CustomFields customFields = getHost().getSettings().getCustomFields();
        if (null != customFields) {
            String title = customFields.toAltQueryString();
            String number = customFields.toQueryString();
            stampData.setText(title);
            stampData.setSubject(number);
        }

        stampData.setFlags(penType);
        if (null != getHost().getSupportParams()) {
            stampData.setName(getHost().getSupportParams().getSdkName());
        }
        // The password chosen for this save is stored in the author field; it is an empty string
        // when none was chosen.
        stampData.setAuthor(password);
        stampData.setImageData(stylusPadData);
        return stampData;
    }

    /**
     * Moves to the result's page when there is one. It always refreshes, so highlights are redrawn
     * or cleared after an exit.
     */
    private void showSearchResult(final QueryResult result) {
        if (null != result) {
            readerView.moveToPage(result.pageIndex);
        }
        readerView.refresh();
    }

    /**
     * Replaces any existing overlay with a new one that fills the container, minus symmetric
     * horizontal margins, and sits on top. The bitmap is decoded as a plain image or as a stroke
     * file depending on the item. When the host's footer is a visible LinearLayout, its height
     * becomes the bottom margin of the draggable view.
     */
    private void showLocateView(StrokesItem item) {
        removeLocateView();
        this.locateView = new StrokesLocateView(getContext());
        FrameLayout.LayoutParams params = createLocateLayoutParams();
        contentContainer.addView(locateView, params);
        this.locateView.bringToFront();
        Bitmap bitmap = item.isImage() ? ImageUtils.decodeFile(item.getDataFile()) : ImageUtils.decodeStrokeFile(item.getDataFile());
        DraggableStrokesView strokesView = new DraggableStrokesView(getContext());
        strokesView.setStrokesItem(item);
        strokesView.setImageBitmap(bitmap);
        strokesView.setLeftMargin(params.leftMargin);
        strokesView.setRightMargin(params.rightMargin);
        if (getContext() instanceof PDFUIEditor) {
            PDFUIEditor _context = (PDFUIEditor) getContext();
            PDFUIFooterView footerView = _context.getFooterView();
            if (null != footerView && null != footerView.getView()) {
                View view = footerView.getView();
                if (view.getVisibility() == View.VISIBLE && view instanceof LinearLayout) {
                    strokesView.setBottomMargin(view.getHeight());
                }
            }
        }
        locateView.addView(strokesView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        strokesView.bringToFront();
    }

    /**
     * Shows the page in 1-based form, so index 4 reads as page 5. The value -200 replaces the text
     * with the final saving message.
     */
    private void updateSignProgress(int pageIndex) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.setMessage("正在签署文档: 第" + (pageIndex + 1) + "页");
            if (pageIndex == -200) {
                progressDialog.setMessage("正在将变更保存到文件中");
            }
        }
    }

    /**
     * Starts stamping the strokes image across page slices through the file ops. It does nothing
     * without a pending slices event or file ops. A failure to read the image is swallowed,
     * leaving the image data unset. The pending result records the stamp data and the strokes so
     * completion can be broadcast.
     */
    private void saveSlicesBatch(String password) {
        if (null == pendingSlicesEvent) {
            return;
        }
        PDFFileOps fileOps = getFileOps();
        if (null == fileOps) {
            return;
        }
        showSaveProgress();
        PDFStampData stampData = new PDFStampData();
        try {
            StrokesItem itemStrokes = pendingSlicesEvent.getStrokes();
            byte[] buffer = FilesIO.readBytes(new FileInputStream(itemStrokes.getDataFile()));
            stampData.setImageData(buffer);
        } catch (Exception ignore) {
        }
        stampData.setAuthor(password);
        if (null != getHost().getSupportParams()) {
            stampData.setName(getHost().getSupportParams().getSdkName());
        }
        CustomFields customFields = getHost().getSettings().getCustomFields();
        if (null != customFields) {
            String title = customFields.toAltQueryString();
            String number = customFields.toQueryString();
            stampData.setText(title);
            stampData.setSubject(number);
        }

        pendingStampResult = new StampAddResult();
        pendingStampResult.setStampData(stampData);
        pendingStampResult.setStamp(new CalculatedStamp(pendingSlicesEvent.getStrokes()));
        batchSaveTask = fileOps.addStampToPageSides(pendingSlicesEvent.getStrokes(),
                pendingSlicesEvent.getSlice(),
                stampData);
    }

    /**
     * Shows the position as (pageIndex+1)/imageCount. For example, index 2 of 3 shows 3/3, and
     * that last step switches to the final saving message.
     */
    private void updateSliceProgress(int pageIndex, int imageCount) {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.setMessage("正在签署文档: " + (pageIndex + 1) + "/" + imageCount);
            if ((pageIndex + 1) == imageCount) {
                progressDialog.setMessage("正在将变更保存到文件中");
            }
        }
    }

    /**
     * Applies the positioned stamp to the same region of every page, from 0 to pageCount-1 (0..9
     * for 10 pages). Any earlier batch is cancelled first. The progress dialog opens only after
     * the image and data are prepared. An exception closes it and posts a failure status.
     */
    private void saveStampBatch(String password) {
        if (null != stampBatchTask) {
            stampBatchTask.cancel(true);
            stampBatchTask = null;
        }

        CalculatedStamp annotationStamp = buildLocatedStamp();
        int pageCount = getMuPDFCore().countPages();
        if (null == annotationStamp) {
            return;
        }
        PDFFileOps fileOps = getFileOps();
        if (null == fileOps) {
            return;
        }

        StrokesItem source = annotationStamp.getSource();
        if (null == source) {
            return;
        }
        try {
            byte[] image = ImageUtils.decodeStroke(source.getDataFile());
            byte[] fileData = FilesIO.readBytes(new FileInputStream(source.getDataFile()));
            PDFStampData stampData = createStampData(annotationStamp.getDocX(),
                    annotationStamp.getDocY(),
                    annotationStamp.getWidth(),
                    annotationStamp.getHeight(),
                    password,
                    -1,
                    fileData);
            byte[] data = stampData.toBytes();
            showSaveProgress();
            pendingStampResult = new StampAddResult();
            pendingStampResult.setStampData(stampData);
            pendingStampResult.setStamp(new CalculatedStamp(annotationStamp.getDocX(),
                    annotationStamp.getDocY(),
                    source));
            stampBatchTask = fileOps.addStampToPageRegion(0,
                    pageCount - 1,
                    new PointF(annotationStamp.getDocX(), annotationStamp.getDocY()),
                    annotationStamp.getWidth(),
                    annotationStamp.getHeight(), image, data);
        } catch (Exception e) {
            dismissProgress();
            broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged("保存图章失败"));
        }
    }

    /**
     * Converts the overlay's draggable view from screen pixels to page units on the displayed
     * page. It returns null with no overlay, no item or no page. Example: view at (120,400),
     * 200×100, offset 0, page at (20,100), scale 2 gives docX=50, docY=150 and a 100×50 size.
     */
    private CalculatedStamp buildLocatedStamp() {
        if (null == locateView) {
            return null;
        }

        CalculatedStamp result = null;
        View childAt = locateView.getChildAt(0);
        if (null != childAt && childAt instanceof DraggableStrokesView) {
            DraggableStrokesView strokesView = (DraggableStrokesView) childAt;
            StrokesItem item = strokesView.getStrokesItem();
            if (null == item) {
                return null;
            }

            int strokesWidth = strokesView.getWidth();
            int strokesHeight = strokesView.getHeight();
            Rect rect = new Rect((int) strokesView.getX(),
                    (int) strokesView.getY(),
                    (int) strokesView.getX() + strokesWidth,
                    (int) strokesView.getY() + strokesHeight);

            final MuPDFPageView pageView = (MuPDFPageView) readerView.getDisplayedView();
            if (null == pageView) {
                return null;
            }

            int pageIndex = pageView.getPageIndex();
            float scale = getPageScale();

            //计算实际坐标
            int offsetHorizontal = getHorizontalOffset();
            boolean hasOffset = offsetHorizontal != 0;
            int realX = Math.round((hasOffset ? rect.left + offsetHorizontal - pageView.getLeft() : rect.left - pageView.getLeft()) / scale);
            int realY = Math.round((rect.top - pageView.getTop()) / scale);

            //计算图章原始尺寸
            int stampWidth = Math.round(strokesWidth / scale);
            int stampHeight = Math.round(strokesHeight / scale);

            result = new CalculatedStamp();
            result.setDocX(realX);
            result.setDocY(realY);
            result.setWidth(stampWidth);
            result.setHeight(stampHeight);
            result.setSource(item);
            result.setPage(pageIndex);
            // The horizontal offset and scale used for the conversion are kept with the stamp.
            result.setMargin(offsetHorizontal);
            result.setScale(scale);
        }
        return result;
    }

    /**
     * Creates the pad on first use. EbenStylusPad is used in fullscreen when its native support is
     * available, otherwise StylusViewPad. The pad starts with the stored ink width and color. The
     * index check keeps it from being added to the container twice.
     */
    private void enableStylusPad(MotionEvent event) {
        if (null == stylusPad) {

            //根据配置选择画板实现
            if (getHost().getSettings().getFullscreen() && EbenStylusPad.checkNatives()) {
                stylusPad = new EbenStylusPad(getHost().getActivity());
            } else {
                stylusPad = new StylusViewPad(getHost().getActivity());
            }

            stylusPad.setStrokeWidth(getInkWidth());
            stylusPad.setStrokeColor(getInkColor());
        }
        if (contentContainer.indexOfChild((View) stylusPad) == -1) {
            contentContainer.addView((View) stylusPad, createLocateLayoutParams());
            ((View) stylusPad).bringToFront();
        }
    }

    /**
     * The pad is disposed of before it leaves the container. Clearing the field makes the next
     * free-draw entry build a new one.
     */
    private void removeStylusPad() {
        if (null != stylusPad) {
            stylusPad.dispose();
            contentContainer.removeView((View) stylusPad);
            stylusPad = null;
        }
    }

    /**
     * Returns to read mode and posts the message without touching the progress dialog.
     */
    private void showReadStatus(String msg) {
        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(msg));
    }

    /**
     * Like showReadStatus, but closes the progress dialog first.
     */
    private void dismissAndShowStatus(String msg) {
        dismissProgress();
        broadcastEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
        broadcastEvent(PDFSDKInternalEvent.PDF_STATUS_CHANGED, new PDFViewStatusChanged(msg));
    }

    /**
     * Fills the container. The horizontal offset is applied as equal left and right margins only
     * when a page is displayed.
     */
    private FrameLayout.LayoutParams createLocateLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != readerView.getDisplayedView()) {
            int horizontalMargin = getHorizontalOffset();
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        }
        return params;
    }

    /**
     * Falls back to dark gray when no color has been saved.
     */
    private int getInkColor() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getInt("rhmo_pdf_ink_color", Color.DKGRAY);
    }

    /**
     * Falls back to a width of 7 when none has been saved.
     */
    private float getInkWidth() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        return preferences.getFloat("rhmo_pdf_ink_width", 7f);
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Receives the password dialog's answer. It holds the view weakly and does nothing once the
     * view is gone. The action picks the save to resume: 1 drawing, 2 stamp, 3 batch, 4 slices.
     * NEUTRAL and POSITIVE both continue with the password found in the message bundle.
     */
    private static class DrawPasswordHandle extends Handler {

        final private int action;

        WeakReference<PDFUIContentView> viewRef;

        DrawPasswordHandle(PDFUIContentView contentView, int action) {
            this.viewRef = new WeakReference<>(contentView);
            this.action = action;
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == viewRef || null == viewRef.get()) {
                return;
            }
            PDFUIContentView view = viewRef.get();
            Bundle data = msg.getData();
            String password = "";
            if (null != data) {
                // A missing bundle or key leaves the password empty, which the save methods handle
                // the same way as "no password".
                password = data.getString("Password", "");
            }
            // what: -1 或 0 继续保存, 1 取消
            switch (action) {
                case 1:
                    switch (msg.what) {
                        case AppCompatAlertDialog.WHAT_NEUTRAL:
                        case AppCompatAlertDialog.WHAT_POSITIVE:
                            view.saveAnnotationDrawing(password);
                            break;
                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                            // A cancelled drawing save uses showReadStatus, because no dialog
                            // exists yet at this point. The other actions also close the progress
                            // dialog.
                            view.showReadStatus("用户已取消批注");
                            break;
                    }
                    break;
                case 2:
                    switch (msg.what) {
                        case AppCompatAlertDialog.WHAT_NEUTRAL:
                        case AppCompatAlertDialog.WHAT_POSITIVE:
                            view.saveStampAnnotation(password);
                            break;
                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                            view.dismissAndShowStatus("用户已取消批注");
                            break;
                    }
                    break;
                case 3:
                    switch (msg.what) {
                        case AppCompatAlertDialog.WHAT_NEUTRAL:
                        case AppCompatAlertDialog.WHAT_POSITIVE:
                            view.saveStampBatch(password);
                            break;
                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                            view.dismissAndShowStatus("用户已取消批注");
                            break;
                    }
                    break;
                case 4:
                    switch (msg.what) {
                        case AppCompatAlertDialog.WHAT_NEUTRAL:
                        case AppCompatAlertDialog.WHAT_POSITIVE:
                            view.saveSlicesBatch(password);
                            break;
                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                            view.dismissAndShowStatus("用户已取消批注");
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Renders one page of the document to a PNG in the cache directory on a cancellable task. Weak
     * references keep a pending render from holding the core or the context.
     */
    private static class MuPDFPageDrawer {
        private final WeakReference<MuPDFCore> coreRef;
        private final WeakReference<Context> contextRef;

        MuPDFPageDrawer(Context context, MuPDFCore core) throws Exception {
            coreRef = new WeakReference<>(core);
            contextRef = new WeakReference<>(context);
        }

        /**
         * Returns null when the core or context has already been collected. The output file name
         * is fixed when the task is created.
         */
        private MuPDFCancellableTaskDefinition<Integer, File> createRenderTask(final PointF size) {
            if (null == coreRef.get() || null == contextRef.get()) {
                return null;
            }
            final MuPDFCore core = coreRef.get();
            final File file = new File(AppStorages.of(contextRef.get()).getCacheDir(), UUID.randomUUID() + ".png");
            return new MuPDFCancellableTaskDefinition<Integer, File>(core) {

                // Draws the whole page into an ARGB_8888 bitmap whose size is the page size
                // truncated to int; for example, 595.3×841.9 becomes 595×841. It saves the bitmap
                // and recycles it, and any throwable yields null.
                private File renderToFile(int pageIndex, MuPDFCore.Cookie cookie) {
                    File ret = null;
                    try {
                        int width = (int) size.x;
                        int height = (int) size.y;
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        core.drawPage(bitmap, pageIndex, width, height, 0, 0, width, height, cookie);
                        ImageUtils.saveToDisk(bitmap, file);
                        bitmap.recycle();
                        ret = file;
                    } catch (Throwable th) {
                    }
                    return ret;
                }

                @Override
                public File doInBackground(MuPDFCore.Cookie cookie, Integer... arg1) {
                    // The first vararg is the page index passed to execute.
                    return renderToFile(arg1[0], cookie);
                }
            };
        }

        /**
         * Does nothing without a callback. A missing task or a null rendered file is reported as
         * onError(null), so the error argument is always null from here.
         */
        void render(int pageIndex, PointF size, final ResultCallback<File> callback) {
            if (null == callback) {
                return;
            }
            MuPDFCancellableTaskDefinition<Integer, File> exporter = createRenderTask(size);
            if (null == exporter) {
                callback.onError(null);
                return;
            }
            CancellableAsyncTask<Integer, File> task = new CancellableAsyncTask<Integer, File>(exporter) {
                @Override
                public void onPostExecute(File pageViewRendered) {
                    if (null != pageViewRendered) {
                        callback.onSuccess(pageViewRendered);
                    } else {
                        callback.onError(null);
                    }
                }
            };
            task.execute(pageIndex);
        }
    }

    /**
     * Looks the id up in this component's root view and returns null when there is no root.
     */
    @Override
    public View findView(int resId) {
        View view = getView();
        return view != null ? view.findViewById(resId) : null;
    }
}
