/*
 * Mutable record of one document entry, with 44 fields that AdmindocsInfoDao maps one-to-one onto
 * the columns of the ADMINDOCS_INFO table. The DAO writes a row by passing every getter's value
 * into a prepared statement. It reads a row back either through the all-arguments constructor or
 * by calling every setter on an existing instance. The class adds no validation and no derived
 * values, and its String fields start as empty strings so a fresh instance can be written without
 * null text. Field order, constructor parameter order and DAO column indexes must stay in step.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 
 * 文档基本信息表
 * 
 */ 

public class AdmindocsInfo extends BaseInfo {

    /**
     * Maps to DOCID, the only column the table declares UNIQUE, so two stored records cannot share
     * a value here; the DAO itself declares no primary key.
     */
    private long docid;
    /**
     * String fields default to "" rather than null because every TEXT column is NOT NULL and the
     * DAO binds them with bindString, which rejects null; passing null to a setter or to the
     * constructor gives up that default.
     */
    private String title = "";// 文档标题
    private String remark = "";// 文档描述
    private long pid;
    private int level;
    private long attid; // 附件ID
    private long filesize;// 附件大小
    private int profsort; // 排序方式
    private long deptid;
    private String deptname = "";
    private int deptsort;
    private long posnid;
    private String posnname = "";
    /**
     * Persisted as INTEGER 1 or 0 and read back as true for any non-zero value.
     */
    private boolean isvisiabled;
    private boolean ismain;
    private long leader;
    private String crtime = "";// 创建时间
    private String uptime = "";// 更新时间
    private String extension = "";// 扩展名
    private long viewtimes;
    private long downtimes;
    private String fullpath = "";
    private String fullpathname = "";// 全路径名称
    private long doctype;
    private long docattr;
    private long userid;
    private long entid;
    private String terminal = ""; // 设备类型
    private int opstate;// 最后修改类型
    private int state;
    private long upuserid;
    private String updata = "";
    private String keydata = "";
    private String size = "";
    private int isextends;
    private String browseurl = "";// 附件在线浏览URL
    private String filepath = "";// 文档在线获取路径。
    private String downloadurl = "";// 附件下载URL。
    private String permit = "";// 用户在文档中的权限
    /**
     * Persisted in the PROGRESS column like every other field, so a value changed in memory
     * survives a reload only after the entity is written again.
     */
    private int progress;// 上传下载进度
    /**
     * Together with pretime and speedstr this is only stored and returned; no rate is computed in
     * this class, and speedstr holds whatever text a caller sets.
     */
    private long preupsize;// 上次值
    private long pretime;// 上次时间
    private String speedstr = "";
    private String small_pic_path = "";

    /**
     * Keeps the field defaults: "" for strings, 0 for numbers, false for booleans; the DAO's
     * setter-based readEntity can fill such an instance afterwards.
     */
    public AdmindocsInfo() {

    }

    /**
     * Parameters follow column order 0 to 43 exactly, which AdmindocsInfoDao.readEntity relies on
     * when it passes cursor values by position; many neighbours share a type (docid and pid are
     * both long), so swapped arguments still compile. Values are assigned as given, so null
     * strings are kept.
     */
    public AdmindocsInfo(long docid, String title, String remark, long pid,
            int level, long attid, long filesize, int profsort, long deptid,
            String deptname, int deptsort, long posnid, String posnname,
            boolean isvisiabled, boolean ismain, long leader, String crtime,
            String uptime, String extension, long viewtimes, long downtimes,
            String fullpath, String fullpathname, long doctype, long docattr,
            long userid, long entid, String terminal, int opstate, int state,
            long upuserid, String updata, String keydata, String size,
            int isextends, String browseurl, String filepath,
            String downloadurl, String permit, int progress, long preupsize,
            long pretime, String speedstr, String small_pic_path) {
        // Field initializers run after this call and are then overwritten by the assignments
        // below, so the "" defaults do not apply to objects built this way.
        super();
        this.docid = docid;
        this.title = title;
        this.remark = remark;
        this.pid = pid;
        this.level = level;
        this.attid = attid;
        this.filesize = filesize;
        this.profsort = profsort;
        this.deptid = deptid;
        this.deptname = deptname;
        this.deptsort = deptsort;
        this.posnid = posnid;
        this.posnname = posnname;
        this.isvisiabled = isvisiabled;
        this.ismain = ismain;
        this.leader = leader;
        this.crtime = crtime;
        this.uptime = uptime;
        this.extension = extension;
        this.viewtimes = viewtimes;
        this.downtimes = downtimes;
        this.fullpath = fullpath;
        this.fullpathname = fullpathname;
        this.doctype = doctype;
        this.docattr = docattr;
        this.userid = userid;
        this.entid = entid;
        this.terminal = terminal;
        this.opstate = opstate;
        this.state = state;
        this.upuserid = upuserid;
        this.updata = updata;
        this.keydata = keydata;
        this.size = size;
        this.isextends = isextends;
        this.browseurl = browseurl;
        this.filepath = filepath;
        this.downloadurl = downloadurl;
        this.permit = permit;
        this.progress = progress;
        this.preupsize = preupsize;
        this.pretime = pretime;
        this.speedstr = speedstr;
        this.small_pic_path = small_pic_path;
    }

