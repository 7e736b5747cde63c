/*
 * Displays one document page: setPage records the index and page size, and render draws the page
 * through the core into a bitmap on a background task, which onDraw stretches over the view.
 * Selection, search highlights and markup all keep rectangles in page units and convert with
 * getScale, view pixels per page unit. A drag rectangle from the reader feeds selectText, and the
 * chosen words then drive getSelectedText, copySelection and markupSelection, the last two
 * clearing the selection afterwards.
 */
package com.evtania.app.pdfkit.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.ViewGroup;

import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import com.evtania.app.pdfkit.core.text.TextProcessor;
import com.evtania.app.pdfkit.core.text.TextSelector;
import com.evtania.app.pdfkit.core.vm.Annotation;
import com.evtania.app.pdfkit.core.vm.TextWord;
import com.evtania.app.pdfkit.viewer.internal.views.search.QueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the reader: the page rendered by the core at the view's size, the search hits, the
 * text selection and the selected-annotation frame drawn over it.
 */
public class MuPDFPageView extends ViewGroup implements MuPDFView {

    /**
     * Renders are limited to this width so that a zoomed page does not need a huge bitmap.
     */
    private static final int MAX_RENDER_WIDTH = 2048;

    private final MuPDFCore core;
    /**
     * -1 means no page yet; render does nothing until setPage gives a real index.
     */
    private int pageIndex = -1;
    /**
     * Starts at 1 by 1 so getScale never divides by zero before setPage.
     */
    private PointF pageSize = new PointF(1, 1);
    private Bitmap pageBitmap;
    private AsyncTask<Void, Void, Bitmap> renderTask;
    private final List<TextWord> selectedWords = new ArrayList<>();
    private boolean annotationSelected;
    private final Paint selectionPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final Paint searchPaint = new Paint();

