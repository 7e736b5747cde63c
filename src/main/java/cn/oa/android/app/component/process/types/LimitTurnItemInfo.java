/*
 * Describes one node's limits by name and nodeid, with the deadline and remind-time limits kept as
 * Strings and an int select value.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class LimitTurnItemInfo extends BaseInfo {
    private String name;
    private String nodeid;
    /**
     * Both limits are raw Strings and nothing here parses them, so their unit and format are left
     * to the code that reads them.
     */
    private String deadlinelimit;
    private String remindtimelimit;
    /**
     * select defaults to 0 when never set.
     */
    private int select;

    public String getDeadlinelimit() {
        return deadlinelimit;
    }

    public String getName() {
        return name;
    }

    public String getNodeid() {
        return nodeid;
    }

    public String getRemindtimelimit() {
        return remindtimelimit;
    }

    public int getSelect() {
        return select;
    }

    public void setDeadlinelimit(String deadlinelimit) {
        this.deadlinelimit = deadlinelimit;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeid(String nodeid) {
        this.nodeid = nodeid;
    }

    public void setRemindtimelimit(String remindtimelimit) {
        this.remindtimelimit = remindtimelimit;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
