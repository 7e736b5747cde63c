/*
 * Contract for objects that build and hold a side menu tree, locate entries by top-level position
 * and child index, and can travel in a Parcel. Type tags which kind of builder it is.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcelable;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;

/**
 * 侧边栏菜单
 */
public interface AssistiveTouchMenuCreator extends Parcelable {

    enum Type {
        DEFAULT, XML, JSON,
    }

    PDFAssistiveTouchMenu.Menu resolveMenu(PDFAssistiveTouchMenu.Menu menu);

    PDFAssistiveTouchMenu getMenu();

    PDFAssistiveTouchMenu.Menu findMenuItem(int index, int subIndex);

    Type getType();

    PDFAssistiveTouchMenu.Menu getMenuAt(int index);

}
