package com.evtania.app.support.callback;

/**
 * 需要进度的数据回调
 */
public interface ProgressCallback<D> extends ResultCallback<D> {

    /**
     * 已经加载的数据量.
     * <p/>
     * 对于文件加载, 单位为 byte.
     *
     * @param offset 已加载的偏移量.
     * @param length 总数.
     */
    void onProgress(long offset, long length);
}
