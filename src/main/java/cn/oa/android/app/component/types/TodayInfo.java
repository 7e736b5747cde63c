/*
 * Holds one item for a day-based list: ids for the item, executor, arranger and object, required
 * and planned time ranges, a done time, title, status fields and display names, plus an int
 * overdue and three boolean flags, isToday, isMore and isTemp. Strings hold every id and time;
 * booleans default to false and overdue to 0. Nothing is derived, so overdue and the flags are set
 * from outside rather than computed from the stored times.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class TodayInfo extends BaseInfo {

  /**
   * reqtime_* and plantime_* form two separate start/end pairs kept as text, and no order or
   * format is checked on either.
   */
  private String todayid, executor, objid, reqtime_start, reqtime_end, plantime_start, plantime_end, acttime_done, title;
  /**
   * executor and arranger sit beside executorname and arrangername; the id and the display name
   * are set separately, so nothing here keeps them matched.
   */
  private String flag, moduleid, state, opstate, userid, arranger, optype, executorname, arrangername, crtime;
  private int overdue;
  /**
   * Under JavaBean naming, the accessors isToday()/setToday(), isMore()/setMore() and
   * isTemp()/setTemp() expose the properties today, more and temp rather than the field names,
   * which matters to any code that binds by property name.
   */
  private boolean isToday,isMore,isTemp;

  public String getActtime_done() {
    return acttime_done;
  }

  public String getArranger() {
    return arranger;
  }

  public String getArrangername() {
    return arrangername;
  }

  public String getCrtime() {
    return crtime;
  }

  public String getExecutor() {
    return executor;
  }

  public String getExecutorname() {
    return executorname;
  }

  public String getFlag() {
    return flag;
  }

  public String getModuleid() {
    return moduleid;
  }

  public String getObjid() {
    return objid;
  }

  public String getOpstate() {
    return opstate;
  }

  public String getOptype() {
    return optype;
  }

  public int getOverdue() {
    return overdue;
  }

  public String getPlantime_end() {
    return plantime_end;
  }

  public String getPlantime_start() {
    return plantime_start;
  }

  public String getReqtime_end() {
    return reqtime_end;
  }

  public String getReqtime_start() {
    return reqtime_start;
  }

  public String getState() {
    return state;
  }

  public String getTitle() {
    return title;
  }

  public String getTodayid() {
    return todayid;
  }

  public String getUserid() {
    return userid;
  }

  public boolean isMore() {
    return isMore;
  }

  public boolean isTemp() {
    return isTemp;
  }

  public boolean isToday() {
    return isToday;
  }

  public void setActtime_done(String acttime_done) {
    this.acttime_done = acttime_done;
  }

  public void setArranger(String arranger) {
    this.arranger = arranger;
  }

  public void setArrangername(String arrangername) {
    this.arrangername = arrangername;
  }

  public void setCrtime(String crtime) {
    this.crtime = crtime;
  }

  public void setExecutor(String executor) {
    this.executor = executor;
  }

  public void setExecutorname(String executorname) {
    this.executorname = executorname;
  }

  public void setFlag(String flag) {
    this.flag = flag;
  }

  public void setModuleid(String moduleid) {
    this.moduleid = moduleid;
  }

  public void setMore(boolean isMore) {
    this.isMore = isMore;
  }

  public void setObjid(String objid) {
    this.objid = objid;
  }

  public void setOpstate(String opstate) {
    this.opstate = opstate;
  }

  public void setOptype(String optype) {
    this.optype = optype;
  }

  /**
   * overdue is an int with no range check, and the class never compares it with reqtime_end or
   * plantime_end.
   */
  public void setOverdue(int overdue) {
    this.overdue = overdue;
  }

  public void setPlantime_end(String plantime_end) {
    this.plantime_end = plantime_end;
  }

  public void setPlantime_start(String plantime_start) {
    this.plantime_start = plantime_start;
  }

  public void setReqtime_end(String reqtime_end) {
    this.reqtime_end = reqtime_end;
  }

  public void setReqtime_start(String reqtime_start) {
    this.reqtime_start = reqtime_start;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setTemp(boolean isTemp) {
    this.isTemp = isTemp;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setToday(boolean isToday) {
    this.isToday = isToday;
  }

  public void setTodayid(String todayid) {
    this.todayid = todayid;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }

}
