package com.evtania.app.graphics.viewer;

import android.graphics.Bitmap;

/**
 * Pairs a decoded bitmap with the zero-based TIFF page it came from.
 */
public class DecodedTiffImage {
    private final Bitmap bitmap;
    private final int pageIndex;

    public DecodedTiffImage(int pageIndex, Bitmap bitmap) {
        this.pageIndex = pageIndex;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
