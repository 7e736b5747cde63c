/*
 * Wraps a list of TodayInfo items with an int total. The total is set separately and is not tied
 * to list.size(), and the list is null until set.
 */
package cn.oa.android.app.component.types;

import cn.oa.android.lib.api.types.BaseInfo;

import java.util.ArrayList;

public class TodayListInfo extends BaseInfo {

  private int total;

  private ArrayList<TodayInfo> list;

  public ArrayList<TodayInfo> getList() {
    return list;
  }

  public int getTotal() {
    return total;
  }

  public void setList(ArrayList<TodayInfo> list) {
    this.list = list;
  }

  public void setTotal(int total) {
    this.total = total;
  }

}
