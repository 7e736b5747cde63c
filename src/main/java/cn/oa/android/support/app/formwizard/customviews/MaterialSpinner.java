/*
 * Wraps every adapter set on the spinner in HintAdapter, which adds an entry at position 0 and
 * moves the real entries up by one. That entry shows the error in red when one is set, else the
 * hint in grey. Setting the hint or the error notifies the wrapper so the shown entry is rebuilt,
 * and changes in the wrapped adapter reach the spinner through an observer the wrapper registers.
 */
package cn.oa.android.support.app.formwizard.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * Spinner whose first entry is its hint: an adapter set on it is shown from position 1 on, and
 * position 0 (the hint, shown grey) means nothing is chosen. The floating label is the title of
 * the choice dialog.
 */
public class MaterialSpinner extends Spinner {

    /**
     * Never null: setHint turns null into an empty string.
     */
    private CharSequence hint = "";
    private CharSequence error;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint == null ? "" : hint;
        // getAdapter returns the HintAdapter installed by setAdapter below, so the cast holds once
        // an adapter is set.
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    public void setFloatingLabelText(CharSequence text) {
        setPrompt(text);
    }

    /**
     * The error is shown in place of the hint while nothing is chosen.
     */
    public void setError(CharSequence error) {
        this.error = error;
        if (getAdapter() != null) {
            ((BaseAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Null stays null so the spinner can be cleared.
        super.setAdapter(adapter == null ? null : new HintAdapter(adapter));
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter adapter;

        HintAdapter(SpinnerAdapter adapter) {
            this.adapter = adapter;
            // Forwarding onChanged refreshes the wrapper whenever the wrapped adapter changes;
            // only onChanged is forwarded.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // With three options the positions are 0 to 3, and position 2 maps to option 1 of the
            // wrapped adapter.
            return adapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            // The hint has no item, so a selection at 0 reads as null.
            return position == 0 ? null : adapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : adapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not passed on, so a view restyled as the hint is never handed to the
            // wrapped adapter for reuse.
            return position == 0 ? hintView(parent) : adapter.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(parent) : adapter.getDropDownView(position - 1, null, parent);
        }

        private View hintView(ViewGroup parent) {
            // The hint borrows the first option's view so it matches the options' layout, which
            // needs that view to be a TextView; with no options a plain TextView is made.
            TextView view = adapter.getCount() > 0 ? (TextView) adapter.getView(0, null, parent) : new TextView(parent.getContext());
            boolean hasError = error != null && error.length() > 0;
            view.setText(hasError ? error : hint);
            view.setTextColor(hasError ? Color.RED : Color.GRAY);
            return view;
        }
    }
}
