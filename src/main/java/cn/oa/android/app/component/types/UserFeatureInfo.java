/*
 * Holds four string identifiers for one user (faceid, blemac, fingerid and uid) with plain
 * accessors; each is null until set, and no format is checked or converted here.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class UserFeatureInfo extends BaseInfo {
  private String faceid, blemac, fingerid, uid;

  public String getBlemac() {
    return blemac;
  }

  public String getFaceid() {
    return faceid;
  }

  public String getFingerid() {
    return fingerid;
  }

  public String getUid() {
    return uid;
  }

  public void setBlemac(String blemac) {
    this.blemac = blemac;
  }

  public void setFaceid(String faceid) {
    this.faceid = faceid;
  }

  public void setFingerid(String fingerid) {
    this.fingerid = fingerid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

}
