/*
 * Builds an Image from an Android Bitmap and a mask image through a native call whose returned
 * handle is stored in pointer.
 */
package com.evtania.app.pdfkit.fitz.android;

import android.graphics.Bitmap;

import com.evtania.app.pdfkit.fitz.Image;

public final class AndroidImage extends Image {

    public AndroidImage(Bitmap bitmap, AndroidImage mask)
    {
        super(0L);
        pointer = newAndroidImageFromBitmap(bitmap, mask.pointer);
    }

    private native long newAndroidImageFromBitmap(Bitmap bitmap, long mask);
}
