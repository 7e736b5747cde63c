/*
 * Bottom-sheet dialog fragment with a cancel button and a close button that forward clicks to a
 * Listener. On attach, the listener is taken from the parent fragment if there is one, otherwise
 * from the host activity, and the cast fails with ClassCastException if that object does not
 * implement Listener. Clicks after onDetach are ignored because the listener is cleared there. An
 * optional secondary line is shown only when text was set before the view was created.
 */
package com.evtania.app.view.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.StringUtils;

public class CancelTaskDialog extends BottomSheetDialogFragment {

    private Listener listener;
    private Button cancelButton;

    private String secondaryText;

    public interface Listener {
        void onCloseRequested();

        void onCancelRequested();
    }

    /**
     * Only valid after onViewCreated, since cancelButton is assigned there and is null before
     * that.
     */
    public void disableCancelButton() {
        cancelButton.setEnabled(false);
        cancelButton.setText(R.string.rhmo_cancel_operation_strike);
        cancelButton.setTextColor(ContextCompat.getColor(getContext(), R.color.rhmo_text_disabled));
    }

    /**
     * Read only in onViewCreated, so it must be called before the view is created to have any
     * effect.
     */
    protected void setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            listener = (Listener) fragment;
        } else {
            listener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rhmo_dialog_cancel_loading, container, false);
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView hintLabel = view.findViewById(R.id.textViewSecondary);
        // A marquee scrolls only when the view is single-line and selected. A repeat limit of -1
        // keeps it scrolling indefinitely.
        if (StringUtils.validString(secondaryText)) {
            hintLabel.setVisibility(View.VISIBLE);
            hintLabel.setText(secondaryText);

            hintLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            hintLabel.setMarqueeRepeatLimit(-1);
            hintLabel.setSingleLine(true);
            hintLabel.setSelected(true);
        } else {
            hintLabel.setVisibility(View.GONE);
        }

        cancelButton = view.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelRequested();
                }
            }
        });

        Button closeButton = view.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseRequested();
                }
            }
        });

    }
}
