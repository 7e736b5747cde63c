/*
 * Holds 22 values in private fields, each read and written through a matching getter and setter,
 * with no other logic. It extends BaseInfo. The three Long fields can be null, while the primitive
 * fields start at zero or false. The String fields start as empty strings, but only when an object
 * is built without the full constructor.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Mutable; any setter changes the object in place, and no value is checked.
 */
public class PostDataInfo extends BaseInfo {

    /**
     * The empty-string defaults apply only through the no-argument and key constructors; the full
     * constructor stores whatever it is given, null included.
     */
    private String title = "";
    private String params = "";
    private String files = "";
    private long filesize;
    private long moduleid;
    private long objid;
    private long progress;
    /**
     * The Long fields attid, dataformid and localid can be null, unlike the primitive fields,
     * which read as 0 or false until set.
     */
    private Long attid;
    private int errorno;
    private String errormsg = "";
    private String uploadedfiles = "";
    private boolean isfile;
    private boolean isdown;
    /**
     * Holds whatever array reference it is given, so later changes to that array are seen through
     * getJob.
     */
    private byte[] job;
    private Long dataformid;
    private Long localid;
    private long cid;
    private int state;
    private long crtime;
    private long uptime;
    private long entid;
    private long userid;

    /**
     * Leaves every field at its declared default: empty strings, zero numbers, false flags, and
     * null for the array and Long fields.
     */
    public PostDataInfo() {
	}
    
    /**
     * Sets only localid; all other fields keep their defaults.
     */
    public PostDataInfo(Long localid) {
        this.localid = localid;
    }

    /**
     * Arguments follow field declaration order, from title to userid, so swapping two same-typed
     * arguments compiles but stores values in the wrong fields.
     */
    public PostDataInfo(String title, String params, String files, long filesize, long moduleid, long objid, long progress, Long attid, int errorno, String errormsg, String uploadedfiles, boolean isfile, boolean isdown, byte[] job, Long dataformid, Long localid, long cid, int state, long crtime, long uptime, long entid, long userid) {
        this.title = title;
        this.params = params;
        this.files = files;
        this.filesize = filesize;
        this.moduleid = moduleid;
        this.objid = objid;
        this.progress = progress;
        this.attid = attid;
        this.errorno = errorno;
        this.errormsg = errormsg;
        this.uploadedfiles = uploadedfiles;
        this.isfile = isfile;
        this.isdown = isdown;
        this.job = job;
        this.dataformid = dataformid;
        this.localid = localid;
        this.cid = cid;
        this.state = state;
        this.crtime = crtime;
        this.uptime = uptime;
        this.entid = entid;
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFiles() {
        return files;
    }

    public void setFiles(String files) {
        this.files = files;
    }

    public long getFilesize() {
        return filesize;
    }

    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    public long getModuleid() {
        return moduleid;
    }

    public void setModuleid(long moduleid) {
        this.moduleid = moduleid;
    }

    public long getObjid() {
        return objid;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public Long getAttid() {
        return attid;
    }

    public void setAttid(Long attid) {
        this.attid = attid;
    }

    public int getErrorno() {
        return errorno;
    }

    public void setErrorno(int errorno) {
        this.errorno = errorno;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getUploadedfiles() {
        return uploadedfiles;
    }

    public void setUploadedfiles(String uploadedfiles) {
        this.uploadedfiles = uploadedfiles;
    }

    /**
     * Boolean getters are named getIsfile and getIsdown, with a get prefix, rather than isX.
     */
    public boolean getIsfile() {
        return isfile;
    }

    public void setIsfile(boolean isfile) {
        this.isfile = isfile;
    }

    public boolean getIsdown() {
        return isdown;
    }

    public void setIsdown(boolean isdown) {
        this.isdown = isdown;
    }

    /**
     * Returns the stored array itself, not a copy, so callers can modify the object's contents.
     */
    public byte[] getJob() {
        return job;
    }

    public void setJob(byte[] job) {
        this.job = job;
    }

    public Long getDataformid() {
        return dataformid;
    }

    public void setDataformid(Long dataformid) {
        this.dataformid = dataformid;
    }

    /**
     * A null localid means no key has been assigned.
     */
    public Long getLocalid() {
        return localid;
    }

    public void setLocalid(Long localid) {
        this.localid = localid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCrtime() {
        return crtime;
    }

    public void setCrtime(long crtime) {
        this.crtime = crtime;
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public long getEntid() {
        return entid;
    }

    public void setEntid(long entid) {
        this.entid = entid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
