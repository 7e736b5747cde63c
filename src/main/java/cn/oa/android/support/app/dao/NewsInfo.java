/*
 * Holds one news record as plain fields with getters and setters, plus a no-argument, a key-only
 * and a full constructor. Most text fields, including crtime, addate and lastupdate, are Strings
 * that start as "", while ids and counters are numbers that start at 0. localid is the only boxed
 * number and stays null until set, mirroring the nullable localid of the other classes in this
 * package.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

public class NewsInfo extends BaseInfo{
    /**
     * The "" defaults keep String fields non-null in objects built by the no-argument or key-only
     * constructor. The full constructor replaces them with whatever is passed, null included.
     */
    private String crtime = "";//:创建时间
    private String categid = "";//:选择分类
    private String title = "";//:新闻标题
    private String content = "";//:新闻内容
    private String attid = "";//:新闻内容附件ID
    private String keydata = "";//:关键数据
    private String setdata = "";//:设置数据
    private String audiences = "";//:新闻设置对象
    private String readusers = "";//:已读人员
    private long newsid;//:新闻ID
    private int sort;//:排序
    private String addate = "";//:发布时间
    private String lastupdate = "";//:最后更新时间
    /**
     * Boxed so it can be null, unlike every other numeric field here, which defaults to 0.
     */
    private Long localid;
    private long entid;//:企业ID
    private long userid;//:所有人
    private long deptid;//:部门ID
    private long posnid;//:岗位ID
    /**
     * opstate is an int here, while MyAttendInfo keeps its opstate as a String.
     */
    private int opstate;//:操作状态
    private int commentcount;//:评论数
    private String actionbarlist = "";//:按钮列表
    private String titlebar = "";//:标题栏
    private String att = "";//:附件列表
    private String publicattr = "";//:公共属性
    private String commentattr = "";//:评论属性
    private String actionlist = "";//:动作列表
    private String username = "";//:用户姓名
    
    
    /**
     * Leaves every field at its declared default.
     */
    public NewsInfo() {
        super();
    }

    public String getActionbarlist() {
        return actionbarlist;
    }

    public String getActionlist() {
        return actionlist;
    }

    public String getAddate() {
        return addate;
    }

    public String getAtt() {
        return att;
    }

    public String getAttid() {
        return attid;
    }

    public String getAudiences() {
        return audiences;
    }

    public String getCategid() {
        return categid;
    }

    public String getCommentattr() {
        return commentattr;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public String getContent() {
        return content;
    }

    public String getCrtime() {
        return crtime;
    }

    public long getDeptid() {
        return deptid;
    }

    public long getEntid() {
        return entid;
    }

    public String getKeydata() {
        return keydata;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public Long getLocalid() {
        return localid;
    }

    public long getNewsid() {
        return newsid;
    }

    public int getOpstate() {
        return opstate;
    }

    public long getPosnid() {
        return posnid;
    }

    public String getPublicattr() {
        return publicattr;
    }

    public String getReadusers() {
        return readusers;
    }

    public String getSetdata() {
        return setdata;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlebar() {
        return titlebar;
    }

    public long getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setActionbarlist(String actionbarlist) {
        this.actionbarlist = actionbarlist;
    }

    public void setActionlist(String actionlist) {
        this.actionlist = actionlist;
    }

    public void setAddate(String addate) {
        this.addate = addate;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public void setAttid(String attid) {
        this.attid = attid;
    }

    public void setAudiences(String audiences) {
        this.audiences = audiences;
    }

    public void setCategid(String categid) {
        this.categid = categid;
    }

    public void setCommentattr(String commentattr) {
        this.commentattr = commentattr;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public void setNewsid(long newsid) {
        this.newsid = newsid;
    }

    public void setOpstate(int opstate) {
        this.opstate = opstate;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public void setPublicattr(String publicattr) {
        this.publicattr = publicattr;
    }

    public void setReadusers(String readusers) {
        this.readusers = readusers;
    }

    public void setSetdata(String setdata) {
        this.setdata = setdata;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitlebar(String titlebar) {
        this.titlebar = titlebar;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets only localid, so Strings stay "" and numbers stay 0.
     */
    public NewsInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * The parameter order differs from the field order: localid, entid and userid come first and
     * opstate comes last. Many adjacent parameters share the String type, so swapped arguments
     * compile without error, and callers must follow this exact order.
     */
    public NewsInfo(Long localid, long entid, long userid, String crtime,
            long newsid, String categid, String title, String content,
            String attid, String keydata, String setdata, String audiences,
            String readusers, int sort, String addate, String lastupdate,
            long deptid, long posnid, String actionbarlist, String titlebar,
            String att, int commentcount, String publicattr,
            String commentattr, String actionlist, String username,
            int opstate) {
        // Assigns each argument straight to its field with no checks, so null Strings and any
        // numeric values are kept exactly as given.
        this.localid = localid;
        this.entid = entid;
        this.userid = userid;
        this.crtime = crtime;
        this.newsid = newsid;
        this.categid = categid;
        this.title = title;
        this.content = content;
        this.attid = attid;
        this.keydata = keydata;
        this.setdata = setdata;
        this.audiences = audiences;
        this.readusers = readusers;
        this.sort = sort;
        this.addate = addate;
        this.lastupdate = lastupdate;
        this.deptid = deptid;
        this.posnid = posnid;
        this.actionbarlist = actionbarlist;
        this.titlebar = titlebar;
        this.att = att;
        this.commentcount = commentcount;
        this.publicattr = publicattr;
        this.commentattr = commentattr;
        this.actionlist = actionlist;
        this.username = username;
        this.opstate = opstate;
    }
    
    
}
