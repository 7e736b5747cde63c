/*
 * Contract for a side menu bound to a view context: it holds a creator that builds the menu,
 * reports that creator's type, publishes updated menu entries, and can be written to a Parcel.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFViewContext;

/**
 * 侧边栏菜单
 */
public interface AssistiveTouchMenu {
    AssistiveTouchMenuCreator.Type getType();

    PDFViewContext getViewContext();

    void setCreator(AssistiveTouchMenuCreator creator);

    void publishMenuUpdate(PDFAssistiveTouchMenu.Menu menu);

    AssistiveTouchMenuCreator getCreator();

    void writeToParcel(Parcel dest, int flags);
}
