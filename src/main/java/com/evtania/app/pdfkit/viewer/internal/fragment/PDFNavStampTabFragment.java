/*
 * Builds the stamp tab of the PDF editor's navigation bar, whose four buttons either broadcast
 * stamp-mode events or render page images for the stamp style chooser. The sides button runs a
 * MuPDF render of three pages to PNG files in a background task. When the task finishes,
 * onPostExecute passes those files to StampsStyleChooser, together with the page size, scale and
 * page count. The StrokesItem given to newInstance travels through the fragment arguments into
 * that intent. onDetach cancels the render, closes the progress dialog and releases the buttons.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.util.concurrent.CancellableAsyncTask;
import com.evtania.app.pdfkit.core.util.concurrent.MuPDFCancellableTaskDefinition;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampPositionChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampsStyleChooser;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.UIHelper;

import java.io.File;
import java.util.UUID;

public class PDFNavStampTabFragment extends PlaceholderFragment {

    private PDFNavTabButton sidesButton;
    private PDFNavTabButton allButton;
    private PDFNavTabButton closeButton;
    private PDFNavTabButton clearButton;

    /**
     * Holds the latest STAMP_POSITION_CHANGED payload delivered through onEvent; each new event
     * replaces the previous one.
     */
    private PDFStampPositionChangedEvent positionChangedEvent;
    private ProgressDialog progressDialog;

    /**
     * Read from the "strokes" argument in onViewCreated and forwarded under the same key to the
     * chooser; it stays null when the fragment has no arguments.
     */
    private StrokesItem strokesItem;

    // There is one sides render per fragment. A new click cancels and waits for the previous
    // render before starting another, so an earlier render is finished before the shared size
    // holders are written again; detaching cancels it, so it never reports to a detached fragment.
    private CancellableAsyncTask<Integer, File[]> pendingTask;

    /**
     * Any earlier dialog is dismissed first, so only one spinner is ever referenced by
     * progressDialog and dismissProgressDialog can close it.
     */
    private void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("请稍后");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Stores the item under the "strokes" key, the same key onViewCreated reads back after the
     * fragment is recreated from its arguments.
     */
    public static PDFNavStampTabFragment newInstance(final StrokesItem item) {
        PDFNavStampTabFragment fragment = new PDFNavStampTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("strokes", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nulling the field keeps repeated calls harmless: onPostExecute and onDetach may both call
     * this for the same dialog.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onEvent(PDFSDKInternalEvent pdfsdkInternalEvent, Parcelable parcelable) {
        // Other event types are ignored; the parcelable is cast only after the type check, so it
        // must be a PDFStampPositionChangedEvent for this event.
        if (PDFSDKInternalEvent.STAMP_POSITION_CHANGED.equals(pdfsdkInternalEvent)) {
            setPositionChangedEvent((PDFStampPositionChangedEvent) parcelable);
        }
    }

    @Override
    public void onDetach() {
        // The task is cancelled before the buttons are destroyed and before super.onDetach, so no
        // render result arrives after the buttons have been released.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        dismissProgressDialog();
        UIHelper.destroyNavButtons(allButton, sidesButton, clearButton, closeButton);
        super.onDetach();
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.rhmo_pdf_editor_nav_tab_stamp;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sidesButton = view.findViewById(R.id.stamp_sides);
        allButton = view.findViewById(R.id.stamp_all);
        closeButton = view.findViewById(R.id.close_stamp);
        clearButton = view.findViewById(R.id.clear_stamp);

        sidesButton.setIconResource(R.drawable.ic_rhmo_stamp_pages_sides);
        sidesButton.setLabelRes(R.string.rhmo_label_stamp_sides);
        sidesButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {

            @Override
            public void onClick(PDFNavTabButton button) {
                // The click does nothing unless the host is PDFEditorMainActivity with a content
                // view whose file operations are available, because the render needs that
                // MuPDFCore.
                if (getActivity() instanceof PDFEditorMainActivity) {
                    PDFUIContentView contentView = ((PDFEditorMainActivity) getActivity()).getContentView();
                    if (contentView != null && contentView.getFileOps() != null) {

                        if (pendingTask != null) {
                            pendingTask.cancelAndWait();
                            pendingTask = null;
                        }

                        // The core and current page are captured on the UI thread before the task
                        // starts; the background code reads only these finals.
                        final MuPDFCore core = contentView.getFileOps().getCore();
                        final int currentPage = contentView.getCurrentPage();
                        final PointF pageSize = new PointF();
                        final Point pageBitmapSize = new Point();
                        // Each PNG gets a random UUID name in this directory, so successive
                        // renders write new files and never overwrite earlier ones.
                        final File outputDir = AppStorages.of(getActivity()).getSignaturesDir();

                        MuPDFCancellableTaskDefinition<Integer, File[]> task =
                                new MuPDFCancellableTaskDefinition<Integer, File[]>(core) {

                                    // Scales the page to the given width while keeping its aspect
                                    // ratio. For example, a 612 by 792 page at width 1024 gives
                                    // ratio 612/1024 ≈ 0.598 and height round(792/0.598) = 1325.
                                    // The results are written into the shared pageSize and
                                    // pageBitmapSize, so after all three calls they hold the
                                    // right-hand page's values, which onPostExecute sends. The
                                    // bitmap is recycled once it has been saved.
                                    private File renderPage(int page, int width,
                                                            MuPDFCore.Cookie cookie) {
                                        PointF pageSizeReal = core.getPageSize(page);
                                        pageSize.set(pageSizeReal);

                                        float ratio = pageSize.x / width;
                                        pageBitmapSize.x = width;
                                        pageBitmapSize.y = Math.round(pageSize.y / ratio);

                                        Bitmap bitmap = Bitmap.createBitmap(pageBitmapSize.x,
                                                pageBitmapSize.y, Bitmap.Config.ARGB_8888);
                                        // Draws the whole page: the patch starts at 0,0 and has
                                        // the full bitmap size. The cookie lets the task's
                                        // cancellation stop the MuPDF render.
                                        core.drawPage(bitmap, page,
                                                pageBitmapSize.x, pageBitmapSize.y, 0, 0,
                                                pageBitmapSize.x, pageBitmapSize.y, cookie);
                                        File outputFile = new File(outputDir, UUID.randomUUID() + ".png");
                                        ImageUtils.saveToDisk(bitmap, outputFile);
                                        bitmap.recycle();
                                        return outputFile;
                                    }

                                    @Override
                                    public File[] doInBackground(final MuPDFCore.Cookie cookie, Integer... params) {
                                        // params[0] is the target bitmap width, raised to at least
                                        // 512; the click passes 1024, so the floor only matters
                                        // for other callers.
                                        int bitmapWidth = params[0];
                                        if (bitmapWidth < 512) {
                                            bitmapWidth = 512;
                                        }
                                        // 在第一页时渲染前三页，否则渲染当前页及其前后两页
                                        int center = currentPage;
                                        int left;
                                        int right;
                                        // On the first page the center file is page 1 (page 0
                                        // in a document of one page), not the current page, so
                                        // outputFiles[1] does not always match getCurrentPage().
                                        if (center == 0) {
                                            left = 0;
                                            right = 2;
                                            center = Math.min(1, core.countPages() - 1);
                                        } else {
                                            // Example: the current page is 4 of a 5-page document,
                                            // so left 3, center 4, right 5, and the clamp below
                                            // makes right 4.
                                            left = center - 1;
                                            right = center + 1;
                                        }
                                        // A document of two pages has no third: the right side
                                        // shows the last page (of one page: all three show it).
                                        right = Math.min(right, core.countPages() - 1);
                                        // Array elements are evaluated left to right, so the
                                        // renders run in left, center, right order and indices 0
                                        // to 2 match the left, center and right extras.
                                        return new File[]{renderPage(left, bitmapWidth, cookie),
                                                renderPage(center, bitmapWidth, cookie),
                                                renderPage(right, bitmapWidth, cookie)};
                                    }
                                };

                        pendingTask = new CancellableAsyncTask<Integer, File[]>(task) {
                            @Override
                            public void onPostExecute(File[] outputFiles) {
                                dismissProgressDialog();
                                broadcastViewStatus("转存批注成功");
                                Intent intent = new Intent(getContext(), StampsStyleChooser.class);
                                intent.putExtra("strokes", strokesItem);
                                intent.putExtra("strokes_file_left", outputFiles[0]);
                                intent.putExtra("strokes_file_center", outputFiles[1]);
                                intent.putExtra("strokes_file_right", outputFiles[2]);
                                intent.putExtra("pages_size", pageSize);
                                intent.putExtra("pages_count", core.countPages());
                                intent.putExtra("pages_scale", pageBitmapSize.x / pageSize.x);
                                if (getActivity() instanceof PDFEditorMainActivity) {
                                    // The session id is added only when the host is still
                                    // PDFEditorMainActivity at the time the result arrives.
                                    intent.putExtra("session_id", ((PDFEditorMainActivity) getActivity()).getSessionId());
                                }
                                startActivity(intent);
                            }
                        };
                        // The spinner is shown before the task starts and closed either in
                        // onPostExecute or in onDetach.
                        showProgressDialog();
                        pendingTask.execute(1024);
                    }
                }
            }
        });

        allButton.setLabelRes(R.string.rhmo_label_stamp_pages);
        allButton.setIconResource(R.drawable.ic_rhmo_stamp_pages);
        allButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton button) {
                // The batch-save event carries this class's name as its source.
                broadcastEvent(PDFSDKInternalEvent.CONTENT_STAMP_BATCH_SAVE, new PDFStampBatchSaveEvent(getClass().getName()));
            }
        });

        closeButton.setIconResource(R.drawable.ic_close_black_24dp);
        closeButton.setLabelRes(R.string.rhmo_exit_stamp);
        closeButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton button) {
                // Exit and clear both go out as SET_STAMP_MODE broadcasts and differ only in the
                // event type.
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
            }
        });

        clearButton.setLabelRes(R.string.rhmo_clear_selected);
        clearButton.setIconResource(R.drawable.ic_block_black_24dp);
        clearButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton button) {
                broadcastEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.CLEAR));
            }
        });

        // The arguments are read after the listeners are attached; the listeners use strokesItem
        // only when a render completes, so the order does not matter.
        Bundle args = getArguments();
        if (args != null) strokesItem = args.getParcelable("strokes");
    }

    public void setPositionChangedEvent(PDFStampPositionChangedEvent positionChangedEvent) {
        this.positionChangedEvent = positionChangedEvent;
    }

    @Override
    public String getTitle() {
        return "图 章";
    }
}
