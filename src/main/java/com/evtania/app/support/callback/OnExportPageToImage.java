package com.evtania.app.support.callback;

/** 获取页面截图的回调接口. */
public interface OnExportPageToImage extends CommandCallback {
  /** 页面被记录为图片后的回调. */
  void onPageExported(int pageIndex, String imageFilePath, boolean success);
}
