/*
 * Extends the editor contract with Android UI access: sending and handling intents, a serializable
 * session id, a getter for each screen part, and the hosting activity. The creators in this
 * package take this interface and use getActivity and getAppBarLayout to find their widgets by
 * resource id name.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.view.compat.ResourceCompatActivity;

public interface PDFUIEditor extends PDFEditor {
    void sendIntent(Intent intent);

    void handleIntent(Intent intent);

    SerializableSessionId getSessionId();

    PDFUITitleView getTitleView();

    PDFUITabView getTabView();

    PDFUIContentView getContentView();

    PDFUIFooterView getFooterView();

    PDFUIFloatingActionView getFloatingActionView();

    PDFUIAdditionalNavControllers getNavControllers();

    NavigationView getNavigationView();

    AppBarLayout getAppBarLayout();

    PDFUIBottomNavigationView getThumbnailsView();

    DrawerLayout getDrawerLayout();

    /**
     * The creators use this activity for findViewById and for the AppCompatResource that turns id
     * names into numeric ids.
     */
    ResourceCompatActivity getActivity();
}
