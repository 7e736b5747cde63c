/*
 * Serves as the base for the editor's navigation tabs, providing retained fragments that inflate
 * the layout a subclass names and expose a title. Subclasses can wire a tab button to a
 * synchronous internal broadcast, tagged with the session id, and an optional follow-up action.
 * onContentReady is an empty hook that subclasses may override.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;

public abstract class PlaceholderFragment extends AbstractFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes while its views are
        // recreated through onCreateView.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater service instead of the one passed in, so
        // getActivity must be non-null here. Because attachToRoot is false, the fragment manager
        // adds the view itself.
        LayoutInflater viewInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return viewInflater.inflate(getLayoutId(), container, false);
    }

    public abstract String getTitle();

    @LayoutRes
    protected abstract int getLayoutId();

    @Override
    public String toString() {
        return "未命名";
    }

    /**
     * Same as bindButtonAction, but with no follow-up action.
     */
    protected void bindEventButton(PDFNavTabButton tabButton, final PDFSDKInternalEvent event, final Parcelable param) {
        bindButtonAction(tabButton, event, param, null);
    }

    protected void bindButtonAction(PDFNavTabButton tabButton,
                                    final PDFSDKInternalEvent event,
                                    final Parcelable param, final Runnable postAction) {
        tabButton.setActionListener(new PDFNavTabButton.ActionListenerAdapter() {
            @Override
            public void onClick(PDFNavTabButton button) {
                // A disabled button broadcasts nothing, and postAction runs only after a broadcast
                // has been sent.
                if (!button.isDisabled()) {
                    PDFInternalIntents.broadcastSync(getContext(), event, param, getSessionId());
                    if (postAction != null) {
                        postAction.run();
                    }
                }
            }
        });
    }

    public void onContentReady() {
        // Subclasses may override
    }
}
