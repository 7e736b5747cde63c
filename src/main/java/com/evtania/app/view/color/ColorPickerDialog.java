/*
 * Builds and shows an alert dialog holding a six-column grid of 22 preset colours. The Builder
 * collects options. show() finds the preset that matches the starting colour, connects the grid's
 * selection callback to the listener, and closes the dialog once a colour is picked.
 */
package com.evtania.app.view.color;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;

/**
 * A dialog that offers a palette of preset colors. The chosen color goes to the listener.
 */
public class ColorPickerDialog {

    /**
     * The preset palette.
     */
    static final int[] PRESETS = {
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E,
            0xFF607D8B, 0xFF444444, 0xFF000000, 0xFFFFFFFF
    };

    /**
     * Starts a fresh Builder with black as the starting colour and no listener.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private int dialogType;
        private boolean allowCustom = true;
        private int dialogId;
        private int color = 0xFF000000;
        private boolean showAlphaSlider;
        private ColorPickerDialogListener listener;

        /**
         * Sets the dialog type (1 = presets).
         */
        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        /**
         * Sets whether a custom color may be chosen besides the presets.
         */
        public Builder setAllowCustom(boolean allowCustom) {
            this.allowCustom = allowCustom;
            return this;
        }

        /**
         * Sets the id reported with the chosen color.
         */
        public Builder setDialogId(int dialogId) {
            this.dialogId = dialogId;
            return this;
        }

        /**
         * Sets the color selected when the dialog opens.
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Sets whether transparency may be chosen.
         */
        public Builder setShowAlphaSlider(boolean showAlphaSlider) {
            this.showAlphaSlider = showAlphaSlider;
            return this;
        }

        public Builder setColorPickerDialogListener(ColorPickerDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog over the activity.
         */
        public void show(Activity activity) {
            // -1 means no preset matches. The loop keeps the last match, so a colour listed twice
            // selects its later cell. The default 0xFF000000 gives index 20.
            int selected = -1;
            for (int i = 0; i < PRESETS.length; i++) {
                if (PRESETS[i] == color) {
                    selected = i;
                }
            }
            // A one-element array lets the anonymous callback reach the dialog, which is created
            // only after the adapter. If a tap came before creation, the slot would still be null,
            // which is why it is checked before dismiss.
            final AlertDialog[] dialog = new AlertDialog[1];
            GridView grid = new GridView(activity);
            grid.setNumColumns(6);
            grid.setAdapter(new ColorPaletteAdapter(new ColorPaletteAdapter.OnColorSelectedListener() {
                @Override
                public void onColorSelected(int newColor) {
                    // The listener first gets onColorChanged with the dialog id, then
                    // onColorPicked with the same colour. With no listener set, a tap only closes
                    // the dialog.
                    if (listener != null) {
                        listener.onColorChanged(dialogId, newColor);
                        listener.onColorPicked(newColor);
                    }
                    if (dialog[0] != null) {
                        dialog[0].dismiss();
                    }
                }
            }, PRESETS, selected, 0));
            // The title and button text are literal strings, not resources. The negative button
            // only dismisses the dialog and never calls the listener.
            dialog[0] = new AlertDialog.Builder(activity)
                    .setTitle("选择颜色")
                    .setView(grid)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.dismiss();
                        }
                    })
                    .create();
            dialog[0].show();
        }
    }
}
