package com.evtania.app.support.callback;

import com.evtania.app.pdf.navigation.CustomNavigationTab;

/**
 * 已添加到界面中的 tab 被操作时触发的监听器.
 */
public interface PDFCustomNavigationTabEventListener {

    /**
     * This is the only callback here that returns a value, so each implementation must choose one.
     * All five methods are abstract, so a listener implements every one.
     */
    boolean onTabsShown(CustomNavigationTab navigationView);

    /**
     * 菜单项被点击时触发.
     *
     * @param tab 被操作的菜单项.
     */
    void onTabSelected(CustomNavigationTab navigationView, CustomNavigationTab.Tab tab);

    /**
     * 当一个新的 tab 添加进来之后触发.
     *
     * @param position tab 的位置.
     */
    void onTabAdded(CustomNavigationTab navigationView, int position);

    /**
     * 当 tab 已从 custom navigation 中删除时回调.
     *
     * @param tab 从 custom navigation 中删除的实例.
     */
    void onTabRemoved(CustomNavigationTab navigationView, CustomNavigationTab.Tab tab);

    /**
     * 当 tab 被移动后触发.
     *
     * @param position tab 的位置.
     */
    void onTabMoved(CustomNavigationTab navigationView, int position);

}
