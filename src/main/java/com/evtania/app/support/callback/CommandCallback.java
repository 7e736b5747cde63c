package com.evtania.app.support.callback;

/**
 * 命令执行后的回调接口.
 *
 * @see OnGetPageNumber
 * @see OnBookmarksRetrieved
 * @see OnBookmarkContentRetrieved
 * @see OnExportPageToImage
 */
public interface CommandCallback {
}
