/*
 * Cuts a stamp image into strips that span several pages as a seam stamp, or puts its two halves
 * on alternating pages, and then saves the document. doInBackground decodes the source bitmap from
 * the strokes item's file, either as a plain image or as stroke data. It then branches on the
 * slice style. PAGING_STAMP gives each of getPageNumber() pages, starting at page 0, one vertical
 * strip, and SYM_ON_SIDE stamps every page with one half. Each placed image gets the serialized
 * PDFStampData as custom data. computeRect places a piece against x = 0 or ending at the anchor's
 * x, at the top, centre or bottom relative to the anchor's y.
 */
package com.evtania.app.pdfkit.viewer.internal.io.tasks;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampSlice;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.StrokesItem;
import com.evtania.app.utils.ImageUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AddStampToPageSidesTask extends AsyncTask<Void, Integer, Void> {
    private StampSlice slice;
    private String stampId;
    private Bitmap sourceBitmap;
    private StrokesItem strokes;
    private WeakReference<PDFFileOps> opsRef;
    private PDFStampData stampData;

    public AddStampToPageSidesTask(final PDFFileOps ops, final StrokesItem strokes,
                                   StampSlice slice, PDFStampData data) {
        opsRef = new WeakReference<>(ops);
        this.stampData = data;
        this.strokes = strokes;
        this.slice = slice;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (opsRef == null || opsRef.get() == null) return null;
        final PDFFileOps ops = opsRef.get();
        final MuPDFCore core = ops.getCore();
        // Without a slice, the task returns before saving or publishing anything.
        if (core == null || slice == null) return null;
        // 源文件
        File strokeFile = strokes.getDataFile();
        // When the file is missing, nothing is stamped, but the sentinel progress value is still
        // published and the document saved.
        if (strokeFile != null && strokeFile.exists()) {
            if (strokes.isImage()) {
                sourceBitmap = ImageUtils.decodeFile(strokeFile);
            } else {
                sourceBitmap = ImageUtils.decodeStrokeFile(strokes.getDataFile());
            }

            switch (slice.getStyle()) {
                case PAGING_STAMP:
                    // A failed split reports a notice and returns early, so neither the final
                    // progress value nor the save happens.
                    if (!addPagingStamps(core)) {
                        ops.getCallback().onNotice("添加批注失败");
                        return null;
                    }
                    break;
                case SYM_ON_SIDE:
                    addSideStamps(core);
                    break;

            }
        }
        // Sent once after the style branch, unlike the per-page values from the loops, which start
        // at 1.
        publishProgress(-200);
        // 保存文档
        core.save();
        ops.getCallback().onSaveFailed();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        if (stampData != null) {
            stampData = null;
        }
        if(opsRef != null) {
            opsRef.clear();
        }

        slice = null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if(opsRef != null) {
            PDFFileOps ops = opsRef.get();
            if(ops != null) {
                ops.getCallback().onPageStampStarted(values[0], stampId);
            }
        }
    }

    /**
     * headSliceWidth is a percentage of the bitmap width reserved for page 0, and the rest is
     * shared by the other pages. Example: width 600 at 20 gives head 120, and with 5 pages each
     * later strip is (600 - 120) / 4 = 120. The division is integer division before rounding, so
     * leftover pixels are dropped. The divisor is one less than the page count, so this branch
     * needs more than one page.
     */
    private boolean addPagingStamps(MuPDFCore core) {
        int width = sourceBitmap.getWidth();
        int sliceWidth, headSliceWidth;
        if (slice.getHeadSliceWidth() != 0) {
            headSliceWidth = Math.round(slice.getHeadSliceWidth() / 100f * width);
            sliceWidth = Math.round((width - headSliceWidth) / (slice.getPageNumber() - 1));
            // A strip of width zero means there are more pages than pixels, for example 3 pixels
            // left over for 4 pages.
            if (sliceWidth == 0) {
                return false;
            }
            addSlicedStamps(headSliceWidth, sliceWidth, core);
        } else {
            headSliceWidth = 0;
            // Without a head strip, all pages share the width equally: 600 pixels over 4 pages
            // gives 150.
            sliceWidth = Math.round(width / slice.getPageNumber());
            if (sliceWidth == 0) {
                return false;
            }
            addSlicedStamps(headSliceWidth, sliceWidth, core);
        }
        return true;
    }

    /**
     * Strip i always goes onto page index i, whatever the document's page count. Clockwise
     * direction takes strips from the right end of the image first, and the other direction takes
     * them from the left end first.
     */
    private void addSlicedStamps(int headSliceWidth, int sliceWidth, MuPDFCore core) {
        boolean simple = headSliceWidth == 0;
        // 切片盖骑缝章
        for (int i = 0; i < slice.getPageNumber(); i++) {
            byte[] imageData;
            Bitmap bitmap;
            Rect rc;
            if (simple) {
                if (slice.getDirection() == StampSlice.Direction.CLOCKWISE) {// 旋图方向是顺时针
                    // Simple clockwise example with width 600 and strip 150: i = 0 asks for left
                    // 450, which clampOffset moves to 449; i = 3 gives left 0. These strips are
                    // placed at x = 0.
                    int left = clampOffset(sourceBitmap.getWidth() - sliceWidth * (i + 1), sliceWidth, sourceBitmap.getWidth());
                    bitmap = Bitmap.createBitmap(sourceBitmap, left, 0,
                            sliceWidth, sourceBitmap.getHeight());
                    imageData = ImageUtils.toByteArray(bitmap);
                    rc = computeRect(StampSlice.Order.LEFT, bitmap);
                } else {
                    // Counter-clockwise takes strips left to right (0, 150, 300, then 450 clamped
                    // to 449) and places them so they end at the anchor's x.
                    int left = clampOffset(sliceWidth * i, sliceWidth, sourceBitmap.getWidth());
                    bitmap = Bitmap.createBitmap(sourceBitmap, left, 0,
                            sliceWidth, sourceBitmap.getHeight());
                    imageData = ImageUtils.toByteArray(bitmap);
                    rc = computeRect(StampSlice.Order.RIGHT, bitmap);
                }
            } else {
                if (slice.getDirection() == StampSlice.Direction.CLOCKWISE) {// 旋图方向是顺时针
                    if (i == 0) {// 首页骑缝切图
                        // The head strip is the rightmost headSliceWidth columns. It is not
                        // clamped, and it is placed ending at the anchor's x.
                        bitmap = Bitmap.createBitmap(sourceBitmap,
                                sourceBitmap.getWidth() - headSliceWidth, 0,
                                headSliceWidth, sourceBitmap.getHeight());
                        imageData = ImageUtils.toByteArray(bitmap);
                        rc = computeRect(StampSlice.Order.RIGHT, bitmap);
                    } else {
                        // Following strips run leftward from the head strip: width 600, head 120
                        // and strip 120 give left 360 for i = 1 and 0 for i = 4; max(0, …) keeps
                        // the offset from going negative.
                        int left = clampOffset(Math.max(0, sourceBitmap.getWidth() - sliceWidth * i - headSliceWidth), sliceWidth, sourceBitmap.getWidth());
                        bitmap = Bitmap.createBitmap(sourceBitmap, left, 0,
                                sliceWidth, sourceBitmap.getHeight());
                        imageData = ImageUtils.toByteArray(bitmap);
                        rc = computeRect(StampSlice.Order.RIGHT, bitmap);
                    }
                } else {
                    if (i == 0) {
                        bitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                                headSliceWidth, sourceBitmap.getHeight());
                        imageData = ImageUtils.toByteArray(bitmap);
                        rc = computeRect(StampSlice.Order.LEFT, bitmap);
                    } else {
                        // Following strips start right after the head strip: head 120 and strip
                        // 120 give 120 for i = 1, and 480 for i = 4, which clampOffset turns into
                        // 479.
                        int left = clampOffset(sliceWidth * (i - 1) + headSliceWidth, sliceWidth, sourceBitmap.getWidth());
                        bitmap = Bitmap.createBitmap(sourceBitmap, left, 0,
                                sliceWidth, sourceBitmap.getHeight());
                        imageData = ImageUtils.toByteArray(bitmap);
                        rc = computeRect(StampSlice.Order.LEFT, bitmap);
                    }
                }
            }
            // Empty image bytes skip the page, but progress is still published for it.
            if (imageData != null && imageData.length > 0) {
                String imageId = core.addStampImage(i, rc.left, rc.top, bitmap.getWidth(),
                        bitmap.getHeight(), imageData);
                if(StringUtils.validString(imageId)) {
                    // The same PDFStampData object is overwritten with each strip's rectangle,
                    // size and current time before it is serialized, so every page stores its own
                    // values.
                    if (stampData != null) {
                        stampData.setLeft(rc.left);
                        stampData.setTop(rc.top);
                        stampData.setStampWidth(bitmap.getWidth());
                        stampData.setStampHeight(bitmap.getHeight());
                        stampData.setTimestamp(System.currentTimeMillis());
                        byte[] metaData = null;
                        try {
                            metaData = stampData.toBytes();
                        } catch (IOException ioex) {
                        }
                        // If serialization fails, the image stays on the page without metadata,
                        // and stampId is not updated.
                        if (metaData != null && metaData.length > 0) {
                            try {
                                stampId = imageId;
                                core.setCustomData(i, imageId, metaData);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
            publishProgress(i + 1);
        }
    }

    /**
     * Halves use integer width / 2, so an odd width such as 301 drops the last column. Every page
     * of the document is stamped, and progress is published before each page is stamped.
     */
    private void addSideStamps(MuPDFCore core) {
        int totalPageNum = core.countPages();// 获取全部页数
        int halfWidth = sourceBitmap.getWidth() / 2;
        int height = sourceBitmap.getHeight();
        Bitmap left = Bitmap.createBitmap(sourceBitmap, 0, 0, halfWidth, height);
        Bitmap right = Bitmap.createBitmap(sourceBitmap, halfWidth, 0, halfWidth, height);
        byte[] leftData = ImageUtils.toByteArray(left);
        byte[] rightData = ImageUtils.toByteArray(right);
        // 循环添加图章
        for (int i = 0; i < totalPageNum; i++) {
            publishProgress(i + 1);
            StampSlice.Order order;
            byte[] imageData;
            Bitmap bitmap;
            // Even 1-based pages (i = 1, 3, …) get the right half at x = 0; odd pages get the left
            // half ending at the anchor's x.
            if ((i + 1) % 2 ==0) {
                order = StampSlice.Order.LEFT;
                bitmap = right;
                imageData = rightData;
            } else {
                order = StampSlice.Order.RIGHT;
                bitmap = left;
                imageData = leftData;
            }
            Rect rect = computeRect(order, bitmap);
            // computeRect returns null for a position it does not handle, and such pages are
            // skipped.
            if (rect == null || rect.isEmpty()) {
                continue;
            }
            if (imageData == null || imageData.length < 1) {
                continue;
            }
            String imageId = core.addStampImage(i, rect.left, rect.top, bitmap.getWidth(),
                    bitmap.getHeight(), imageData);
            if (!StringUtils.validString(imageId)) {
                continue;
            }
            if (stampData != null) {
                stampData.setLeft(rect.left);
                stampData.setTop(rect.top);
                stampData.setStampWidth(bitmap.getWidth());
                stampData.setStampHeight(bitmap.getHeight());
                stampData.setTimestamp(System.currentTimeMillis());
                byte[] metaData = null;
                try {
                    metaData = stampData.toBytes();
                } catch (IOException ioex) {

                }
                if (metaData != null && metaData.length > 0) {
                    try {
                        stampId = imageId;
                        core.setCustomData(i, imageId, metaData);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Returns a rectangle the size of the bitmap, or null if no case matches. Callers use only its
     * left and top. Example: anchor (500, 800) and a 120 × 200 strip. LEFT with CENTER gives top
     * (800 - 200) / 2 = 300, bottom 500. RIGHT with BOTTOM gives (380, 600, 500, 800).
     */
    private Rect computeRect(StampSlice.Order order, Bitmap stampBitmap) {
        Rect rc = null;
        StampSlice.Position position = slice.getPosition();
        int hs = stampBitmap.getWidth();
        int vs = stampBitmap.getHeight();
        switch (order) {
            case LEFT:
                switch (position) {
                    case TOP:
                        rc = new Rect(0, 0, hs, vs);
                        break;
                    case CENTER:
                        rc = new Rect(0, (anchorY() - vs) / 2, hs, (anchorY() + vs) / 2);
                        break;
                    case BOTTOM:
                        rc = new Rect(0, anchorY() - vs, hs, anchorY());
                        break;
                }
                break;

            case RIGHT:
                switch (position) {
                    case TOP:
                        rc = new Rect(anchorX() - hs, 0, anchorX(), vs);
                        break;
                    case CENTER:
                        rc = new Rect(anchorX() - hs, (anchorY() - vs) / 2, anchorX(), (anchorY() + vs) / 2);
                        break;
                    case BOTTOM:
                        rc = new Rect(anchorX() - hs, anchorY() - vs, anchorX(), anchorY());
                        break;
                }
                break;
        }
        return rc;
    }

    private int anchorX() {// 获取锚点的x轴坐标
        // Rounds to the nearest pixel, so 499.5 becomes 500.
        return Math.round(slice.getAnchor().x);
    }

    private int anchorY() {// 获取锚点的y轴坐标
        return Math.round(slice.getAnchor().y);
    }
    
    /**
     * Moves posX left one pixel at a time until the strip ends strictly before totalWidth. This
     * means an overflowing strip starts at totalWidth - sliceWidth - 1, for example 450 with strip
     * 150 in width 600 becomes 449.
     */
    private int clampOffset(int posX, int sliceWidth, int totalWidth) {
        if (posX + sliceWidth >= totalWidth) {
            while (posX + sliceWidth >= totalWidth) {
                posX--;
            }
        }

        return posX;
    }

}
