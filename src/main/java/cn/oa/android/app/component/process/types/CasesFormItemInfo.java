/*
 * Extends FormInfo with the extra values of one form item in a workflow case: its own and its
 * parent's item ids, the parent's name, run and set data, tips, linked sub-tables, a rule string
 * and hidden arguments. Every field is stored and returned as given, with no parsing or checking.
 */
package cn.oa.android.app.component.process.types;

import cn.oa.android.support.app.dao.FormInfo;

/**
 * 流程的表单项；
 */
public class CasesFormItemInfo extends FormInfo {
    private String itemdetail;
    /**
     * parentitemid and formitemid are longs that default to 0 when never set, so here 0 cannot be
     * told apart from an unset id.
     */
    private long parentitemid;
    private String parentitemname;
    private long formitemid;
    private String rundata;
    /**
     * setdata starts as an empty string rather than null, so getSetdata returns "" until
     * setSetdata is called, and it returns null only if null is passed in.
     */
    private String setdata = "";
    private String blowtips; // 获取far_blowtips和near_blowtips
    private String tables; // 关联子表
    private String _rule; // 块操作权限里，控制字段里的单个的文本框的只读与必填
    private String args; // 隐藏字段

    public String getArgs() {
        return args;
    }

    public String getBlowtips() {
        return blowtips;
    }

    public long getFormitemid() {
        return formitemid;
    }

    public String getItemdetail() {
        return itemdetail;
    }

    public long getParentitemid() {
        return parentitemid;
    }

    public String getParentitemname() {
        return parentitemname;
    }

    public String getRundata() {
        return rundata;
    }

    public String getSetdata() {
        return setdata;
    }

    public String getTables() {
        return tables;
    }

    public String get_rule() {
        return _rule;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public void setBlowtips(String blowtips) {
        this.blowtips = blowtips;
    }

    public void setFormitemid(long formitemid) {
        this.formitemid = formitemid;
    }

    public void setItemdetail(String itemdetail) {
        this.itemdetail = itemdetail;
    }

    public void setParentitemid(long parentitemid) {
        this.parentitemid = parentitemid;
    }

    public void setParentitemname(String parentitemname) {
        this.parentitemname = parentitemname;
    }

    public void setRundata(String rundata) {
        this.rundata = rundata;
    }

    public void setSetdata(String setdata) {
        this.setdata = setdata;
    }

    public void setTables(String tables) {
        this.tables = tables;
    }

    public void set_rule(String _rule) {
        this._rule = _rule;
    }
}
