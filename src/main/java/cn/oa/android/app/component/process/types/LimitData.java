/*
 * Groups two int counts, all and open, with a list of LimitTurnItemInfo entries, and stores each
 * as given.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class LimitData extends BaseInfo {
    private int all;
    private int open;
    /**
     * getList returns the stored ArrayList itself, or null if setList was never called.
     */
    private ArrayList<LimitTurnItemInfo> list;

    public int getAll() {
        return all;
    }

    public ArrayList<LimitTurnItemInfo> getList() {
        return list;
    }

    public int getOpen() {
        return open;
    }

    public void setAll(int all) {
        this.all = all;
    }

    public void setList(ArrayList<LimitTurnItemInfo> list) {
        this.list = list;
    }

    public void setOpen(int open) {
        this.open = open;
    }
}
