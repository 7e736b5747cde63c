/*
 * Owns a DefaultNavigationTabCreator for one PDF view and pushes tab changes out as synchronous
 * internal broadcasts tagged with that view's session id. Only the tab creator goes into the
 * parcel, and the view context is not written. An instance rebuilt through CREATOR therefore has a
 * null viewContext, and calls that use the context, such as updateTab, need an instance made with
 * the public constructor.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcel;

import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabDataChangedEvent;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.internal.InternalIntents;

/**
 * 可持久化的自定义标签；
 */
public class PersistableCustomNavigationTab implements CustomNavigationTab {
    private PDFViewContext viewContext;
    private DefaultNavigationTabCreator tabCreator;

    /**
     * tabCreator starts null and stays null until setTabCreator is called.
     */
    public PersistableCustomNavigationTab(PDFViewContext viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public DefaultNavigationTabCreator getTabCreator() {
        return tabCreator;
    }

    @Override
    public PDFViewContext getViewContext() {
        return viewContext;
    }

    @Override
    public void updateTab(Tab tab) {
        // Wraps the tab in a UserDefinedTabDataChangedEvent and sends it under
        // PDF_CUSTOM_TAB_UPDATE with this view's session id. The tab is neither stored here nor
        // added to the creator.
        InternalIntents.broadcastSync(viewContext.getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_UPDATE,
                new UserDefinedTabDataChangedEvent(tab), viewContext.getSessionId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null creator is allowed; writeParcelable records null and the reading constructor then
        // receives null.
        dest.writeParcelable(this.tabCreator, flags);
    }

    @Override
    public void setTabCreator(DefaultNavigationTabCreator tabCreator) {
        this.tabCreator = tabCreator;
    }

    protected PersistableCustomNavigationTab(Parcel in) {
        // viewContext is left null on this path.
        this.tabCreator = in.readParcelable(DefaultNavigationTabCreator.class.getClassLoader());
    }

    public static final Creator<PersistableCustomNavigationTab> CREATOR = new Creator<PersistableCustomNavigationTab>() {
        @Override
        public PersistableCustomNavigationTab createFromParcel(Parcel source) {
            return new PersistableCustomNavigationTab(source);
        }

        @Override
        public PersistableCustomNavigationTab[] newArray(int size) {
            return new PersistableCustomNavigationTab[size];
        }
    };
}
