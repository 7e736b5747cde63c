/*
 * Holds a list of ZoneItemInfo entries together with objid and moduleid and the values blogidlist,
 * lastblogid and lastcrtime. Unlike the neighbouring types, it extends ResultInfo rather than
 * BaseInfo, so it takes on whatever that base carries.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.api.parsers.json.ZoneItemInfo;
import cn.oa.android.lib.api.types.ResultInfo;

import java.util.ArrayList;

public class ZoneInfo extends ResultInfo {
    private long objid, moduleid;

    /**
     * blogidlist is one String rather than a list, and the class does not split it; lastblogid and
     * lastcrtime are likewise kept as text.
     */
    private String blogidlist, lastblogid, lastcrtime;

    private ArrayList<ZoneItemInfo> list;

    public String getBlogidlist() {
        return blogidlist;
    }

    public String getLastblogid() {
        return lastblogid;
    }

    public String getLastcrtime() {
        return lastcrtime;
    }

    public ArrayList<ZoneItemInfo> getList() {
        return list;
    }

    public long getModuleid() {
        return moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public void setBlogidlist(String blogidlist) {
        this.blogidlist = blogidlist;
    }

    public void setLastblogid(String lastblogid) {
        this.lastblogid = lastblogid;
    }

    public void setLastcrtime(String lastcrtime) {
        this.lastcrtime = lastcrtime;
    }

    public void setList(ArrayList<ZoneItemInfo> list) {
        this.list = list;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

}
