package com.evtania.app.support.callback;

import com.evtania.app.support.DocumentsLibrary;

/**
 * SDK 的生命周期.
 */
public interface SDKLifecycleListener {
    /**
     * 当读写库初始化完成时的回调.
     *
     * @param documentsLibrary 库.
     */
    void onLibraryReady(DocumentsLibrary documentsLibrary);

    /**
     * 当读写库销毁时的回调.
     */
    void onLibraryDestroyed();
}
