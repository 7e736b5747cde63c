package com.evtania.app.support.callback;

import com.evtania.app.support.appcompat.BookmarkList;

/**
 * 书签获取的回调接口.
 */
public interface OnBookmarksRetrieved extends CommandCallback {
    /**
     * 成功获取到书签列表.
     *
     * @param bookmarks 书签列表.
     */
    void onBookmarksRetrieved(BookmarkList bookmarks);
}
