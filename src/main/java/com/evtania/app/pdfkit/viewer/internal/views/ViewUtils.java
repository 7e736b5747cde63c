/*
 * Static helpers that switch image views and nav tab buttons between an enabled and a disabled
 * state. Each helper skips null views and null buttons. Enabling an image view makes it clickable
 * and clears the tint named by the given resource id. Disabling makes it unclickable and applies
 * the rhmo_btn_disabled color tint.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.utils.ImageTintUtils;

public class ViewUtils {


    public static void enableImageView(ImageView imageView,
                                       int tintListResId) {
        if (imageView == null) {
            return;
        }
        imageView.setClickable(true);
        imageView.setFocusable(true);
        ImageTintUtils.clearTintList(imageView, tintListResId);
        // setImageTintList and setImageTintMode exist only from API 21. Below that, only the
        // ImageTintUtils call resets the tint.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(null);
            imageView.setImageTintMode(null);
        }
    }

    public static void disableImageView(Context context, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        imageView.setClickable(false);
        imageView.setFocusable(false);
        ImageTintUtils.setTintList(context, R.color.rhmo_btn_disabled, imageView);
    }

    public static void disableImageViews(Context context, ImageView... imageViews) {
        // Each element goes through disableImageView, which skips null entries.
        for (ImageView imageView : imageViews) {
            disableImageView(context, imageView);
        }
    }

    public static void enableNavTabButtons(PDFNavTabButton... buttons) {
        // Each button goes through enableNavTabButton, which skips null entries.
        for (PDFNavTabButton button : buttons) {
            enableNavTabButton(button);
        }
    }

    public static void enableNavTabButton(PDFNavTabButton button) {
        if (button != null) {
            button.setButtonEnabled(true);
        }
    }

    public static void disableNavTabButton(PDFNavTabButton button) {
        if (button != null) {
            button.setButtonEnabled(false);
        }
    }


    public static void disableNavTabButtons(PDFNavTabButton... buttons) {
        // Each button goes through disableNavTabButton, which skips null entries.
        for (PDFNavTabButton button : buttons) {
            disableNavTabButton(button);
        }
    }


}
