/*
 * Binds an array of menu entries to list rows, each with a title, subtitle, icon and an optional
 * switch. Row taps and switch toggles go to two abstract callbacks that the owner implements.
 * Entries are mutable holders shared with the owner: a toggle writes the new state into the bound
 * entry before the callback runs, and the owner may edit fields and then request a rebind.
 * setEntries and clearEntries only replace the array, so callers must notify the adapter
 * themselves.
 */
package com.evtania.app.pdfkit.viewer.internal.views.assistive;

import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;

public abstract class PDFAssistiveTouchMenuAdapter extends
        RecyclerView.Adapter<PDFAssistiveTouchMenuAdapter.ViewHolder> {

    /**
     * Fields are package-visible and changed in place by both the adapter and its owner. disabled
     * drives the row's enabled state, and hasSwitch decides whether the switch is shown.
     */
    static class MenuEntry {
        int parentId;
        int id;
        String title;
        String subtitle;
        int iconResId;
        boolean hasSwitch;
        boolean switchOn;
        String switchText;
        boolean disabled;

        /**
         * The parameter order differs from the field order (icon before subtitle), so positional
         * callers must follow the parameters.
         */
        MenuEntry(int parentId, int id, String title, int iconResId, String subtitle,
                  boolean hasSwitch, boolean switchOn, String switchText, boolean disabled) {
            this.parentId = parentId;
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.iconResId = iconResId;
            this.hasSwitch = hasSwitch;
            this.switchOn = switchOn;
            this.switchText = switchText;
            this.disabled = disabled;
        }
    }

    private MenuEntry[] entries;

    public PDFAssistiveTouchMenuAdapter(MenuEntry[] menuEntries) {
        entries = menuEntries;
    }

    /**
     * Replaces the array with an empty one and returns the previous length. No change notification
     * is sent here.
     */
    public int clearEntries() {
        int count = entries.length;
        entries = new MenuEntry[0];
        return count;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position must lie within the current array. Swapping the array without notifying the
        // adapter can leave the list asking for positions that no longer exist.
        holder.bind(entries[position]);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.rhmo_pdf_assistive_touch_menu_item, parent, false);
        return new ViewHolder(view);
    }

    protected abstract void onEntryClicked(MenuEntry menuEntry);

    protected abstract void onEntrySwitched(MenuEntry menuEntry);

    public void setEntries(MenuEntry[] menuEntries) {
        entries = menuEntries;
    }

    @Override
    public int getItemCount() {
        return entries.length;
    }

    /**
     * Keeps the entry last bound so that the click listener, which reads the field at tap time,
     * reports whichever entry a recycled row now shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;
        final SwitchCompat switchView;

        MenuEntry entry;

        ViewHolder(View view) {
            super(view);
            rootView = view;
            titleView = (TextView) view.findViewById(R.id.rhmo_menu_title);
            subtitleView = (TextView) view.findViewById(R.id.rhmo_menu_sub_title);
            iconView = (ImageView) view.findViewById(R.id.rhmo_touch_menu_icon);
            switchView = (SwitchCompat) view.findViewById(R.id.rhmo_menu_switch);

            // The entry comes from the switch's tag rather than the holder. Changes are ignored
            // while the tag is null, which is how bind keeps its own setChecked call from reaching
            // onEntrySwitched.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Object tag = buttonView.getTag();
                    if (null != tag && tag instanceof MenuEntry) {
                        MenuEntry entry = (MenuEntry) tag;
                        entry.switchOn = isChecked;
                        onEntrySwitched(entry);
                    }
                }
            });

            // One listener is attached to the row and to each child view, so a tap anywhere
            // reaches onEntryClicked. setDisabled turns off clickability only on the children, so
            // disabled rows still deliver taps and the owner must check the disabled flag.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClicked(entry);
                }
            };

            view.setOnClickListener(clickListener);
            titleView.setOnClickListener(clickListener);
            subtitleView.setOnClickListener(clickListener);
            iconView.setOnClickListener(clickListener);

            view.findViewById(R.id.rhmo_menu_layout).setOnClickListener(clickListener);
        }

        /**
         * Sets enabled, activated, clickable and focusable together on the four child views, so
         * the colour state lists applied in bind switch appearance and the children stop taking
         * touches.
         */
        void setDisabled(boolean disabled) {
            titleView.setEnabled(!disabled);
            subtitleView.setEnabled(!disabled);
            iconView.setEnabled(!disabled);
            switchView.setEnabled(!disabled);

            titleView.setActivated(!disabled);
            subtitleView.setActivated(!disabled);
            iconView.setActivated(!disabled);
            switchView.setActivated(!disabled);

            titleView.setClickable(!disabled);
            subtitleView.setClickable(!disabled);
            iconView.setClickable(!disabled);
            switchView.setClickable(!disabled);

            titleView.setFocusable(!disabled);
            subtitleView.setFocusable(!disabled);
            iconView.setFocusable(!disabled);
            switchView.setFocusable(!disabled);
        }

        public void bind(MenuEntry entry) {
            this.entry = entry;

            titleView.setText(this.entry.title);
            subtitleView.setText(this.entry.subtitle);
            iconView.setImageResource(this.entry.iconResId);

            // The same colour state list is applied to the texts, the switch and, on API 21 and
            // later, the icon tint, so all of them follow the enabled and activated states.
            Resources resources = rootView.getResources();
            titleView.setTextColor(
                    resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            subtitleView.setTextColor(
                    resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            switchView.setTextColor(
                    resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            if (Build.VERSION.SDK_INT >= 21) {
                iconView.setImageTintList(
                        resources.getColorStateList(R.color.rhmo_pdf_tab_nav_button_states));
            }

            // The tag is cleared before setChecked so that the listener skips the programmatic
            // state change.
            if (this.entry.hasSwitch) {
                switchView.setVisibility(View.VISIBLE);
                switchView.setTag(null);
                switchView.setChecked(this.entry.switchOn);
                switchView.setShowText(false);
                switchView.setText(this.entry.switchText);
                // The tag is set on every bind, after the checked state, so the switch always
                // reports against the entry currently bound.
                switchView.setTag(this.entry);
            } else {
                // INVISIBLE rather than GONE keeps the switch's space in the row layout.
                switchView.setVisibility(View.INVISIBLE);
            }

            setDisabled(this.entry.disabled);
        }

        /**
         * Returns the title text currently shown in the row.
         */
        @Override
        public String toString() {
            return titleView.getText().toString();
        }
    }
}
