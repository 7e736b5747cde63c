/*
 * No-op ColorPickerDialogListener, so callers override only the callbacks they need.
 */
package com.evtania.app.view.color;

public class ColorPickerDialogListenerAdapter implements ColorPickerDialogListener {

    @Override
    public void onColorChanged(int dialogId, int color) {
        // NOP
    }

    @Override
    public void onColorPicked(int newColor) {
        // NOP
    }
}
