/*
 * Holds one module record as a plain bean built on BaseInfo: an id, names, icon strings, a sort
 * value, a type, a URL and integer flags. These are followed by the localid, cid, state, crtime,
 * uptime, entid and userid fields that also end a MEMBER_INFO row. Each getter returns its field
 * and each setter replaces it, with no checks or derived values.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class ModuleInfo extends BaseInfo{
    private long moduleid;
    /**
     * Text fields start as "" so that a bean built by the no-argument or localid constructor
     * returns empty strings rather than null; the full constructor and the setters can still store
     * null.
     */
    private String mname = "";
    private String packagename = "";
    private String micon = "";
    private String mcode = "";
    private int msort;
    private int num ;
    private int ishtml;
    private String moduletype = "";
    private String icon = "";
    private String mid = "";
    private String parentid = "";
    private String url = "";
    private int desktop;
    /**
     * This is the only boxed field, so null can stand for an unset local key, while every other
     * number defaults to 0.
     */
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;
    
    public ModuleInfo() {
    }
    

    /**
     * Sets only localid; every other field keeps its default, "" for text and 0 for numbers.
     */
    public ModuleInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Copies each argument as given, with no validation; passing null for a text argument replaces
     * that field's "" default with null.
     */
    public ModuleInfo(long moduleid, String mname, String packagename,
            String micon, String mcode, int msort, int num, int ishtml,
            String moduletype, String icon, String mid, String parentid,
            String url, int desktop, Long localid, long cid, int state,
            long crtime, long uptime, long entid, long userid) {
        super();
        this.moduleid = moduleid;
        this.mname = mname;
        this.packagename = packagename;
        this.micon = micon;
        this.mcode = mcode;
        this.msort = msort;
        this.num = num;
        this.ishtml = ishtml;
        this.moduletype = moduletype;
        this.icon = icon;
        this.mid = mid;
        this.parentid = parentid;
        this.url = url;
        this.desktop = desktop;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }



    public long getCid() {
        return cid;
    }

    public long getCrtime() {
        return crtime;
    }

    public int getDesktop() {
        return desktop;
    }

    public long getEntid() {
        return entid;
    }

    public String getIcon() {
        return icon;
    }

    public int getIshtml() {
        return ishtml;
    }

    /**
     * Returns null for a bean created with the no-argument constructor until setLocalid is called.
     */
    public Long getLocalid() {
        return localid;
    }

    public String getMcode() {
        return mcode;
    }

    public String getMicon() {
        return micon;
    }

    public String getMid() {
        return mid;
    }

    public String getMname() {
        return mname;
    }

    public long getModuleid() {
        return moduleid;
    }

    public String getModuletype() {
        return moduletype;
    }

    public int getMsort() {
        return msort;
    }

    public int getNum() {
        return num;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getParentid() {
        return parentid;
    }

    public int getState() {
        return state;
    }

    public long getUptime() {
        return uptime;
    }

    public String getUrl() {
        return url;
    }

    public long getUserid() {
        return userid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public void setDesktop(int desktop) {
        this.desktop = desktop;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIshtml(int ishtml) {
        this.ishtml = ishtml;
    }

    /**
     * Accepts null, after which getLocalid returns null again.
     */
    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public void setMcode(String mcode) {
        this.mcode = mcode;
    }

    public void setMicon(String micon) {
        this.micon = micon;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setModuletype(String moduletype) {
        this.moduletype = moduletype;
    }

    public void setMsort(int msort) {
        this.msort = msort;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }


}
