/*
 * Builds a tab bar and a pager whose pages come from one fragment list: the four built-in pages
 * first, then one BlankTabFragment for each custom tab the host sends back after the request made
 * at construction. The adapter takes its count, titles and ids from that list, so any change to
 * the list must be followed by notifyDataSetChanged. Tab selection is broadcast as
 * PDF_NAV_TAB_SELECTED and passed on to custom-tab fragments. Entering stamp mode with a signature
 * swaps the stamp page, and the local receiver stays registered until release.
 */
package com.evtania.app.pdfkit.viewer.internal.views;

import android.content.IntentFilter;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.evtania.app.pdf.navigation.CustomNavigationTab;
import com.evtania.app.pdf.navigation.DefaultNavigationTabCreator;
import com.evtania.app.pdfkit.viewer.internal.PDFUIEditor;
import com.evtania.app.pdfkit.viewer.internal.event.PDFNavTabSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabQueryUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.BlankTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFContentSearchFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavEditTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavInsertTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavStampTabFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.PlaceholderFragment;
import com.evtania.app.pdfkit.viewer.internal.fragment.transformer.ZoomOutPageTransformer;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's tabs: 视 图, 插 入, 图 章 and 全文检索, followed by the custom tabs the host supplies.
 * The tab bar selects the page shown in the pager below it.
 */
public class PDFUITabView extends PDFUIView {

    /**
     * Index of the stamp page in fragments, fixed by the order of the adds in the constructor
     * (edit, insert, stamp, search); reordering those adds means updating this index.
     */
    private static final int STAMP_TAB = 2;

    private final TabLayout tabLayout;
    private final ViewPager viewPager;
    private final List<PlaceholderFragment> fragments = new ArrayList<>();
    /**
     * Custom tab fragments keyed by tab id, so data-change events can find their fragment; a
     * repeated id replaces the map entry, while both fragments stay in the list.
     */
    private final SparseArray<BlankTabFragment> customTabs = new SparseArray<>();
    private final FragmentPagerAdapter adapter;
    private final PDFUITabEventReceiver tabEventReceiver;

    public PDFUITabView(PDFUIEditor editor, TabLayout tabLayout, ViewPager viewPager) {
        super(editor);
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        fragments.add(new PDFNavEditTabFragment());
        fragments.add(new PDFNavInsertTabFragment());
        fragments.add(PDFNavStampTabFragment.newInstance(null));
        fragments.add(new PDFContentSearchFragment());
        adapter = new FragmentPagerAdapter(editor.getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return fragments.get(position).getTitle();
            }

            // A tab whose fragment was replaced gets a new id, so the pager shows the new one.
            @Override
            public long getItemId(int position) {
                return System.identityHashCode(fragments.get(position));
            }

            @Override
            public int getItemPosition(Object object) {
                // Fragments that are no longer in the list, such as a replaced stamp page, map to
                // POSITION_NONE, so notifyDataSetChanged drops them; the others keep their index.
                int position = fragments.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        };
        // Passing true has the pager draw pages from last to first while this transformer runs.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, labelled by getPageTitle, and rebuilds the tabs when
        // the adapter reports a change, so added custom tabs appear without further code here.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The broadcast goes out before the fragment lookup, so listeners hear of every
                // selection, built-in or custom.
                broadcastEvent(PDFSDKInternalEvent.PDF_NAV_TAB_SELECTED, new PDFNavTabSelectionEvent(tab.getPosition()));
                final PlaceholderFragment fragment = fragmentAt(tab.getPosition());
                if (fragment instanceof BlankTabFragment) {
                    // TabLayout calls this listener before the pager's, so the fragment is
                    // attached (and knows its session) only after this call.
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            ((BlankTabFragment) fragment).notifyTabSelected();
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                PlaceholderFragment fragment = fragmentAt(tab.getPosition());
                if (fragment instanceof BlankTabFragment) {
                    ((BlankTabFragment) fragment).notifyTabUnselected();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselection repeats the selection broadcast but does not call notifyTabSelected
                // again on a custom tab.
                broadcastEvent(PDFSDKInternalEvent.PDF_NAV_TAB_SELECTED, new PDFNavTabSelectionEvent(tab.getPosition()));
            }
        });

