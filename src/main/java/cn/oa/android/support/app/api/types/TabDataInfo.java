package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.ActionInfo;
import cn.oa.android.support.app.dao.TabInfo;

import java.util.List;

/**
 * Holds tab definitions, action entries and a menu amount; the lists are null and the amount 0
 * until set.
 */
public class TabDataInfo extends BaseInfo {

    /**
     * The fields are package-private, so code in this package can read or replace them without the
     * setters.
     */
    List<TabInfo> tabs;
    List<ActionInfo> actions;
    int menuamount;

    public List<ActionInfo> getActions() {
        return actions;
    }

    public int getMenuamount() {
        return menuamount;
    }

    public List<TabInfo> getTabs() {
        return tabs;
    }

    public void setActions(List<ActionInfo> actions) {
        this.actions = actions;
    }

    public void setMenuamount(int default_tabs) {
        this.menuamount = default_tabs;
    }

    public void setTabs(List<TabInfo> tabs) {
        this.tabs = tabs;
    }
}
