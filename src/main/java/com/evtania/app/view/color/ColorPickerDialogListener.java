/*
 * Callbacks for a colour picker dialog's live changes and final pick.
 */
package com.evtania.app.view.color;

import android.support.annotation.ColorInt;

public interface ColorPickerDialogListener {
    void onColorChanged(int dialogId, @ColorInt int color);

    void onColorPicked(int newColor);
}
