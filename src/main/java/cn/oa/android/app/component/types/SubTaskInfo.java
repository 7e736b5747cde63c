/*
 * Holds one task entry: title, state, progress, start and end times, the user fields headuser,
 * acceptuser and joinuser, and a subList of further SubTaskInfo objects that lets entries nest to
 * any depth. Fields are plain storage; setters keep whatever reference or value they are given,
 * and nothing is checked or converted.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.List;

public class SubTaskInfo extends BaseInfo {

  // "percentcomplete":"进度",
  // "datetime_start":"开始时间",
  // "datetime_end":"结束时间",

  private String attid;

  private String state;

  private int subtask;

  private String title;

  /**
   * Stored as an int with no range check; whatever value is set comes back unchanged.
   */
  private int percentcomplete;

  private String shared;

  private String pid;

  private String userid;

  private String headuser;

  private String acceptuser;

  /**
   * This list holds the same type, so it is recursive; it is null until set, and walking it means
   * recursing into each child's own subList, which may itself be null or empty.
   */
  private List<SubTaskInfo> subList;

  private int accepttype;

  /**
   * Start and end times are kept as strings, so no ordering or format is enforced between them.
   */
  private String datetime_start;

  private String datetime_end;

  private String joinuser;
  /**
   * id and opstate are longs while the other identifier fields (pid, userid, attid) are Strings,
   * so mixing them needs an explicit conversion.
   */
  private long id, opstate;

  public int getAccepttype() {
    return accepttype;
  }

  public String getAcceptuser() {
    return acceptuser;
  }

  public String getAttid() {
    return attid;
  }

  public String getDatetime_end() {
    return datetime_end;
  }

  public String getDatetime_start() {
    return datetime_start;
  }

  public String getHeaduser() {
    return headuser;
  }

  public long getId() {
    return id;
  }

  public String getJoinuser() {
    return joinuser;
  }

  public long getOpstate() {
    return opstate;
  }

  public int getPercentcomplete() {
    return percentcomplete;
  }

  public String getPid() {
    return pid;
  }

  public String getShared() {
    return shared;
  }

  public String getState() {
    return state;
  }

  public List<SubTaskInfo> getSubList() {
    return subList;
  }

  public int getSubtask() {
    return subtask;
  }

  public String getTitle() {
    return title;
  }

  public String getUserid() {
    return userid;
  }

  public void setAccepttype(int accepttype) {
    this.accepttype = accepttype;
  }

  public void setAcceptuser(String acceptuser) {
    this.acceptuser = acceptuser;
  }

  public void setAttid(String attid) {
    this.attid = attid;
  }

  public void setDatetime_end(String datetime_end) {
    this.datetime_end = datetime_end;
  }

  public void setDatetime_start(String datetime_start) {
    this.datetime_start = datetime_start;
  }

  public void setHeaduser(String headuser) {
    this.headuser = headuser;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setJoinuser(String joinuser) {
    this.joinuser = joinuser;
  }

  public void setOpstate(long opstate) {
    this.opstate = opstate;
  }

  public void setPercentcomplete(int percentcomplete) {
    this.percentcomplete = percentcomplete;
  }

  public void setPid(String pid) {
    this.pid = pid;
  }

  public void setShared(String shared) {
    this.shared = shared;
  }

  public void setState(String state) {
    this.state = state;
  }

  public void setSubList(List<SubTaskInfo> subList) {
    this.subList = subList;
  }

  public void setSubtask(int subtask) {
    this.subtask = subtask;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setUserid(String userid) {
    this.userid = userid;
  }


}