    /**
     * The getters are what AdmindocsInfoDao.bindValues reads, one per column, when a row is
     * written.
     */
    public long getAttid() {
        return attid;
    }

    public String getBrowseurl() {
        return browseurl;
    }

    public String getCrtime() {
        return crtime;
    }

    public long getDeptid() {
        return deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public int getDeptsort() {
        return deptsort;
    }

    public long getDocattr() {
        return docattr;
    }

    public long getDocid() {
        return docid;
    }

    public long getDoctype() {
        return doctype;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public long getDowntimes() {
        return downtimes;
    }

    public long getEntid() {
        return entid;
    }

    public String getExtension() {
        return extension;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getFullpath() {
        return fullpath;
    }

    public String getFullpathname() {
        return fullpathname;
    }

    /**
     * Kept as an int and stored in the ISEXTENDS INTEGER column; no allowed values are enforced
     * here.
     */
    public int getIsextends() {
        return isextends;
    }

    /**
     * Named getIsmain rather than isIsmain; bindValues calls it by this name, so renaming it means
     * changing the DAO as well.
     */
    public boolean getIsmain() {
        return ismain;
    }

    /**
     * Same naming rule as getIsmain: the DAO calls getIsvisiabled by this exact name.
     */
    public boolean getIsvisiabled() {
        return isvisiabled;
    }

    public String getKeydata() {
        return keydata;
    }

    public long getLeader() {
        return leader;
    }

    public int getLevel() {
        return level;
    }

    public int getOpstate() {
        return opstate;
    }

    public String getPermit() {
        return permit;
    }

    public long getPid() {
        return pid;
    }

    public long getPosnid() {
        return posnid;
    }

    public String getPosnname() {
        return posnname;
    }

    public long getPretime() {
        return pretime;
    }

    public long getPreupsize() {
        return preupsize;
    }

    public int getProfsort() {
        return profsort;
    }

    public int getProgress() {
        return progress;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * size is a String column kept separately from the long filesize; this class does not keep the
     * two consistent.
     */
    public String getSize() {
        return size;
    }

    public String getSmall_pic_path() {
        return small_pic_path;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public int getState() {
        return state;
    }

    public String getTerminal() {
        return terminal;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdata() {
        return updata;
    }

    public String getUptime() {
        return uptime;
    }

    public long getUpuserid() {
        return upuserid;
    }

    public long getUserid() {
        return userid;
    }

    public long getViewtimes() {
        return viewtimes;
    }

    /**
     * The setters are used by the DAO's readEntity overload that refills an existing instance from
     * a cursor.
     */
    public void setAttid(long attid) {
        this.attid = attid;
    }

    public void setBrowseurl(String browseurl) {
        this.browseurl = browseurl;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public void setDeptid(long deptid) {
        this.deptid = deptid;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setDeptsort(int deptsort) {
        this.deptsort = deptsort;
    }

    public void setDocattr(long docattr) {
        this.docattr = docattr;
    }

    public void setDocid(long docid) {
        this.docid = docid;
    }

    public void setDoctype(long doctype) {
        this.doctype = doctype;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public void setDowntimes(long downtimes) {
        this.downtimes = downtimes;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public void setFullpath(String fullpath) {
        this.fullpath = fullpath;
    }

    public void setFullpathname(String fullpathname) {
        this.fullpathname = fullpathname;
    }

    public void setIsextends(int isextends) {
        this.isextends = isextends;
    }

    public void setIsmain(boolean ismain) {
        this.ismain = ismain;
    }

    public void setIsvisiabled(boolean isvisiabled) {
        this.isvisiabled = isvisiabled;
    }

    public void setKeydata(String keydata) {
        this.keydata = keydata;
    }

    public void setLeader(long leader) {
        this.leader = leader;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setOpstate(int opstate) {
        this.opstate = opstate;
    }

    public void setPermit(String permit) {
        this.permit = permit;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setPosnid(long posnid) {
        this.posnid = posnid;
    }

    public void setPosnname(String posnname) {
        this.posnname = posnname;
    }

    public void setPretime(long pretime) {
        this.pretime = pretime;
    }

    public void setPreupsize(long preupsize) {
        this.preupsize = preupsize;
    }

    public void setProfsort(int profsort) {
        this.profsort = profsort;
    }

    /**
     * No range check: any int is stored and persisted as given.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSmall_pic_path(String small_pic_path) {
        this.small_pic_path = small_pic_path;
    }

    public void setSpeedstr(String speedstr) {
        this.speedstr = speedstr;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdata(String updata) {
        this.updata = updata;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setUpuserid(long upuserid) {
        this.upuserid = upuserid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setViewtimes(long viewtimes) {
        this.viewtimes = viewtimes;
    }

}
