/*
 * Applies or removes a colour state list tint on the drawables of image views, through the support
 * library's DrawableCompat so that tinting also works on older platform versions. Each view's
 * drawable is mutated first, so the tint does not spread to other views that share the same
 * drawable resource. Null views and views without a drawable are skipped.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Tints the drawables of image views with a colour state list resource.
 */
public class ImageTintUtils {

    public static void setTintList(Context context, int colorStateListResId, ImageView... imageViews) {
        ColorStateList tint = ContextCompat.getColorStateList(context, colorStateListResId);
        for (ImageView imageView : imageViews) {
            if (imageView == null || imageView.getDrawable() == null) {
                continue;
            }
            // mutate() gives this view its own drawable state; without it, tinting one icon would
            // recolour every view that uses the same resource. The wrapped drawable must be set
            // back on the view before the tint shows.
            Drawable drawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
            DrawableCompat.setTintList(drawable, tint);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Removes a tint set with setTintList.
     */
    public static void clearTintList(ImageView imageView, int colorStateListResId) {
        // The resource id argument is not read. Clearing sets a null tint list on the same
        // mutated, wrapped drawable.
        if (imageView == null || imageView.getDrawable() == null) {
            return;
        }
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
        DrawableCompat.setTintList(drawable, null);
        imageView.setImageDrawable(drawable);
    }
}
