/*
 * Extends ListInfo with nine values exposed through plain getters and setters. The toString
 * override prints only remark, formname, formid and pid, leaving out the other five fields and
 * everything inherited from ListInfo.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.support.app.dao.ListInfo;

public class CaseRecorderInfo extends ListInfo {

    private String remark;

    private long formid;
    private String formname;

    private long pid;
    /**
     * Stored as a raw int; no allowed range or set of states is enforced here.
     */
    private int process_state;
    private String username;
    private long wf_caseid;
    private String url;
    /**
     * Stored as an int rather than a boolean, so any value can be stored and callers decide how to
     * read it.
     */
    private int isadvform;


    public long getFormid() {
        return formid;
    }

    public String getFormname() {
        return formname;
    }

    public int getIsadvform() {
        return isadvform;
    }

    public long getPid() {
        return pid;
    }

    public int getProcess_state() {
        return process_state;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public long getWf_caseid() {
        return wf_caseid;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public void setIsadvform(int isadvform) {
        this.isadvform = isadvform;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public void setProcess_state(int process_state) {
        this.process_state = process_state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWf_caseid(long wf_caseid) {
        this.wf_caseid = wf_caseid;
    }

    @Override
    public String toString() {
        return "CaseRecorderInfo [remark=" + remark + ", formname=" + formname + ", formid=" + formid + ", pid="
                + pid + "]";
    }

}
