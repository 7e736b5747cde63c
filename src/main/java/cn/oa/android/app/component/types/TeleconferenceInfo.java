/*
 * Holds one conference record: ids, the creator's name, department and position, title, content,
 * participants, start and end times, state fields, update and creation stamps, and a list of
 * PhoneInfo entries. Every scalar field is a String, including ids and times, so any numeric or
 * date handling has to happen in the caller. The class only stores and returns values.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class TeleconferenceInfo extends BaseInfo {

    /**
     * All twenty-two fields share one declaration and default to null, so an unset id or time
     * reads as null, not as 0 or an empty string. Changing one field's type means splitting it out
     * of this line and updating its getter and setter together.
     */
    private String conferenceid, telmeetid, entid, userid, username, deptid, deptname, posnid, posnname, terminal, title, categid, content, joinuser, datetime_start, datetime_end, opstate, state, upuserid, updata, uptime, crtime;

    /**
     * The phone list is stored by reference: setPhoneList does not copy it, and getPhoneList hands
     * back the same list, so edits made through either side show up in this object. It is null
     * until set.
     */
    private List<PhoneInfo> phoneList;

    public String getCategid() {
        return categid;
    }

    public String getConferenceid() {
        return conferenceid;
    }

    public String getContent() {
        return content;
    }

    public String getCrtime() {
        return crtime;
    }

    public String getDatetime_end() {
        return datetime_end;
    }

    public String getDatetime_start() {
        return datetime_start;
    }

    public String getDeptid() {
        return deptid;
    }

    public String getDeptname() {
        return deptname;
    }

    public String getEntid() {
        return entid;
    }

    public String getJoinuser() {
        return joinuser;
    }

    /**
     * opstate and state are separate fields, both plain text, and the class attaches no meaning to
     * either.
     */
    public String getOpstate() {
        return opstate;
    }

    public List<PhoneInfo> getPhoneList() {
        return phoneList;
    }

    public String getPosnid() {
        return posnid;
    }

    public String getPosnname() {
        return posnname;
    }

    public String getState() {
        return state;
    }

    public String getTelmeetid() {
        return telmeetid;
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

    public String getUpuserid() {
        return upuserid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setCategid(String categid) {
        this.categid = categid;
    }

    public void setConferenceid(String conferenceid) {
        this.conferenceid = conferenceid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    /**
     * Start and end are independent strings, and nothing checks that the end follows the start.
     */
    public void setDatetime_end(String datetime_end) {
        this.datetime_end = datetime_end;
    }

    public void setDatetime_start(String datetime_start) {
        this.datetime_start = datetime_start;
    }

    public void setDeptid(String deptid) {
        this.deptid = deptid;
    }

    public void setDeptname(String deptname) {
        this.deptname = deptname;
    }

    public void setEntid(String entid) {
        this.entid = entid;
    }

    public void setJoinuser(String joinuser) {
        this.joinuser = joinuser;
    }

    public void setOpstate(String opstate) {
        this.opstate = opstate;
    }

    public void setPhoneList(List<PhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public void setPosnid(String posnid) {
        this.posnid = posnid;
    }

    public void setPosnname(String posnname) {
        this.posnname = posnname;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTelmeetid(String telmeetid) {
        this.telmeetid = telmeetid;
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

    public void setUpuserid(String upuserid) {
        this.upuserid = upuserid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
