/*
 * Extends the dao ZoneItemInfo of the same simple name with a list of child items of this subclass
 * type and three boolean flags that start false.
 */
package cn.oa.android.api.parsers.json;

import java.util.List;

public class ZoneItemInfo extends cn.oa.android.support.app.dao.ZoneItemInfo
{
    /**
     * childlist has no initial value, so it stays null unless it is set, and ZoneItemParser checks
     * it for null before walking it.
     */
    private List<ZoneItemInfo> childlist;
    private boolean needExpand = false;
    private boolean isExpanded = false;
    private boolean isInit = false;

    public List<ZoneItemInfo> getChildlist() {
        return childlist;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isNeedExpand() {
        return needExpand;
    }

    public void setChildlist(List<ZoneItemInfo> childlist) {
        this.childlist = childlist;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setNeedExpand(boolean needExpand) {
        this.needExpand = needExpand;
    }
}
