package com.evtania.app.support.callback;

/**
 * 用于回调一个数据结果的通用接口,
 * 包括获取成功和失败两种情况
 *
 * @see ProgressCallback
 */
public interface ResultCallback<T> {
    /**
     * 数据正常获取.
     *
     * @param data 正常获取到的数据
     */
    void onSuccess(T data);

    /**
     * 出现错误时的回调.
     *
     * @param error 错误信息.
     */
    void onError(Throwable error);
}
