/*
 * Implements StylusPad on top of a PennableLayout ink view. The view is created only when
 * checkNatives finds both a supported ABI and a matching device build. Without it, the other
 * methods return early with no effect, null or false. loadStrokes and saveStrokes post their work
 * to the main thread and report a StrokesItem inferred from the path. The byte-array methods pass
 * data through a temporary file in the app's temp directory. When the pad is not accepting input,
 * a finger press can broadcast a request to save the current drawing.
 */
package com.evtania.app.pdfkit.viewer.internal.views.strokes.pad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.ebensz.eink.InkEditor;
import com.ebensz.eink.api.PennableLayout;
import com.ebensz.eink.renderer.InkRenderer;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusLoadCallback;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.impl.StylusSaveCallback;
import com.evtania.app.support.SysAbi;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.utils.AppStorages;
import com.evtania.app.utils.FilesIO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class EbenStylusPad extends FrameLayout implements StylusPad {

    /**
     * Null when checkNatives failed at construction; each method checks it before use.
     */
    private PennableLayout penLayout;

    /**
     * Read back by isAcceptingInput and by onTouchEvent, where it decides whether a finger press
     * triggers a save broadcast.
     */
    private boolean acceptingInput = false;

    public EbenStylusPad(Context context) {
        super(context);
        initPenLayout();
    }

    /**
     * Both checks must pass, and the string checks are case-sensitive. For example, arm64-v8a on a
     * build whose PRODUCT contains "EBEN" passes, while any x86 ABI fails whatever the device.
     */
    public static boolean checkNatives() {
        String sysABINative = SysAbi.sysABINative();
        boolean support_abi = (sysABINative.equals("arm64-v8a")
                || sysABINative.startsWith("armeabi"));
        boolean support_manu = (Build.MANUFACTURER.contains("ERENEBEN")
                || Build.PRODUCT.contains("EBEN"));
        return support_abi && support_manu;
    }

    @Override
    public void dispose() {
        if (null != penLayout) penLayout.dispose();
    }

    @Override
    public void loadFromFile(String filePath) throws IOException {
        if (null != penLayout) penLayout.load(filePath);
    }

    @Override
    public void loadStrokes(String snapshotFile, LoadCallback loadCallback) {
        // Without a layout it returns without calling either callback, so the caller gets no
        // result at all.
        if (null == penLayout) return;
        final String path = snapshotFile;
        // A null callback is replaced by a default StylusLoadCallback, so the posted runnable can
        // call it without a check.
        if (null == loadCallback)
            loadCallback = new StylusLoadCallback();
        final LoadCallback callback = loadCallback;

        // Posting to the main looper means the load runs after this method returns, even when
        // called from the main thread, and the callback also runs on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean success = penLayout.load(path);
                if (success) {
                    // infer picks up the thumbnail and signature images only if they exist beside
                    // the file at this moment.
                    callback.onLoaded(StrokesItem.infer(new File(path)));
                } else {
                    // A failed load is reported with a bare IOException that has no message.
                    callback.onLoadFailed(new IOException());
                }
            }
        });

    }

    @Override
    public void setAcceptingInput(boolean acceptingInput) {
        this.acceptingInput = acceptingInput;
        if (null != penLayout)
            penLayout.setScrawlAccept(2);
    }

    @Override
    public StylusViewType getViewType() {
        return StylusViewType.EBEN;
    }

    @Override
    public Draft createDraft() {
        // Bounds are fixed when the draft is created, but getBitmap renders from the layout's
        // current content inside those bounds on each call.
        final Rect bounds = computeBounds();
        return new Draft() {
            @Override
            public Bitmap getBitmap() {
                return renderBitmap(bounds);
            }

            @Override
            public RectF getBound() {
                return new RectF(bounds);
            }

            @Override
            public int getType() {
                return 0;
            }
        };
    }

    @Override
    public void setStrokeWidth(float width) {
        if (null != penLayout) penLayout.setStrokeWidth(width);
    }

    @Override
    public void saveStrokes(String snapshotFile, SaveCallback saveCallback) {
        if (null == penLayout) return;
        final String path = snapshotFile;
        if (null == saveCallback)
            saveCallback = new StylusSaveCallback();
        final SaveCallback callback = saveCallback;
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the same format tag as saveToBytes, and the result is reported on the main
                // thread just as in loadStrokes.
                boolean ok = penLayout.save(path, "PDFSDKStylusData");
                if (ok) {
                    callback.onSaved(StrokesItem.infer(new File(path)));
                } else {
                    callback.onSaveFailed();
                }
            }
        });
    }

    @Override
    public void setStrokeColor(int color) {
        if (null != penLayout) penLayout.setStrokeColor(color);
    }

    @Override
    public StylusPad.PenType getPenType() {
        return PenType.DEFAULT;
    }

    public Bitmap renderBitmap(Rect bounds) {
        // Returns null when there is no layout, when bounds are null or empty, or when the editor
        // or its renderer is unavailable.
        if (null == penLayout || null == bounds || bounds.isEmpty()) return null;

        InkEditor ie = penLayout.getInkEditor();
        InkRenderer inkRenderer;
        Bitmap obitmap = null;
        if (null != ie && null != (inkRenderer = ie.getInkRenderer())) {
            obitmap = inkRenderer.exportBitmap(bounds);
        }
        return obitmap;
    }

    @Override
    public void loadFromBytes(byte[] data) {
        if (null == penLayout) return;
        // Holds the number of bytes copied; an empty array gives 0, and the layout is then left
        // unchanged.
        long offset = 0;

        File tmpFile = new File(AppStorages.of(getContext()).getTempDir(), System.currentTimeMillis() + ".tmp");
        try {
            // copyLarge closes the file it writes.
            offset = FilesIO.copyLarge(new ByteArrayInputStream(data),
                    new FileOutputStream(tmpFile));
            if (offset > 0) {
                penLayout.load(tmpFile.getAbsolutePath());
            }
        } catch (IOException e) {
        } finally {
            // The temporary file is removed in every case, after load has returned. A copy error
            // is swallowed, and the pad keeps its previous content.
            tmpFile.delete();
        }
    }

    @Override
    public void clear() {
        if (null != penLayout) penLayout.clear();
    }

    public Rect computeBounds() {
        if (null != penLayout) {
            // Passing null asks the layout for the bounds of its whole content; without a layout
            // the method returns null.
            return penLayout.computeBounds(null);
        }
        return null;
    }

    @Override
    public byte[] saveToBytes() {
        if (null == penLayout) return null;
        boolean ok;
        File tmpFile = new File(AppStorages.of(getContext()).getTempDir(),
                System.currentTimeMillis() + ".tmp");

        // Strokes are saved to a temporary file, read back into memory, and the file is then
        // removed.
        ok = penLayout.save(tmpFile.getAbsolutePath(), "PDFSDKStylusData");

        byte[] bytes = null;
        if (ok) {
            try {
                // Null if the save fails or the file cannot be opened; readBytes closes the file.
                bytes = FilesIO.readBytes(new FileInputStream(tmpFile));
            } catch (FileNotFoundException e) {
            }
        }
        // Deleted whether or not the save or the read succeeded; the method returns null when
        // either step failed.
        tmpFile.delete();
        return bytes;
    }

    @Override
    public boolean isEmpty() {
        // True only when a layout exists and its canvas graphics data is zero-length, so a device
        // without the layout never reports empty.
        return null != penLayout &&
                penLayout.getCanvasGraphicsNodeData().length == 0;
    }

    @Override
    public boolean isInkSupported() {
        return true;
    }

    /**
     * Does nothing; getPenType always reports DEFAULT.
     */
    @Override
    public void setPenType(PenType type) {
    }

    @Override
    public boolean isAcceptingInput() {
        return acceptingInput;
    }

    protected void initPenLayout() {
        if (checkNatives()) {
            penLayout = new PennableLayout(getContext());
            addView(penLayout, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (null != penLayout) {
            // Selection mode and the side key are switched off right after the layout is created.
            penLayout.setSelectionMode(false);
            penLayout.setSideKeyEnable(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int toolId;
        // The tool type of the pointer that caused this event, so a stylus press never triggers
        // the save path.
        toolId = event.getToolType(event.getActionIndex());
        boolean requestDrawSave = toolId == MotionEvent.TOOL_TYPE_FINGER;
        boolean enabledSaveAnnotation = false;
        // Outside PDFEditorMainActivity this default id is kept, and auto-save stays false, so no
        // broadcast is sent.
        SerializableSessionId sessionId = new RuntimeSessionId();
        if (getContext() instanceof PDFEditorMainActivity) {
            enabledSaveAnnotation = ((PDFEditorMainActivity) getContext())
                    .getSettings().isAutoSaveDrawing();
            sessionId = ((PDFEditorMainActivity) getContext())
                    .getSessionId();
        }
        // 非书写状态下手指按下时，通知保存当前手写内容
        if (requestDrawSave && !this.acceptingInput
                && event.getAction() == MotionEvent.ACTION_DOWN
                && enabledSaveAnnotation) {
            PDFInternalIntents.broadcastSync(getContext(),
                    PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE, new PDFViewDrawSaveEvent(
                            EbenStylusPad.class.getName(),
                            PDFViewDrawSaveEvent.SAVE_MODE_2), sessionId);
            // The press is consumed, so the parent view never receives it.
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * A null or recycled bitmap is ignored; otherwise the bitmap is placed at the origin (0, 0) of
     * the layout.
     */
    public void insertBitmap(Bitmap bitmap) {
        if (null != penLayout) {
            if (null != bitmap && !bitmap.isRecycled()) {
                penLayout.insert(0.0F, 0.0F, bitmap);
            }
        }
    }

    @Override
    public void saveToFile(String snapshotFile) throws IOException {
        if (null != penLayout) {
            penLayout.save(snapshotFile, "PDFSDKEbenStylusData");
        }
    }
}