    public MuPDFPageView(Context context, MuPDFCore core) {
        super(context);
        this.core = core;
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        selectionPaint.setColor(0x4D3388FF);
        framePaint.setColor(0xFF3388FF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(4f);
        searchPaint.setColor(0x80FFD000);
    }

    /**
     * Shows the page of the given size (page units).
     */
    public void setPage(int pageIndex, PointF pageSize) {
        // Only a change of page drops the old bitmap, selection and annotation frame and starts a
        // render; the same index just takes the new size.
        if (this.pageIndex != pageIndex) {
            releaseResources();
            selectedWords.clear();
            annotationSelected = false;
            this.pageIndex = pageIndex;
            render();
        }
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        requestLayout();
    }

    public PointF getPageSize() {
        return pageSize;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * @return view pixels per page unit
     */
    public float getScale() {
        // For example a view 1080 pixels wide showing a page 540 units wide gives 2.
        return getWidth() / pageSize.x;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each new size renders again so the bitmap matches the view, such as while the reader
        // zooms.
        render();
    }

    /**
     * Renders the page again, e.g. after the document changed.
     */
    public void update() {
        render();
    }

    private void render() {
        // Before layout the size is zero, so the render waits for onSizeChanged.
        if (pageIndex < 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // A render still running for an older size or page is cancelled; AsyncTask then skips its
        // onPostExecute.
        if (renderTask != null) {
            renderTask.cancel(true);
        }
        // Wide views render smaller with the same aspect: a 4096 by 3000 view gives factor 0.5 and
        // a 2048 by 1500 bitmap, while a 1080 wide view keeps factor 1.
        float factor = Math.min(1f, MAX_RENDER_WIDTH / (float) getWidth());
        final int w = Math.max(1, Math.round(getWidth() * factor));
        final int h = Math.max(1, Math.round(getHeight() * factor));
        // The index is captured so a result finishing after the view moved to another page is
        // dropped in onPostExecute.
        final int index = pageIndex;
        renderTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                core.drawPage(bitmap, index, w, h, 0, 0, w, h, new MuPDFCore.Cookie());
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (index == pageIndex) {
                    pageBitmap = bitmap;
                    invalidate();
                }
            }
        };
        renderTask.execute();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            // The bitmap is stretched over the whole view, so a reduced render still fills it.
            canvas.drawBitmap(pageBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        float scale = getScale();
        for (TextWord word : selectedWords) {
            canvas.drawRect(word.left * scale, word.top * scale, word.right * scale, word.bottom * scale, selectionPaint);
        }
        // The search's hits on this page.
        QueryResult hit = SearchTaskResult.getSingleton().getResults().get(pageIndex);
        if (hit != null && hit.hasHighlights()) {
            for (RectF rect : hit.highlightRects) {
                canvas.drawRect(rect.left * scale, rect.top * scale, rect.right * scale, rect.bottom * scale, searchPaint);
            }
        }
        if (annotationSelected) {
            // Inset by half the 4-pixel stroke so the frame stays inside the view.
            canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, framePaint);
        }
    }

    /**
     * Selects the words inside the rectangle, given in view pixels.
     */
    public void selectText(RectF viewRect) {
        float scale = getScale();
        // Dividing by scale turns view pixels into page units: at scale 2 the rectangle (100, 200,
        // 300, 400) becomes (50, 100, 150, 200).
        RectF selection = new RectF(viewRect.left / scale, viewRect.top / scale, viewRect.right / scale,
                viewRect.bottom / scale);
        // Each call replaces the selection, so a drag reported many times ends with the words
        // under its latest rectangle.
        selectedWords.clear();
        new TextSelector(core.getTextLines(pageIndex), selection).process(new TextProcessor() {
            @Override
            public void beginLine() {
            }

            @Override
            public void addWord(TextWord word) {
                selectedWords.add(word);
            }

            @Override
            public void endLine() {
            }
        });
        invalidate();
    }

    /**
     * @return the ids of the stamps with custom data at the point, given in view pixels
     */
    public String[] hitCustomData(float x, float y) {
        float scale = getScale();
        return core.findCustomDataKeys(pageIndex, Math.round(x / scale), Math.round(y / scale));
    }

    public boolean hasSelection() {
        return !selectedWords.isEmpty();
    }

    /**
     * The selected words, lines separated by a line break.
     */
    public String getSelectedText() {
        StringBuilder text = new StringBuilder();
        // A word starts a new line when its top is more than one unit below the previous word's;
        // otherwise a space joins them. Tops 100, 100.5 and 120 give 'a b', a line break, then
        // 'c'; no words give an empty string.
        float lineTop = selectedWords.isEmpty() ? 0 : selectedWords.get(0).top;
        for (TextWord word : selectedWords) {
            if (text.length() > 0) {
                text.append(word.top > lineTop + 1 ? "\n" : " ");
            }
            lineTop = word.top;
            text.append(word.text);
        }
        return text.toString();
    }

    @Override
    public void clearSelection() {
        selectedWords.clear();
        invalidate();
    }

    @Override
    public void cancelDraw() {
        clearSelection();
    }

    @Override
    public boolean copySelection() {
        if (selectedWords.isEmpty()) {
            return false;
        }
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied, yet the selection is still cleared and
        // true returned.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("PDF", getSelectedText()));
        }
        clearSelection();
        return true;
    }

    @Override
    public boolean markupSelection(Annotation.Type type) {
        if (selectedWords.isEmpty()) {
            return false;
        }
        // The selected word boxes, in page units, become the markup's rectangles; a render follows
        // so the new annotation appears in the page bitmap.
        core.addMarkupAnnotation(pageIndex, selectedWords.toArray(new RectF[0]), type);
        clearSelection();
        render();
        return true;
    }

    @Override
    public void selectAnnotation() {
        annotationSelected = true;
        invalidate();
    }

    @Override
    public void deselectAnnotation() {
        annotationSelected = false;
        invalidate();
    }

    /**
     * Stops any render and drops the bitmap; ReaderView calls this before discarding the view.
     */
    @Override
    public void releaseResources() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
        pageBitmap = null;
    }
}
