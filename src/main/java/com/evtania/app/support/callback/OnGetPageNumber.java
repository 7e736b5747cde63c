package com.evtania.app.support.callback;

/** 获取页码的回调接口. */
public interface OnGetPageNumber extends CommandCallback {
  /**
   * 获取到当前显示的页码.
   *
   * @param pageNumber 页码.
   */
  void onPageNumber(int pageNumber);
}
