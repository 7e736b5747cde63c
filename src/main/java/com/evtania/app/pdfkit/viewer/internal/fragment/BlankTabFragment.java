/*
 * Shows a user-defined navigation tab as a row of action buttons and spacers, and reports user
 * actions as UserDefinedTabActionEvent broadcasts. Callers supply the list with setActionButtons
 * and the tab with setTab. refreshActionButtons builds the row from that list once onViewCreated
 * has found the container. Clicks and option picks send an id, while the selection notifications
 * send the tab; all of them use PDF_CUSTOM_TAB_BUTTON_ACTION and the host session.
 */
package com.evtania.app.pdfkit.viewer.internal.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdf.navigation.impl.SimpleActionButton;
import com.evtania.app.pdf.navigation.impl.SpaceActionButton;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabActionEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.button.PDFNavTabButton;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlankTabFragment extends PlaceholderFragment implements PDFNavTabButton.ActionListener {

    private String title;

    /**
     * This is the fragment's own copy of the buttons to show. onDetach empties it, so after a
     * detach the row stays empty until a new list is set.
     */
    private ArrayList<CustomNavigationTab.ActionButton> actionButtons = new ArrayList<>();
    private LinearLayout container;
    /**
     * Sent with the selected and unselected notifications, and null until setTab is called.
     */
    private CustomNavigationTab.Tab tab;

    public BlankTabFragment() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void onOptionSelected(int option) {
        // The option value from the button becomes the event's buttonId, and the type OPTION_ITEM
        // lets receivers tell it apart from a direct click.
        InternalIntents.broadcastSync(
                getContext(),
                InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
                new UserDefinedTabActionEvent(option, UserDefinedTabActionEvent.Type.OPTION_ITEM),
                getSessionId());
    }

    @Override
    public void onClick(PDFNavTabButton view) {
        // Sends the id that refreshActionButtons gave this button, so ids from the ActionButton
        // list reach receivers unchanged.
        InternalIntents.broadcastSync(
                getContext(),
                InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
                new UserDefinedTabActionEvent(view.getButtonId(), UserDefinedTabActionEvent.Type.ACTION_BUTTON),
                getSessionId());
    }

    @Override
    public void onDetach() {
        // Each PDFNavTabButton child is destroyed, while spacers and dividers are skipped. The
        // container null check covers a fragment detached before its view was created.
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof PDFNavTabButton) {
                ((PDFNavTabButton) child).destroy();
            }
        }

        actionButtons.clear();
        super.onDetach();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // The layout must contain a LinearLayout with id action_buttons, and the row is built
        // right away from whatever list was set before the view existed.
        container = (LinearLayout) v.findViewById(R.id.action_buttons);
        refreshActionButtons();
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * This tab reacts to no incoming internal events; all of its traffic goes out.
     */
    @Override
    protected void onEvent(PDFSDKInternalEvent eventName, Parcelable eventArgs) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.rhmo_pdf_editor_nav_tab_blank;
    }

    /**
     * Does nothing before onViewCreated. After that, setActionButtons does not redraw, so callers
     * must call this method again after changing the list. Each call clears the row and re-adds
     * views in list order.
     */
    public void refreshActionButtons() {
        if (container != null) {
            container.removeAllViews();
            for (CustomNavigationTab.ActionButton btn : actionButtons) {
                if (btn instanceof SpaceActionButton) {
                    SpaceActionButton spaceItem = (SpaceActionButton) btn;
                    // A space type not handled in this switch adds no view.
                    switch (spaceItem.getSpaceType()) {
                        case DEFAULT: {
                            Space layoutSpace = new Space(getActivity());
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(spaceItem.getSpaceWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                            container.addView(layoutSpace, layoutParams);
                            break;
                        }
                        case DIVIDER: {
                            Space layoutSpaceLeft = new Space(getActivity());
                            Space layoutSpaceRight = new Space(getActivity());
                            FrameLayout divider = new FrameLayout(getActivity());
                            LinearLayout.LayoutParams leftSpaceParams = new LinearLayout.LayoutParams(spaceItem.getSpaceWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                            LinearLayout.LayoutParams rightSpaceParams = new LinearLayout.LayoutParams(spaceItem.getSpaceWidth(), LinearLayout.LayoutParams.MATCH_PARENT);
                            // The divider is 1 by 10 pixels and sits between two spaces of
                            // spaceWidth each; with spaceWidth 8, the item takes 8 + 1 + 8 = 17
                            // pixels of the row.
                            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(1, 10);
                            divider.setBackgroundResource(R.color.rhmo_window_background);
                            container.addView(layoutSpaceLeft, leftSpaceParams);
                            container.addView(divider, dividerParams);
                            container.addView(layoutSpaceRight, rightSpaceParams);
                            break;
                        }
                    }
                } else if (btn instanceof SimpleActionButton) {
                    // Each option entry becomes a ButtonOptions made from its title and id; null
                    // or empty options leave the button without a list.
                    PDFNavTabButton tabButton = new PDFNavTabButton(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    container.addView(tabButton, layoutParams);
                    tabButton.setButtonId(btn.getId());
                    tabButton.setIconResource(btn.getIcon());
                    tabButton.setLabelText(btn.getTitle());
                    tabButton.setButtonEnabled(btn.isEnabled());
                    CustomNavigationTab.ActionButton.Options options = btn.getOptions();
                    if (options != null && !options.isEmpty()) {
                        Iterator<CustomNavigationTab.ActionButton.OptionEntry> it = options.iterator();
                        List<PDFNavTabButton.ButtonOptions> opts = new ArrayList<>();
                        while (it.hasNext()) {
                            CustomNavigationTab.ActionButton.OptionEntry e = it.next();
                            opts.add(new PDFNavTabButton.ButtonOptions(e.getTitle(), e.getId()));
                        }
                        tabButton.setOptions(opts);
                    }
                    // This fragment listens to every button. The button id set above is what
                    // onClick broadcasts.
                    tabButton.setActionListener(this);
                } else {
                    // Any other ActionButton type is logged and left out, and the remaining
                    // buttons are still added.
                    Log.e("示例科技", "无效的ActionButton: " + btn);
                }
            }
        }
    }

    /**
     * Uses the tab from setTab; buttonId is 0 in this event because the tab constructor does not
     * set it.
     */
    public void notifyTabSelected() {
        InternalIntents.broadcastSync(
                getContext(),
                InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
                new UserDefinedTabActionEvent(tab, UserDefinedTabActionEvent.Type.TAB_SELECTED),
                getSessionId());
    }

    public void notifyTabUnselected() {
        InternalIntents.broadcastSync(
                getContext(),
                InternalEventType.TypeName.PDF_CUSTOM_TAB_BUTTON_ACTION,
                new UserDefinedTabActionEvent(tab, UserDefinedTabActionEvent.Type.TAB_UNSELECTED),
                getSessionId());
    }

    /**
     * Copies the elements into the fragment's own list, so later changes to the caller's list do
     * not show, and null just clears it.
     */
    public void setActionButtons(ArrayList<CustomNavigationTab.ActionButton> actionButtons) {
        this.actionButtons.clear();
        if (actionButtons != null) {
            this.actionButtons.addAll(actionButtons);
        }
    }

    public void setTab(CustomNavigationTab.Tab tab) {
        this.tab = tab;
    }
}
