/*
 * Static UI helpers for Android. They classify the screen into a ScreenMetrics, convert between dp
 * and px, hit-test touches against a view, and build a password dialog whose buttons report to a
 * ResultCallback. showDialog, dismissDialog and toast route their work through postRun, so they
 * can be called from any thread. inputPassword builds and shows its dialog on the calling thread.
 */
package com.evtania.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.support.exceptions.UserCanceledException;
import com.evtania.app.vm.ScreenMetrics;

public class UIHelper {
    /**
     * The screenLayout size bits pick one of four branches, and densityDpi then picks the
     * ScreenSize stored through that branch's setter. Densities: small 20; normal 82, or 90 for
     * XHIGH and 96 for TV/XXHIGH/XXXHIGH; large 125 for TV/XHIGH/XXHIGH/XXXHIGH, otherwise 78;
     * xlarge 125. Example: a normal-size 320 dpi screen gives setNormalScreen(XHDPI) and density
     * 90. An undefined size class matches no branch, so the metrics stay as constructed. A dpi
     * value not listed, such as 420, falls to default and gives UNKNOWN.
     */
    public static ScreenMetrics calculateDensityAndScreenSize(Context context) {
        ScreenMetrics screenMetrics = new ScreenMetrics();
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            screenMetrics.setDensity(20f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:    //120
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:     //213
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.TVDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:    //240
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH: //320
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:   //480
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:  //640
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.XXXHDPI);
                    break;
                default:
                    screenMetrics.setSmallScreen(ScreenMetrics.ScreenSize.UNKNOWN);
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            // This is the default for the normal branch; the TV, XHIGH, XXHIGH and XXXHIGH cases
            // overwrite it.
            screenMetrics.setDensity(82f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:    //120
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:     //213
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.TVDPI);
                    screenMetrics.setDensity(96f);
                    break;
                case DisplayMetrics.DENSITY_HIGH:    //240
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH: //320
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.XHDPI);
                    screenMetrics.setDensity(90f);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:   //480
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.XXHDPI);
                    screenMetrics.setDensity(96f);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:  //640
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.XXXHDPI);
                    screenMetrics.setDensity(96f);
                    break;
                default:
                    screenMetrics.setNormalScreen(ScreenMetrics.ScreenSize.UNKNOWN);
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            // This branch sets no density up front, so every case sets its own value, including
            // default (78).
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:    //120
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.LDPI);
                    screenMetrics.setDensity(78f);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.MDPI);
                    screenMetrics.setDensity(78f);
                    break;
                case DisplayMetrics.DENSITY_TV:     //213
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.TVDPI);
                    screenMetrics.setDensity(125f);
                    break;
                case DisplayMetrics.DENSITY_HIGH:    //240
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.HDPI);
                    screenMetrics.setDensity(78f);
                    break;
                case DisplayMetrics.DENSITY_XHIGH: //320
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.XHDPI);
                    screenMetrics.setDensity(125f);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:   //480
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.XXHDPI);
                    screenMetrics.setDensity(125f);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:  //640
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.XXXHDPI);
                    screenMetrics.setDensity(125f);
                    break;
                default:
                    screenMetrics.setLargeScreen(ScreenMetrics.ScreenSize.UNKNOWN);
                    screenMetrics.setDensity(78f);
            }
        } else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // One density is used for every xlarge bucket; the cases only record the ScreenSize.
            screenMetrics.setDensity(125f);
            switch (context.getResources().getDisplayMetrics().densityDpi) {
                case DisplayMetrics.DENSITY_LOW:    //120
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.LDPI);
                    break;
                case DisplayMetrics.DENSITY_MEDIUM: //160
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.MDPI);
                    break;
                case DisplayMetrics.DENSITY_TV:     //213
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.TVDPI);
                    break;
                case DisplayMetrics.DENSITY_HIGH:    //240
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.HDPI);
                    break;
                case DisplayMetrics.DENSITY_XHIGH: //320
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.XHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:   //480
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.XXHDPI);
                    break;
                case DisplayMetrics.DENSITY_XXXHIGH:  //640
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.XXXHDPI);
                    break;
                default:
                    screenMetrics.setXlargeScreen(ScreenMetrics.ScreenSize.UNKNOWN);
            }
        }
        return screenMetrics;
    }

    //dip/dp转像素
    public static int convertDpToPx(int dp) {
        // The factor uses the system display's measured horizontal xdpi over 160, not the density
        // bucket. Example: xdpi 320 gives a factor of 2, so 10 dp becomes 20 px.
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().xdpi / 160f));
    }

    //像素转dip/dp
    public static int convertPxToDp(int px) {
        // Rounding in both directions can make a round trip drift. With xdpi 240 (factor 1.5), 1
        // px becomes round(0.67) = 1 dp, which converts back to round(1.5) = 2 px.
        return Math.round(px / (Resources.getSystem().getDisplayMetrics().xdpi / 160f));
    }

    /**
     * A null or empty argument list does nothing, and null entries are skipped.
     */
    public static void destroyNavButtons(PDFNavTabButton... buttons) {
        if (buttons != null && buttons.length > 0) {
            for (PDFNavTabButton button : buttons) {
                if (button != null) {
                    button.destroy();
                }
            }
        }
    }

    public static void dismissDialog(Context context, final AlertDialog dialog) {
        // isShowing is checked on the caller's thread when the call is made; dismiss runs later on
        // the main thread.
        if (dialog != null && dialog.isShowing()) {
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }

    public static void inputPassword(Context context, ResultCallback<String> callback) {
        // No neutral button: the positive button passes the typed text to onSuccess, and the
        // negative button passes UserCanceledException to onError.
        inputPassword(context, "确定", "取消", null, callback, null);
    }

    public static void inputPasswordWithRetry(final Context context, final ResultCallback<String> callback) {
        // The neutral "retry" button opens a fresh dialog with the same callback. Because this
        // happens from a click listener, not from a nested call, the stack does not grow, and the
        // callback fires only when a positive or negative button is pressed.
        inputPassword(context, "确定", "取消", "再试一次", callback, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                inputPasswordWithRetry(context, callback);
            }
        });
    }

    public static void postRun(Context context, Runnable runnable) {
        // With an Activity, runOnUiThread runs the task at once if the caller is already on the UI
        // thread. The Handler path always queues the task, even when called from the main thread.
        if (context == null || !(context instanceof Activity)) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            ((Activity) context).runOnUiThread(runnable);
        }
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // This calls the API 16 method directly. ViewTreeObserver throws IllegalStateException if
        // the observer is no longer alive.
        viewTreeObserver.removeOnGlobalLayoutListener(listener);
    }

    public static void showDialog(Context context, final AlertDialog dialog) {
        if (dialog != null) {
            // Only dialog.show() is deferred; the null check happens on the caller's thread.
            postRun(context, new Runnable() {
                @Override
                public void run() {
                    dialog.show();
                }
            });
        }
    }

    public static void toast(final Context context, final String msg) {
        // The context is captured and used when the task runs on the main thread.
        postRun(context, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static boolean touchWithinBounds(MotionEvent event, View view) {
        // A zero-sized view, for example one not yet laid out, never counts as hit.
        if (event == null || view == null || view.getWidth() == 0 || view.getHeight() == 0)
            return false;

        // getRawX and getRawY are screen coordinates, so the view's on-screen origin is used.
        // Right and bottom are inclusive edges. Example: a 50x40 view at (100,200) accepts x in
        // 100..149 and y in 200..239, so rawX 149.5 is outside.
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        final int right = location[0] + view.getWidth() - 1;
        final int bottom = location[1] + view.getHeight() - 1;

        return (!(event.getRawX() > right || event.getRawX() < location[0]))
                && !(event.getRawY() > bottom || event.getRawY() < location[1]);
    }

    public static void  inputPassword(final Context context,
                                       String positiveText,
                                       String negativeText,
                                       String neutralText,
                                       final ResultCallback<String> callback,
                                       DialogInterface.OnClickListener neuteralClickListener) {
        // The 300 width and the 25 margins below are raw pixels, not dp, so the box looks narrower
        // on denser screens.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(300,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp1.gravity = Gravity.CENTER;
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(lp1);
        final EditText input = new EditText(context);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 25;
        lp.rightMargin = 25;
        input.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(input, lp);
        AlertDialog.Builder passwordAlertBuilder = new AlertDialog.Builder(context);
        passwordAlertBuilder.setTitle("请输入密码");
        passwordAlertBuilder.setView(layout);
        passwordAlertBuilder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            // The text is read when the button is clicked, not when the dialog is
                            // built.
                            callback.onSuccess(input.getText().toString());
                        }
                    }
                });

        passwordAlertBuilder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.onError(new UserCanceledException());
                        }
                    }
                });

        // A neutral button is added only when both its text and its listener are given.
        if (neutralText != null && neuteralClickListener != null) {
            passwordAlertBuilder.setNeutralButton(neutralText, neuteralClickListener);
        }
        AlertDialog dialog = passwordAlertBuilder.create();
        // The buttons are coloured in the show listener because AlertDialog creates them only when
        // it is shown. The colours are looked up by resource name through AppCompatResourceImpl.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColor(context, AppCompatResourceImpl.of(context).getColorResId("rhmo_primary")));
                Button negativeButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColor(context, AppCompatResourceImpl.of(context).getColorResId("rhmo_red")));

            }
        });
        // This is shown directly rather than through postRun, so the caller must be on the UI
        // thread.
        dialog.show();
    }

}
