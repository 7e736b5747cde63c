/*
 * Carries one report from a TIFF decode task: a page count, a decoded page or an error, tagged
 * with a ProgressType. Each constructor or factory sets only its own field, so the others stay
 * null or 0.
 */
package com.evtania.app.graphics.viewer;

public class TiffDecodeProgress {
    private DecodedTiffImage image;
    private int pageCount;
    private ProgressType type;
    private Throwable error;

    private TiffDecodeProgress() {

    }

    /**
     * The only way to build an error report; for it, getImage returns null and getPageCount
     * returns 0.
     */
    public static TiffDecodeProgress failed(Throwable error) {
        TiffDecodeProgress progress = new TiffDecodeProgress();
        progress.type = ProgressType.DECODE_ERROR;
        progress.error = error;
        return progress;
    }

    public TiffDecodeProgress(DecodedTiffImage image) {
        this.image = image;
        this.type = ProgressType.PAGE_IMAGE_DECODED;
    }

    public TiffDecodeProgress(int pageCount) {
        this.pageCount = pageCount;
        this.type = ProgressType.PAGE_SIZE_DECODED;
    }

    public DecodedTiffImage getImage() {
        return image;
    }

    public int getPageCount() {
        return pageCount;
    }

    public ProgressType getType() {
        return type;
    }

    public Throwable getError() {
        return error;
    }

    public enum ProgressType {
        PAGE_SIZE_DECODED,
        PAGE_IMAGE_DECODED,
        DECODE_ERROR
    }
}
