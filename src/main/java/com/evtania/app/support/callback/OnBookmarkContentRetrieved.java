package com.evtania.app.support.callback;

/**
 * 提取书签数据的回调接口
 */
public interface OnBookmarkContentRetrieved extends CommandCallback {
    /**
     * 成功获取到书签数据
     *
     * @param pack 书签数据.
     */
    void onContentRetrieved(String pack);
}
