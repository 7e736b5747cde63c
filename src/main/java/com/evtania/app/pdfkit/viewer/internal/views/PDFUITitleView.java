/*
 * Wraps an existing TextView as the viewer's title so callers can set its text and color. It
 * ignores every broadcast event, and hide and show leave the title's visibility as it is.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;

public class PDFUITitleView extends PDFUIView {

    private final TextView titleView;

    public PDFUITitleView(PDFUIEditor editor, TextView titleView) {
        super(editor);
        this.titleView = titleView;
    }

    @Override
    public View getView() {
        return titleView;
    }

    @Override
    protected void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable eventArgs) {

    }

    @Override
    public void hide() {

    }

    @Override
    public void show() {

    }

    /**
     * Both setters do nothing when no TextView was given.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
    public void setTitleColor(@ColorInt int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * The title has no child views to search, so this always returns null.
     */
    @Override
    public View findView(int resId) {
        return null;
    }
}
