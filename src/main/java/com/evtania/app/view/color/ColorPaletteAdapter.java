/*
 * Supplies colour swatches to an AdapterView and marks one selected index with a check icon.
 * getView reuses item views through a ViewHolder kept in the view's tag, and bind sets each item's
 * colour, border and check tint. A click moves the selection, refreshes every item and reports the
 * colour to the listener. clearSelection sets the index to -1, which matches no position.
 */
package com.evtania.app.view.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtania.app.R;

class ColorPaletteAdapter extends BaseAdapter {
    final int[] colors;
    /**
     * -1 means nothing is selected; bind and the click handler compare it with positions.
     */
    int selectedIndex;
    /**
     * 0 picks the square item layout and any other value picks the circle layout.
     */
    int shape;
    final OnColorSelectedListener listener;

    ColorPaletteAdapter(OnColorSelectedListener listener,
        int[] colors,
        int selectedIndex, @ColorShape int shape) {
        this.listener = listener;
        this.colors = colors;

        this.selectedIndex = selectedIndex;
        this.shape = shape;
    }

    void clearSelection() {
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // The int colour is returned boxed as an Integer.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as IDs, so an ID names the same colour only while the array stays
        // unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(parent.getContext());
            itemView = viewHolder.itemView;
        } else {
            itemView = convertView;
            // Recycled views were built by ViewHolder, which always sets itself as the tag, so the
            // cast holds.
            viewHolder = (ViewHolder) itemView.getTag();
        }
        viewHolder.bind(position);
        return itemView;
    }

    interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final class ViewHolder {
        View itemView;
        ColorPanelView panelView;
        ImageView imageView;

        int panelColor;

        ViewHolder(Context context) {
            // shape 0 is the square layout
            itemView = View.inflate(context,
                shape == 0 ? R.layout.rhmo_cpv_color_item_square : R.layout.rhmo_cpv_color_item_circle,
                null);
            panelView = (ColorPanelView) itemView.findViewById(R.id.cpv_color_panel_view);
            imageView = (ImageView) itemView.findViewById(R.id.cpv_color_image_view);
            // The layout's default border colour, saved so recycled items can get it back after a
            // translucent colour replaced it.
            panelColor = panelView.getBorderColor();
            itemView.setTag(this);
        }

        private void updateCheckIcon(int position) {
            // Luminance of 0.65 or more counts as light and gets a black check so the icon stays
            // visible; pure white (luminance 1.0) gets black. Otherwise the filter is cleared.
            if (position == selectedIndex && ColorUtils.calculateLuminance(colors[position]) >= 0.65) {
                imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            } else {
                imageView.setColorFilter(null);
            }
        }

        private void bindListeners(final int position) {
            // Listeners are set again on every bind so a recycled view reports its current
            // position.
            panelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is refreshed only when the selection changes, but the listener
                    // fires even when the selected item is clicked again.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                    listener.onColorSelected(colors[position]);
                }
            });
            panelView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    panelView.showHint();
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }

        void bind(final int position) {
            int color = colors[position];
            int alpha = Color.alpha(color);
            panelView.setColor(color);
            // Resource 0 clears the image for unselected items.
            imageView.setImageResource(selectedIndex == position ? R.drawable.rhmo_cpv_preset_checked : 0);
            // Fully opaque colours tint the check by luminance. For alpha up to 0xa5 (165), OR-ing
            // 0xff000000 gives an opaque border, so 0x80FF0000 gets a 0xFFFF0000 border and a
            // black check. Alpha from 166 to 254 keeps the default border with a white check.
            if (alpha != 255) {
                if (alpha <= 0xa5) {
                    panelView.setBorderColor(0xff000000 | color);
                    imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                } else {
                    panelView.setBorderColor(panelColor);
                    imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                }
            } else {
                updateCheckIcon(position);
            }
            bindListeners(position);
        }
    }
}
