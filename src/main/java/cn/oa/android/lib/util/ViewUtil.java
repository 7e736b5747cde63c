/*
 * Converts between dp and pixels using the display density, reads the screen size from the same
 * DisplayMetrics, shows or hides the soft keyboard, and scales text sizes against a 480 by 800
 * reference screen.
 */
package cn.oa.android.lib.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 视图工具：尺寸换算、屏幕尺寸、输入法
 */
public class ViewUtil {

    /** resizeTextSize 的参照屏幕 */
    private static final int BASE_SCREEN_WIDTH = 480;
    private static final int BASE_SCREEN_HEIGHT = 800;

    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11dp at
        // density 1.5 is 16.5 + 0.5 = 17 pixels.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 让输入框获得焦点并弹出输入法
     */
    public static void editActive(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Moves the cursor to the end of the existing text before the keyboard opens.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view's window token is needed; with nothing focused, the call does nothing.
        View view = activity.getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 按屏幕相对参照屏幕的比例缩放字号
     */
    public static int resizeTextSize(int screenWidth, int screenHeight, int textSize) {
        // Using the smaller ratio keeps text within both dimensions: a 720 by 1280 screen gives
        // min(1.5, 1.6) = 1.5, so size 16 becomes 24.
        float ratio = Math.min((float) screenWidth / BASE_SCREEN_WIDTH, (float) screenHeight / BASE_SCREEN_HEIGHT);
        return Math.round(textSize * ratio);
    }
}
