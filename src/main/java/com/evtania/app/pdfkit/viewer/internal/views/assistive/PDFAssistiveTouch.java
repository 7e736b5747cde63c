/*
 * Shows a menu passed in the launching intent as a list with one level of submenus, and reports
 * taps and switch toggles back through the app's internal broadcasts, tagged with the caller's
 * session id. onCreate reads the menu and the session id, flattens the menu into entry arrays for
 * the root and for each parent that has children, and hands them to an anonymous adapter subclass.
 * Tapping an entry that has children swaps the list to that submenu. Tapping any other entry
 * finishes the activity. Back or the Up arrow returns from a submenu to the root before leaving. A
 * local broadcast receiver applies menu updates to the visible entries.
 */
package com.evtania.app.pdfkit.viewer.internal.views.assistive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.MenuItem;

import com.evtania.app.R;
import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemUpdated;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;

public class PDFAssistiveTouch extends PDFThemedActivity {

    /**
     * Intent extra key under which the caller puts the Parcelable menu. The session id is read
     * separately from the "SessionId" extra.
     */
    public static final String menuExtraKey = "menu";
    private PDFAssistiveTouchMenu menu;
    private RecyclerView recyclerView;
    private PDFAssistiveTouchMenuAdapter adapter;
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] rootEntries;
    /**
     * The array the adapter is showing: either rootEntries or one array from submenuEntries. A tap
     * on an entry without children sets it to null just before the activity finishes.
     */
    private PDFAssistiveTouchMenuAdapter.MenuEntry[] currentEntries;
    /**
     * True while the root entries are shown. showRootMenu and the click handler keep it in step
     * with currentEntries and the Up arrow.
     */
    private boolean isRootMenu = true;
    /**
     * Child entry arrays keyed by parent menu id. Only top-level menus with at least one child get
     * a key.
     */
    private SparseArray<PDFAssistiveTouchMenuAdapter.MenuEntry[]> submenuEntries = new SparseArray<>();
    private BroadcastReceiver eventReceiver;
    private SerializableSessionId sessionId;

    /**
     * Swaps back to the root entries and restores the root title with no Up arrow. Returns true
     * only when a submenu was showing, so Back and Up handlers can consume the event and otherwise
     * fall through to default handling.
     */
    private boolean showRootMenu() {
        if (!isRootMenu) {
            isRootMenu = true;
            currentEntries = rootEntries;
            adapter.setEntries(currentEntries);
            adapter.notifyDataSetChanged();
            getSupportActionBar().setTitle(menu.getTitle());
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            return true;
        }
        return false;
    }

    /**
     * Builds one root entry per top-level menu with parentId -1. Each top-level menu with children
     * also gets an array whose entries carry that menu's id as parentId. Only two levels are read.
     * Example: root menus 1 and 2, where 2 has three children, give rootEntries of length 2 and a
     * single key 2 holding three entries.
     */
    private void buildMenuEntries() {
        rootEntries = new PDFAssistiveTouchMenuAdapter.MenuEntry[menu.getMenuCount()];
        for (int i = 0; i < menu.getMenuCount(); ++i) {
            PDFAssistiveTouchMenu.Menu m = menu.getMenuAt(i);
            rootEntries[i] = new PDFAssistiveTouchMenuAdapter.MenuEntry(
                    -1, m.getId(), m.getTitle(),
                    m.getIcon(), m.getSubtitle(), m.isEnabled(), m.isChecked(), m.getHint(), m.isVisible());
            if (m.getChildren().length != 0) {
                submenuEntries.delete(m.getId());
                PDFAssistiveTouchMenuAdapter.MenuEntry[] children = new PDFAssistiveTouchMenuAdapter.MenuEntry[m.getChildren().length];
                for (int j = 0; j < m.getChildren().length; ++j) {
                    PDFAssistiveTouchMenu.Menu c = m.getChildren()[j];
                    children[j] = new PDFAssistiveTouchMenuAdapter.MenuEntry(
                            m.getId(), c.getId(), c.getTitle(),
                            c.getIcon(), c.getSubtitle(), c.isEnabled(),
                            c.isChecked(), c.getHint(), c.isVisible());
                }
                submenuEntries.put(m.getId(), children);
            }
        }
    }

    /**
     * Returns quietly when the intent has no "PostEvent" extra or no type name. Only the
     * menu-update type is acted on, and its event args are cast to the update event class.
     */
    private void handleInternalEvent(Intent intent) {
        if (null == intent) {
            return;
        }
        InternalEventType internalEvent = intent.getParcelableExtra("PostEvent");
        if (null == internalEvent) {
            return;
        }
        InternalEventType.TypeName typeName = internalEvent.getTypeName();
        if (null == typeName) {
            return;
        }
        Parcelable parcelable = internalEvent.getEventArgs();
        switch (typeName) {
            case PDF_ASSISTIVE_TOUCH_MENU_UPDATE:
                updateMenuItem((PDFAssistiveTouchMenuItemUpdated) parcelable);
                break;
            default:
                break;
        }
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.ASSISTIVE_TOUCH;
    }

    /**
     * Looks only in the currently shown array, so an update for a root entry while a submenu is
     * open, or the reverse, is dropped. Fields are copied into the first entry with a matching id,
     * and a full rebind is posted 200 ms later on the list's handler.
     */
    public void updateMenuItem(PDFAssistiveTouchMenuItemUpdated parcelable) {
        final PDFAssistiveTouchMenu.Menu menu = parcelable.getMenu();
        if (null == menu) {
            return;
        }
        if (null == currentEntries) {
            return;
        }
        for (PDFAssistiveTouchMenuAdapter.MenuEntry menuEntry : currentEntries) {
            if (menuEntry.id == menu.getId()) {
                menuEntry.disabled = menu.isVisible();
                menuEntry.title = menu.getTitle();
                menuEntry.subtitle = menu.getSubtitle();
                menuEntry.iconResId = menu.getIcon();
                menuEntry.hasSwitch = menu.isEnabled();
                menuEntry.switchText = menu.getHint();
                menuEntry.switchOn = menu.isChecked();
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a submenu. Only from the root does the activity close.
        if (showRootMenu()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rhmo_pdf_assistive_touch_menu);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (null != getIntent()) {
            final Bundle extras = getIntent().getExtras();
            if (null != extras) {
                menu = extras.getParcelable(menuExtraKey);
                sessionId = extras.getParcelable("SessionId");
            }
        }

        // Both extras are required. If either is missing, the activity finishes before the list,
        // adapter or receiver is created.
        if (null == sessionId) {
            finish();
            return;
        }

        if (null == menu) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(menu.getTitle());

        buildMenuEntries();

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.rhmo_default_divider));
        recyclerView.addItemDecoration(divider);

        // The list opens on the root entries, which matches the initial true value of isRootMenu.
        currentEntries = rootEntries;

        adapter = new PDFAssistiveTouchMenuAdapter(currentEntries) {
            @Override
            protected void onEntryClicked(PDFAssistiveTouchMenuAdapter.MenuEntry menuEntry) {
                // Taps on disabled entries send nothing. The row itself stays clickable, so this
                // check is what ignores them.
                if (menuEntry.disabled) {
                    return;
                }
                // The click is broadcast before deciding what to show, so the caller also hears
                // about taps on parent entries.
                InternalIntents.broadcastSync(PDFAssistiveTouch.this,
                        InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED,
                        new PDFAssistiveTouchMenuItemClickedEvent(
                                menuEntry.parentId,
                                menuEntry.id,
                                menuEntry.title
                        ), sessionId);
                // Only an id that is a key in submenuEntries opens a submenu. Any id with no child
                // array closes the activity.
                PDFAssistiveTouchMenuAdapter.MenuEntry[] entries = submenuEntries.get(menuEntry.id);
                currentEntries = entries;
                if (null != entries && entries.length > 0) {
                    isRootMenu = false;
                    adapter.setEntries(entries);
                    adapter.notifyDataSetChanged();
                    getSupportActionBar().setTitle(menuEntry.title);
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                } else {
                    finish();
                }
            }

            @Override
            protected void onEntrySwitched(PDFAssistiveTouchMenuAdapter.MenuEntry menuEntry) {
                // The adapter has already written the new state into this same entry object. This
                // loop also syncs any other shown entry with the same id before the switch event
                // is broadcast.
                for (PDFAssistiveTouchMenuAdapter.MenuEntry entry : currentEntries) {
                    if (entry.id == menuEntry.id) {
                        entry.switchOn = menuEntry.switchOn;
                    }
                }
                InternalIntents.broadcastSync(PDFAssistiveTouch.this,
                        InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED,
                        new PDFAssistiveTouchMenuItemSwitchedEvent(
                                menuEntry.parentId,
                                menuEntry.id,
                                menuEntry.title,
                                menuEntry.switchOn
                        ), sessionId);
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Every intent with the "event.mo.internal" action sent through the local broadcast
        // manager goes to handleInternalEvent, for as long as the activity lives.
        eventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleInternalEvent(intent);
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver,
                new IntentFilter("event.mo.internal"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow is shown only inside a submenu. Pressing it returns to the root, and any
        // other item gets default handling.
        if (android.R.id.home == item.getItemId() && showRootMenu()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
