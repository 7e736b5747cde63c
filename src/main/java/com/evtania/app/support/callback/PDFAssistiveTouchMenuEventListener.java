package com.evtania.app.support.callback;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;

/**
 * 辅助触控菜单的事件监听器.
 */
public interface PDFAssistiveTouchMenuEventListener {

    /**
     * 菜单即将显示时触发.
     *
     * @return true 内建的显示行为将不再执行. false 将显示预定义好的菜单.
     */
    boolean onMenuShown(AssistiveTouchMenu menu);

    /**
     * 菜单项被点击时触发.
     *
     * @param menu              菜单.
     * @param associateViewType 被操作的对象类型.
     * @param menuItemId        菜单项ID.
     * @param text              菜单项文字.
     * @param checked           菜单项状态.
     */
    void onMenuItemClicked(AssistiveTouchMenu menu, int associateViewType, int menuItemId,
                           String text, boolean checked);

    /**
     * 菜单项被长按时触发.
     *
     * @param menu              菜单.
     * @param associateViewType 被操作的对象类型.
     * @param menuItemId        菜单项ID.
     * @param text              菜单项文字.
     */
    void onMenuItemLongPressed(AssistiveTouchMenu menu, int associateViewType, int menuItemId,
                               String text);

}
