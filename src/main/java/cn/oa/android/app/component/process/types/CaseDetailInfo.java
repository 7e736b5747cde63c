/*
 * Holds the detail of one workflow case as plain fields, each with a getter and setter, extending
 * BaseInfo. Numeric flags and ids are primitives, so any value never set reads as 0, and the text
 * fields and the item list read as null. No method here checks or links the fields; each setter
 * stores its argument as given.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.support.app.dao.DetailItemInfo;

/**
 * 流程详情实体类
 */
public class CaseDetailInfo extends BaseInfo {
    /**
     * The three show_ flags are plain ints, and nothing here limits them to 0 or 1, so any other
     * int is stored as given.
     */
    private int show_history;   //是否显示流程记录 0不显示 1显示
    private int show_comment;   //是否显示过程评论  0不显示 1显示
    private int show_content;   //是否显示流程内容 0不显示 1显示
    private int commentcount;   //评论条目
    /**
     * wf_caseid, userid, opstate, formid and objid are longs, so ids beyond the int range fit
     * without loss.
     */
    private long wf_caseid;     //caseid
    private long userid;        //作者ID
    private long opstate;       //当前操作状态
    private long formid;
    private long objid;
    private String formname;    //流程名字
    private String issue_url;   //表单地址
    /**
     * The setter keeps the caller's Group reference rather than a copy, and the getter hands back
     * that same object, so a change made through either reference is seen by both.
     */
    private Group<DetailItemInfo> list;

    public int getCommentcount() {
        return commentcount;
    }

    public long getFormid() {
        return formid;
    }

    public String getFormname() {
        return formname;
    }

    public String getIssue_url() {
        return issue_url;
    }

    public Group<DetailItemInfo> getList() {
        return list;
    }

    public long getObjid() {
        return objid;
    }

    public long getOpstate() {
        return opstate;
    }

    public int getShow_comment() {
        return show_comment;
    }

    public int getShow_content() {
        return show_content;
    }

    public int getShow_history() {
        return show_history;
    }

    public long getUserid() {
        return userid;
    }

    public long getWf_caseid() {
        return wf_caseid;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public void setFormid(long formid) {
        this.formid = formid;
    }

    public void setFormname(String formname) {
        this.formname = formname;
    }

    public void setIssue_url(String issue_url) {
        this.issue_url = issue_url;
    }

    public void setList(Group<DetailItemInfo> list) {
        this.list = list;
    }

    public void setObjid(long objid) {
        this.objid = objid;
    }

    public void setOpstate(long opstate) {
        this.opstate = opstate;
    }

    public void setShow_comment(int show_comment) {
        this.show_comment = show_comment;
    }

    public void setShow_content(int show_content) {
        this.show_content = show_content;
    }

    public void setShow_history(int show_history) {
        this.show_history = show_history;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public void setWf_caseid(long wf_caseid) {
        this.wf_caseid = wf_caseid;
    }
}
