/*
 * Drives the editor's additional navigation-bar controls: the account, close and expand buttons
 * and the left and right controller groups inside one LinearLayout. The constructor fixes the
 * close-button placement from a navigation spec and wires the clicks to broadcast internal events
 * synchronously. Afterwards, dispatchEvent receives mode and navigation events and turns them into
 * enabling or disabling the expand button, or into showing or hiding the whole container. A pair
 * of visibility flags is kept next to this but is only read and written by callers; show() and
 * hide() never touch it.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.mod.NavigationBarSpecification;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadOnlyModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIAdditionalNavControllers extends PDFUIView {

    private final LinearLayout container;
    private final NavigationBarSpecification navSpec;
    private View leftControllers;
    private View rightControllers;

    public PDFUIAdditionalNavControllers(PDFUIEditor pdfuiEditor,
                                         LinearLayout llNavAdditionalControllers,
                                         NavigationBarSpecification customNavSpec) {
        super(pdfuiEditor);
        this.container = llNavAdditionalControllers;
        // The spec is copied into a new object so later changes to the caller's instance do not
        // move the buttons; without a spec the default is START placement with icons rather than
        // text.
        if (customNavSpec != null) {
            this.navSpec = new NavigationBarSpecification(customNavSpec.getButtonsDirection(),
                    customNavSpec.isPreferText());
        } else {
            this.navSpec = new NavigationBarSpecification(NavigationBarSpecification.ButtonsDirection.START,
                    false);
        }

        // Both groups must be found before the showStart/EndCloseButtons calls below, which
        // dereference them without null checks.
        this.leftControllers = findView(this.getAppResources().getIdResId("editor_nav_additional_controllers_left"));
        this.rightControllers = findView(this.getAppResources().getIdResId("editor_nav_additional_controllers_right"));

        // account_button
        bindBroadcastClick(accountButton(), PDFSDKInternalEvent.ACCOUNT_INFO);

        // close_button
        bindBroadcastClick(closeButton(), PDFSDKInternalEvent.FILE_CLOSE);

        // The close action can come from three views (the start icon and the end icon or text),
        // and each one broadcasts FILE_CLOSE, so the placement chosen below only decides which of
        // them is visible.
        bindBroadcastClick(rightControllers.findViewById(R.id.nav_right_close_button), PDFSDKInternalEvent.FILE_CLOSE);
        bindBroadcastClick(rightControllers.findViewById(R.id.nav_right_close_button_text), PDFSDKInternalEvent.FILE_CLOSE);

        if (navSpec.getButtonsDirection() == NavigationBarSpecification.ButtonsDirection.END) {
            showEndCloseButtons();
        } else {
            showStartCloseButtons();
        }
    }

    /**
     * visibleState and previousVisibleState form a small change tracker; show() and hide() do not
     * update them, so callers must keep them in step through setVisibleState.
     */
    private AtomicBoolean visibleState = new AtomicBoolean(true);
    private AtomicBoolean previousVisibleState = new AtomicBoolean(true);


    /**
     * A non-empty navigation-tab creator shows the whole container and an empty one hides it.
     */
    private void applyUserDefinedNavResponse(PDFNavTabResponseUserDefined userDefinedNavResp) {
        if (!userDefinedNavResp.getNavigationTabCreator().isEmpty()) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Content, free-draw and stamp-enter modes disable the expand button, while read, read-only
     * and stamp-exit modes enable it; a null event or a null mode leaves the button unchanged.
     */
    private void onContentModeChanged(PDFViewContentModeEvent pdfviewContentModeEvent) {
        if (pdfviewContentModeEvent != null && pdfviewContentModeEvent.getViewMode() != null) {
            disableExpandButton();
        }
    }

    private void onFreeDrawModeChanged(final PDFViewFreeDrawModeEvent pdfviewFreeDrawModeEvent) {
        if (pdfviewFreeDrawModeEvent != null && pdfviewFreeDrawModeEvent.getViewMode() != null) {
            disableExpandButton();
        }
    }

    private void onReadModeChanged(PDFViewReadModeEvent pdfviewReadModeEvent) {
        if (pdfviewReadModeEvent != null && pdfviewReadModeEvent.getViewMode() != null) {
            enableExpandButton();
        }
    }

    private void onReadOnlyModeChanged(PDFViewReadOnlyModeEvent pdfviewReadOnlyModeEvent) {
        if (pdfviewReadOnlyModeEvent != null && pdfviewReadOnlyModeEvent.getViewMode() != null) {
            enableExpandButton();
        }
    }

    private void onStampModeChanged(PDFViewStampModeEvent pdfviewStampModeEvent) {
        if (pdfviewStampModeEvent != null && pdfviewStampModeEvent.getType() != null) {
            switch (pdfviewStampModeEvent.getType()) {
                case EXIT: {
                    enableExpandButton();
                    break;
                }
                case ENTER: {
                    disableExpandButton();
                    break;
                }
            }
        }
    }

    /**
     * A null view or event is ignored, so a layout without one of the close views still
     * constructs.
     */
    private void bindBroadcastClick(View view, final PDFSDKInternalEvent event) {
        if (view != null && event != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The event carries no payload, and the session id tags it for this editor's
                    // receivers; the synchronous send means those receivers have already run when
                    // onClick returns.
                    PDFInternalIntents.broadcastSync(
                            PDFUIAdditionalNavControllers.this.getContext(),
                            event,
                            null,
                            PDFUIAdditionalNavControllers.this.getSessionId());
                }
            });
        }
    }

    @Override
    protected void dispatchEvent(final PDFSDKInternalEvent eventEnum, final Parcelable parcelableEvent) {
        // The switch and the event type decide which payload class is cast to, so a sender must
        // pair each event with its matching Parcelable; any other event is ignored.
        switch (eventEnum) {
            case SET_READ_MODE:
                onReadModeChanged((PDFViewReadModeEvent) parcelableEvent);
                break;
            case SET_READ_ONLY_MODE:
                onReadOnlyModeChanged((PDFViewReadOnlyModeEvent) parcelableEvent);
                break;
            case SET_CONTENT_MODE:
                onContentModeChanged(((PDFViewContentModeEvent) parcelableEvent));
                break;
            case SET_FREE_DRAW_MODE:
                onFreeDrawModeChanged((PDFViewFreeDrawModeEvent) parcelableEvent);
                break;
            case SET_STAMP_MODE:
                onStampModeChanged((PDFViewStampModeEvent) parcelableEvent);
                break;
            case USER_DEFINED_NAV_RESPONSE:
                applyUserDefinedNavResponse((PDFNavTabResponseUserDefined) parcelableEvent);
                break;
        }
    }

    @Override
    public void hide() {
        // GONE also removes the container from layout, so the navigation bar reflows without it.
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the current flag into the previous one, so hasStateChanged returns false until the
     * next setVisibleState call that changes the value.
     */
    public void saveVisibleState() {
        previousVisibleState.set(visibleState.get());
    }


    public void disableAccountButton() {
        ViewUtils.disableImageView(getContext(), accountButton());
    }

    public void disableCloseButton() {
        ViewUtils.disableImageView(getContext(), closeButton());
    }

    public void disableExpandButton() {
        ViewUtils.disableImageView(getContext(), expandButton());
    }


    public void enableAccountButton() {
        // Enabling restores a fixed drawable for each button, so changing a button's icon also
        // means changing it here.
        ViewUtils.enableImageView(accountButton(), R.drawable.ic_account_circle_white_36dp);
    }

    public void enableCloseButton() {
        ViewUtils.enableImageView(closeButton(), R.drawable.ic_close_white_24dp);
    }

    public void enableExpandButton() {
        ViewUtils.enableImageView(expandButton(), R.drawable.ic_keyboard_arrow_up_white_24dp);
    }


    /**
     * The buttons are looked up by resource name on each call rather than cached, and each lookup
     * returns null if the layout lacks that id.
     */
    public ImageView accountButton() {
        return (ImageView) container.findViewById(getAppResources().getIdResId("nav_account_button"));
    }

    public ImageView closeButton() {
        return (ImageView) container.findViewById(getAppResources().getIdResId("nav_close_button"));
    }

    public ImageView expandButton() {
        return (ImageView) container.findViewById(getAppResources().getIdResId("nav_expand_button"));
    }

    @Override
    public LinearLayout getView() {
        return container;
    }

    public boolean isVisibleState() {
        return visibleState.get();
    }


    /**
     * The group is looked up again here rather than read from the cached field; both resolve the
     * same resource name within the container.
     */
    public void setLeftControllersVisibility(int visibility) {
        View leftView = findView(this.getAppResources().getIdResId("editor_nav_additional_controllers_left"));
        leftView.setVisibility(visibility);
    }

    public void setRightControllersVisibility(int visibility) {
        View rightView = findView(this.getAppResources().getIdResId("editor_nav_additional_controllers_right"));
        rightView.setVisibility(visibility);
    }


    /**
     * Example: with visibleState true, setVisibleState(false) stores previous=true and
     * current=false, so this returns true; a later saveVisibleState makes both false and it
     * returns false.
     */
    public boolean hasStateChanged() {
        return previousVisibleState.get() != visibleState.get();
    }

    public void setVisibleState(boolean visible) {
        this.previousVisibleState.set(this.visibleState.get());
        this.visibleState.set(visible);
    }

    @Override
    public View findView(final int resId) {
        return container.findViewById(resId);
    }

    /**
     * Show close buttons at the start of the navbar.
     */
    private void showStartCloseButtons() {
        // All three views must exist in the layout, because none of these lookups is null-checked.
        final View startCloseButtonView = leftControllers.findViewById(R.id.nav_close_button);
        startCloseButtonView.setVisibility(View.VISIBLE);
        final View endCloseButtonView = rightControllers.findViewById(R.id.nav_right_close_button);
        endCloseButtonView.setVisibility(View.GONE);
        final View endCloseTextButtonView = rightControllers.findViewById(R.id.nav_right_close_button_text);
        endCloseTextButtonView.setVisibility(View.GONE);
    }

    /**
     * Show close buttons at the end of the navbar.
     */
    private void showEndCloseButtons() {
        final View startCloseButtonView = leftControllers.findViewById(R.id.nav_close_button);
        startCloseButtonView.setVisibility(View.GONE);
        // With the buttons at the end, preferText picks the text close button over the icon;
        // exactly one of the two is left VISIBLE and the start icon is always hidden.
        if (navSpec != null && navSpec.isPreferText()) {
            final View endCloseButtonView = rightControllers.findViewById(R.id.nav_right_close_button);
            endCloseButtonView.setVisibility(View.GONE);
            final View endCloseTextButtonView = rightControllers.findViewById(R.id.nav_right_close_button_text);
            endCloseTextButtonView.setVisibility(View.VISIBLE);
        } else {
            final View endCloseTextButtonView = rightControllers.findViewById(R.id.nav_right_close_button_text);
            endCloseTextButtonView.setVisibility(View.GONE);
            final View endCloseButtonView = rightControllers.findViewById(R.id.nav_right_close_button);
            endCloseButtonView.setVisibility(View.VISIBLE);
        }
    }

}
