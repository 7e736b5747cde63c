/*
 * Drives the viewer's bottom bar, which has an orientation label, a page seek bar and a status
 * label. The orientation label opens a popup menu that switches between horizontal and vertical
 * paging. Releasing the seek bar at a new position broadcasts a page-jump event. Incoming
 * broadcasts reach dispatchEvent, which either shows a status text or moves the seek bar. Each
 * status update shares one daemon Timer and one pending hideTask, so a newer status cancels the
 * older fade-out. release stops both.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewOrientationChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexJumped;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.vm.PageOrientation;

import java.util.Timer;
import java.util.TimerTask;

public class PDFUIFooterView extends PDFUIView {

    private TextView orientationLabel;
    private TextView statusLabel;
    private SeekBar indexSeekBar;
    private PopupMenu orientationMenu;
    /**
     * The single pending fade-out of the status label. It is replaced on each status update and
     * set to null by release.
     */
    @Nullable
    private TimerTask hideTask;
    /**
     * Runs hide tasks on its own daemon thread named "PageStatus". It is null after release.
     */
    @Nullable
    private Timer timer;
    /**
     * Root of the footer layout. getView returns it, and findView searches only under it, so the
     * labels and the seek bar must be its descendants.
     */
    private LinearLayout container;

    public PDFUIFooterView(PDFUIEditor editor, LinearLayout container) {
        super(editor);
        // Must be assigned before the findView calls below, because the overridden findView
        // searches this container.
        this.container = container;
        this.orientationLabel = (TextView) findView(getAppResources().getIdResId("page_orientation_label"));
        this.statusLabel = (TextView) findView(getAppResources().getIdResId("page_status_label"));
        this.indexSeekBar = (SeekBar) findView(getAppResources().getIdResId("rhmo_index_seekbar"));

        indexSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Seek bar progress at the start of a touch. It lets a drag that ends where it began
            // skip the broadcast.
            private int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only a finished drag that changed the position broadcasts. onProgressChanged is
                // empty, so calls to setProgress from updatePageIndex or updatePageInfo never send
                // a jump event. Example: a drag from 4 to 9 sends PDFViewPageIndexJumped(9), the
                // raw zero-based progress.
                if (lastProgress != seekBar.getProgress()) {
                    lastProgress = seekBar.getProgress();
                    PDFUIFooterView.this.broadcastEvent(PDFSDKInternalEvent.PAGE_INDEX_JUMPED,
                            new PDFViewPageIndexJumped(lastProgress));
                }
            }
        });
        // Anchoring the menu to orientationLabel makes it pop up at the label.
        this.orientationMenu = new PopupMenu(this.getContext(), orientationLabel);
        this.orientationMenu.inflate(R.menu.rhmo_pdf_page_orientation);
        this.orientationMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Any item other than rhmo_page_horizontal selects vertical mode.
                boolean horizontal = menuItem.getItemId() == R.id.rhmo_page_horizontal;
                // horizontalMode is a static field, so it is shared by every ReaderView in the
                // process, not set per reader.
                ReaderView.horizontalMode = horizontal;
                PDFViewOrientationChanged orientationChanged = horizontal ?
                        PDFViewOrientationChanged.horizontal() : PDFViewOrientationChanged.vertical();
                // Only the label changes here. No orientation event is broadcast from this
                // handler.
                PDFUIFooterView.this.updateOrientation(orientationChanged);
                return true;
            }
        });
        this.orientationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                orientationMenu.show();
            }
        });
        // A daemon timer thread does not keep the process alive on its own.
        this.timer = new Timer("PageStatus", true);
    }

    /**
     * Empty, so the footer's visibility is not changed by hide or show.
     */
    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * 更新提示信息
     */
    private void updateOrientation(@Nullable PDFViewOrientationChanged orientationChanged) {
        // A null event or a null orientation clears the label.
        if (orientationChanged == null || orientationChanged.getOrientation() == null) {
            orientationLabel.setText("");
            return;
        }
        orientationLabel.setText(orientationChanged.getOrientation().getOrientationInfo());
    }

    /**
     * 更新viewfooter进度
     */
    private void updatePageIndex(@Nullable PDFViewPageIndexChanged indexChanged) {
        if (indexChanged == null) {
            return;
        }
        // getPageIndex is used as the page count and getTargetPageIndex as a one-based page. Both
        // must be positive. The update is skipped when the bar already shows the target. Example:
        // count 10 and target 3 give max 9 and progress 2.
        if (indexChanged.getPageIndex() > 0 && indexChanged.getTargetPageIndex() > 0
                && indexChanged.getTargetPageIndex() - 1 != indexSeekBar.getProgress()) {
            indexSeekBar.setMax(indexChanged.getPageIndex() - 1);
            indexSeekBar.setProgress(indexChanged.getTargetPageIndex() - 1);
        }

    }

    private void showStatus(@Nullable PDFViewStatusChanged event) {
        // A null event or a null status clears the label, but a hide is still scheduled.
        if (event == null || event.getStatus() == null) {
            statusLabel.setText("");
        } else {
            statusLabel.setText(event.getStatus());
        }
        scheduleStatusHide();
    }

    private void scheduleStatusHide() {
        //任务排队，取消前一个待执行的消息
        if (hideTask != null) {
            // purge removes the cancelled task from the timer queue so cancelled tasks do not pile
            // up.
            hideTask.cancel();
            timer.purge();
        }
        hideTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer thread, so post moves the animation onto the
                // label's UI thread.
                statusLabel.post(new Runnable() {
                    @Override
                    public void run() {
                        // Fades out over 500 ms. Whether the fade ends or is cancelled, the text
                        // is cleared and alpha is set back to 1, so the next status appears fully
                        // opaque.
                        statusLabel.animate()
                                .setDuration(500)
                                .alpha(0)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationCancel(Animator animation) {
                                        resetStatusLabel();
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        resetStatusLabel();
                                    }

                                    private void resetStatusLabel() {
                                        statusLabel.setText("");
                                        statusLabel.setAlpha(1f);
                                    }
                                })
                                .start();
                    }
                });
            }
        };
        // The fade starts 2000 ms after the latest status. Example: two statuses 1.5 s apart, and
        // only the second task runs, 2 s after it arrived.
        timer.schedule(hideTask, 2000);
    }

    @Override
    protected void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable eventArgs) {
        // Only status and page-index changes are handled here. Every other event type is ignored.
        switch (eventType) {
            case PDF_STATUS_CHANGED: {
                showStatus((PDFViewStatusChanged) eventArgs);
            }
            break;
            case PAGE_INDEX_CHANGED:
                updatePageIndex((PDFViewPageIndexChanged) eventArgs);
                break;
        }
    }

    /**
     * orientation must not be null because it is dereferenced. currentIndex is one-based.
     */
    public void updatePageInfo(int currentIndex, int countOfPage, PageOrientation orientation) {
        orientationLabel.setText(orientation.getOrientationInfo());
        // Documents of 1 to 3 pages hide the seek bar. INVISIBLE keeps its space in the layout.
        // Example: 10 pages with current page 1 give max 9 and progress 0.
        if (countOfPage < 4) {
            indexSeekBar.setVisibility(View.INVISIBLE);
        } else {
            indexSeekBar.setVisibility(View.VISIBLE);
            indexSeekBar.setMax(countOfPage - 1);
            indexSeekBar.setProgress(currentIndex - 1);
        }
    }

    @Override
    public void release() {
        // Cancelling the timer ends its thread. The pending task is cancelled as well, and then
        // super.release unregisters the broadcast receiver.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
        super.release();
    }

    @Override
    public View findView(int resId) {
        return container.findViewById(resId);
    }

}