        // The receiver is given both this view and the editor; it is registered under the action
        // event.mo.internal and stays registered until release undoes it.
        tabEventReceiver = new PDFUITabEventReceiver(this, editor);
        LocalBroadcastManager.getInstance(editor.getActivity())
                .registerReceiver(tabEventReceiver, new IntentFilter("event.mo.internal"));
        // Asks the host for its custom tabs; the answer comes back as PDF_CUSTOM_TAB_RESPONSE.
        InternalIntents.broadcast(editor.getActivity(), InternalEventType.TypeName.PDF_CUSTOM_TAB_REQUEST,
                new PDFNavTabQueryUserDefined(editor.getSettings(), editor.getSupportParams()), getSessionId());
    }

    /**
     * Returns null for a position outside the list, e.g. -1 or an index past its end, so the
     * listeners can skip it with a plain instanceof check.
     */
    private PlaceholderFragment fragmentAt(int position) {
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    public void showTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * Selects the tab with this title; nothing happens when no tab has it.
     */
    public void selectTab(String title) {
        // The first tab whose title matches wins; title must not be null, since equals is called
        // on it.
        for (int i = 0; i < fragments.size(); i++) {
            if (title.equals(fragments.get(i).getTitle())) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // getTabAt yields null for an index the bar does not have; nothing is selected
                // then, but the loop still returns.
                if (tab != null) {
                    tab.select();
                }
                return;
            }
        }
    }

    /**
     * Adds a tab for each custom tab of the host, in the creator's order.
     */
    public void onUserDefinedTabResponse(PDFNavTabResponseUserDefined response) {
        // A null response, a null creator or an empty creator adds nothing and skips the adapter
        // update.
        DefaultNavigationTabCreator creator = response == null ? null : response.getNavigationTabCreator();
        if (creator == null || creator.isEmpty()) {
            return;
        }
        for (CustomNavigationTab.Tab tab : creator.getTabs()) {
            BlankTabFragment fragment = new BlankTabFragment();
            fragment.setTitle(tab.getTitle());
            fragment.setTab(tab);
            fragment.setActionButtons(tab.getActionButtons());
            // The first response's tabs start at position 4, after the built-in pages; any later
            // response appends after those.
            fragments.add(fragment);
            customTabs.put(tab.getId(), fragment);
        }
        // A single notify covers the whole batch; the pager, and through setupWithViewPager the
        // tab bar, then pick up the new pages.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the changed buttons of a custom tab.
     */
    public void onUserDefinedTabDataChanged(UserDefinedTabDataChangedEvent event) {
        if (event == null || event.getTab() == null) {
            return;
        }
        // Looks the fragment up by id, so an event for an id that never came in a response is
        // dropped.
        BlankTabFragment fragment = customTabs.get(event.getTab().getId());
        if (fragment != null) {
            fragment.setTab(event.getTab());
            fragment.setActionButtons(event.getTab().getActionButtons());
            fragment.refreshActionButtons();
        }
    }

    /**
     * Entering stamp mode with a signature gives the 图 章 tab a page that stamps that signature.
     */
    @Override
    protected void dispatchEvent(PDFSDKInternalEvent eventType, Parcelable parcelable) {
        // Only ENTER with a non-null signature replaces the page; other stamp-mode events and
        // other event types leave the tabs unchanged.
        if (PDFSDKInternalEvent.SET_STAMP_MODE == eventType && parcelable instanceof PDFViewStampModeEvent
                && PDFViewStampModeEvent.Type.ENTER == ((PDFViewStampModeEvent) parcelable).getType()
                && ((PDFViewStampModeEvent) parcelable).getStrokesItem() != null) {
            // The new instance takes the old one's slot at STAMP_TAB; because it has a new id and
            // the old object is gone from the list, notifyDataSetChanged makes the pager build the
            // new page.
            fragments.set(STAMP_TAB, PDFNavStampTabFragment.newInstance(((PDFViewStampModeEvent) parcelable).getStrokesItem()));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void hide() {
        hideTabs();
    }

    @Override
    public void show() {
        showTabs();
    }

    @Override
    public View getView() {
        return viewPager;
    }

    @Override
    public View findView(int resId) {
        return viewPager.findViewById(resId);
    }

    @Override
    public void release() {
        // Undoes the constructor's registration before the base class releases;
        // LocalBroadcastManager keeps one instance per application, so the tab bar's context
        // reaches the same manager the activity registered with.
        LocalBroadcastManager.getInstance(tabLayout.getContext()).unregisterReceiver(tabEventReceiver);
        super.release();
    }
}
