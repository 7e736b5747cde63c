/*
 * Contract for a parcelable registry of navigation tabs keyed by an integer id, with lookup by id
 * or by title, creation, an emptiness check and an array of every tab.
 */
package com.evtania.app.pdf.navigation;

import android.os.Parcelable;

public interface CustomNavigationTabCreator extends Parcelable {
    /**
     * 根据ID获取Tab
     */
    CustomNavigationTab.Tab getTab(int id);

    /**
     * 创建一个标签页; <br>
     *
     * @param id 标签页的 ID <br>
     */
    CustomNavigationTab.Tab createTab(int id, String title);

    boolean isEmpty();

    CustomNavigationTab.Tab findTabByTitle(String title);

    CustomNavigationTab.Tab[] getTabs();
}
