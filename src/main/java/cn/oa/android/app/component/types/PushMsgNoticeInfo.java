/*
 * Holds one push notice payload, an int type plus a list of detail entries; both are stored and
 * returned as given, with no copying or checks.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class PushMsgNoticeInfo extends BaseInfo {
  private ArrayList<PushMsgNoticeDetailInfo> data;

  private int type;

  public ArrayList<PushMsgNoticeDetailInfo> getData() {
    return data;
  }

  public int getType() {
    return type;
  }

  public void setData(ArrayList<PushMsgNoticeDetailInfo> data) {
    this.data = data;
  }

  public void setType(int type) {
    this.type = type;
  }

}
