/*
 * Adds fifteen values to ResultInfo, stored as private fields with one getter and one setter each
 * and no validation or derived state, so each value is just what the last setter call stored.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.ResultInfo;

public class AddBlogResultInfo extends ResultInfo {
    /**
     * This count is kept apart from attid and attvalue; nothing here ties the number to the
     * contents of those strings.
     */
    private int attcount;

    private String attid;

    private String attvalue;

    /**
     * Stored as a long, while lastblogid is a String, so comparing the two needs a conversion by
     * the caller.
     */
    private long blogid;

    private int childcount;

    private String lastblogid;

    private int level;

    private long moduleid;

    private long objid;

    private long parentid;

    /**
     * praise and praisecount are independent; setting one does not update the other.
     */
    private String praise;

    private int praisecount;

    /**
     * Like the other long and int fields, this stays 0 until set, and the string fields stay null,
     * because there is no constructor and no setter checks.
     */
    private long userid;

    private String userlogo;

    private String username;

    public int getAttcount() {
        return attcount;
    }

    public String getAttid() {
        return attid;
    }

    public String getAttvalue() {
        return attvalue;
    }

    public long getBlogid() {
        return blogid;
    }

    public int getChildcount() {
        return childcount;
    }

    public String getLastblogid() {
        return lastblogid;
    }

    public int getLevel() {
        return level;
    }

    public long getModuleid() {
        return moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public long getParentid() {
        return parentid;
    }

    public String getPraise() {
        return praise;
    }

    public int getPraisecount() {
        return praisecount;
    }

    public long getUserid() {
        return userid;
    }

    public String getUserlogo() {
        return userlogo;
    }

    public String getUsername() {
        return username;
    }

    public void setAttcount(int attcount) {
        this.attcount = attcount;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public void setAttvalue(String attvalue) {
        this.attvalue = attvalue;
    }

    public void setBlogid(long blogid) {
        this.blogid = blogid;
    }

    public void setChildcount(int childcount) {
        this.childcount = childcount;
    }

    public void setLastblogid(String lastblogid) {
        this.lastblogid = lastblogid;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public void setPraisecount(int praisecount) {
        this.praisecount = praisecount;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setUserlogo(String userlogo) {
        this.userlogo = userlogo;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
