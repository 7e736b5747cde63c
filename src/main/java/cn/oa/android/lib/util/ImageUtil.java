/*
 * Wraps a Bitmap in a BitmapDrawable so it can be used wherever a Drawable is expected; a null
 * bitmap gives null.
 */
package cn.oa.android.lib.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class ImageUtil {

    public static Drawable bitmapToDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(bitmap);
    }
}
