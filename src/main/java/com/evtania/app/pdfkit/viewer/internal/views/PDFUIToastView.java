/*
 * Shows short messages in one TextView in response to PDF_TOAST_INFO broadcasts. A SHOW event
 * fades the text in over 200 ms. When the fade-in ends, a hide is scheduled on a daemon timer,
 * which later fades the text out over 500 ms and marks the view GONE. A HIDE event hides it at
 * once. Only one hide task is pending at a time, and each new message cancels the previous hide so
 * the latest text gets its full duration.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewToastEvent;

import java.util.Timer;
import java.util.TimerTask;

public class PDFUIToastView extends PDFUIView {

    private final TextView toastView;
    @Nullable
    private TimerTask hideTask;
    private Timer timer;

    public PDFUIToastView(PDFUIEditor editor, TextView toastView) {
        super(editor);
        this.toastView = toastView;
        this.timer = new Timer("UIToast", true);
    }

    /**
     * The field keeps the cancelled task until scheduleHide replaces it, and cancelling it again
     * has no effect.
     */
    private void cancelHide() {
        if (this.hideTask != null) {
            this.hideTask.cancel();
            timer.purge();
        }
    }

    private void showToast(String message, PDFViewToastEvent.Duration duration) {
        cancelHide();
        // The running animation is cancelled before the view is reset. Its end or cancel callbacks
        // then run first and cannot undo the alpha, text and visibility set below.
        toastView.animate().cancel();
        toastView.setAlpha(0f);
        toastView.setText(message);
        toastView.setVisibility(View.VISIBLE);
        toastView.animate()
                .alpha(1f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The hide is scheduled only after the fade-in ends, so the display time
                        // counts from full opacity.
                        scheduleHide(getDurationMillis(duration));
                    }
                }).start();
    }

    private void handleToastEvent(PDFViewToastEvent event) {
        switch (event.getType()) {
            case SHOW:
                showToast(event.getMessage(), event.getDuration());
                break;
            case HIDE:
                hide();
                break;
        }
    }

    private void scheduleHide(long delay) {
        cancelHide();
        this.hideTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, and post moves the fade onto the view's
                // UI thread.
                toastView.post(new Runnable() {
                    @Override
                    public void run() {
                        toastView.animate()
                                .setDuration(500)
                                .alpha(0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        // Ending or cancelling the fade calls hide, which marks
                                        // the view GONE and sets alpha back to 1.
                                        hide();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        hide();
                                    }
                                })
                                .start();
                    }
                });
            }
        };
        timer.schedule(hideTask, delay);
    }

    private long getDurationMillis(PDFViewToastEvent.Duration duration) {
        // LONG gives 5000 ms. Any other value, or null, gives 2000 ms.
        return duration != null && duration.equals(PDFViewToastEvent.Duration.LONG) ? 5000 : 2000;
    }

    @Override
    public View getView() {
        return toastView;
    }

    @Override
    protected void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable parcelable) {
        // Every other event type is ignored.
        if (PDFSDKInternalEvent.PDF_TOAST_INFO.equals(eventType)) {
            handleToastEvent((PDFViewToastEvent) parcelable);
        }
    }

    @Override
    public void hide() {
        toastView.setVisibility(View.GONE);
        toastView.setAlpha(1);
    }

    @Override
    public void show() {
        toastView.setVisibility(View.VISIBLE);
    }


    @Override
    public View findView(int resId) {
        return null;
    }

    @Override
    public void release() {
        // A running fade-in schedules its hide when cancelled, so it is cancelled before the timer,
        // whose cancel ends its thread.
        toastView.animate().cancel();
        timer.cancel();
        super.release();
    }

}
