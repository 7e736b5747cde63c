package com.evtania.app.pdfkit.viewer.internal.views.strokes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.UserDefinedStrokesDeletedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.UserDefinedStrokesSavedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.SerializableSessionId;

/**
 * The preset signatures: a list of the saved signatures, where one can be used as a stamp, edited
 * or deleted, and a pad to draw a new one.
 */
public class UserDefinedStrokesPicker extends PDFThemedActivity implements StrokesGridFragment.OnStrokesListener {

    private static final int MENU_NEW = 1;

    private SerializableSessionId sessionId;

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.STROKES_PICKER;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("预置签名");
        sessionId = getIntent().getParcelableExtra("session");
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.rhmo_strokes_picker_container);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            showFragment(new StrokesGridFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.rhmo_strokes_picker_container, fragment).commitNow();
    }

    public SerializableSessionId getSessionId() {
        return sessionId;
    }

    /**
     * The editor's settings handed over at launch, or the defaults.
     */
    public PDFSettings getSettings() {
        PDFSettings settings = getIntent().getParcelableExtra("settings");
        return settings != null ? settings : new PDFSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_NEW, Menu.NONE, "新建签名").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_NEW) {
            showFragment(new DrawStrokesFragment());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the signature on the pad for editing.
     */
    @Override
    public void onStrokesEdit(StrokesItem item) {
        final DrawStrokesFragment fragment = new DrawStrokesFragment();
        showFragment(fragment);
        fragment.loadStrokes(item.getDataFile());
    }

    /**
     * Puts the editor into stamp mode with the signature and closes the picker.
     */
    @Override
    public void onStrokesUse(StrokesItem item) {
        PDFViewStampModeEvent event = new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.ENTER);
        event.setStrokesItem(item);
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.SET_STAMP_MODE, event, sessionId);
        finish();
    }

    /**
     * The pad was saved empty: the signature is gone, back to the list.
     */
    public void onStrokesDeleted(UserDefinedStrokesDeletedEvent event) {
        showFragment(new StrokesGridFragment());
    }

    /**
     * The pad was saved: back to the list, which now shows it.
     */
    public void onStrokesSaved(UserDefinedStrokesSavedEvent event) {
        showFragment(new StrokesGridFragment());
    }
}
