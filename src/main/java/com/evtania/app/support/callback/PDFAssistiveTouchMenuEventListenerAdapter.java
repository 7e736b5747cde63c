/*
 * Gives empty defaults for every assistive-touch menu callback, so a subclass overrides only what
 * it needs. onMenuShown returns false, which leaves the predefined menu showing unless it is
 * overridden.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;

/**
 * {@link PDFAssistiveTouchMenuEventListener} 的一个适配类, 对每一个方法都进行了一个简单的默认实现.
 */
public class PDFAssistiveTouchMenuEventListenerAdapter
    implements PDFAssistiveTouchMenuEventListener {
    @Override
    public boolean onMenuShown(AssistiveTouchMenu menuView) {
        return false;
    }

    @Override
    public void onMenuItemClicked(AssistiveTouchMenu menuView, int associateViewType,
                                  int menuItemId, String text, boolean checked) {

    }

    @Override
    public void onMenuItemLongPressed(AssistiveTouchMenu menuView, int associateViewType,
                                      int menuItemId, String text) {

    }

}
