/*
 * Holds eight strings with plain accessors. Three of them, archivetime, issuettime and topendtime,
 * each have a matching _qid string, while commentattr and publicattr have no _qid partner. All
 * values are stored as given, with no parsing of times and no checks.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CheckBoxInfo extends BaseInfo {

    /**
     * Each time field and its _qid field are set separately, and nothing here keeps the two in
     * step.
     */
    private String archivetime;
    private String archivetime_qid;
    private String commentattr;
    private String issuettime;
    private String issuettime_qid;
    /**
     * commentattr and publicattr are free-form strings with no _qid field attached.
     */
    private String publicattr;
    private String topendtime;
    private String topendtime_qid;

    public String getArchivetime() {
        return archivetime;
    }

    public String getArchivetime_qid() {
        return archivetime_qid;
    }

    public String getCommentattr() {
        return commentattr;
    }

    public String getIssuettime() {
        return issuettime;
    }

    public String getIssuettime_qid() {
        return issuettime_qid;
    }

    public String getPublicattr() {
        return publicattr;
    }

    public String getTopendtime() {
        return topendtime;
    }

    public String getTopendtime_qid() {
        return topendtime_qid;
    }

    public void setArchivetime(String archivetime) {
        this.archivetime = archivetime;
    }

    public void setArchivetime_qid(String archivetime_qid) {
        this.archivetime_qid = archivetime_qid;
    }

    public void setCommentattr(String commentattr) {
        this.commentattr = commentattr;
    }

    public void setIssuettime(String issuettime) {
        this.issuettime = issuettime;
    }

    public void setIssuettime_qid(String issuettime_qid) {
        this.issuettime_qid = issuettime_qid;
    }

    public void setPublicattr(String publicattr) {
        this.publicattr = publicattr;
    }

    public void setTopendtime(String topendtime) {
        this.topendtime = topendtime;
    }

    public void setTopendtime_qid(String topendtime_qid) {
        this.topendtime_qid = topendtime_qid;
    }
}
