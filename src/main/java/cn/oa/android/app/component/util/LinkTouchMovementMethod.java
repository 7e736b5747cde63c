/*
 * A LinkMovementMethod that tracks which NoLineClickableSpan is under the finger, so that span can
 * be marked pressed and selected while held. One shared instance from getInstance keeps
 * pressedSpan across events. DOWN sets it, and MOVE clears it once the finger leaves that span.
 * Any other action clears it after letting LinkMovementMethod handle the release.
 */
package cn.oa.android.app.component.util;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 点击链接时显示按下效果的 MovementMethod
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null)
            instance = new LinkTouchMovementMethod();
        return instance;
    }

    /**
     * Shared by every TextView that uses the singleton; it only holds a value between a DOWN and
     * the next release or move-out.
     */
    private NoLineClickableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable,
                                MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(spannable,
                        spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan));
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            NoLineClickableSpan touchedSpan = getPressedSpan(textView,
                    spannable, event);
            // Moving off the span cancels the press for good: pressedSpan becomes null, so the
            // later release skips the click.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // Only a release that still has a pressed span reaches super, which is where
            // LinkMovementMethod fires the link's onClick on ACTION_UP.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                super.onTouchEvent(textView, spannable, event);
            }
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }

        // Always consumes the event, so the TextView never handles these touches itself.
        return true;
    }

    private NoLineClickableSpan getPressedSpan(TextView textView,
                                               Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: padding is subtracted and scroll is
        // added before looking up the line and the character offset.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-width range at the offset returns the spans covering that character; if several
        // overlap, the first one returned wins.
        NoLineClickableSpan[] spans = spannable.getSpans(off, off,
                NoLineClickableSpan.class);
        NoLineClickableSpan pressedSpan = null;
        if (spans.length > 0) {
            pressedSpan = spans[0];
        }
        return pressedSpan;

    }

}
