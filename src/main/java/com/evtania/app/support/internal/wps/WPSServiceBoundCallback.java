/*
 * Result codes for a WPS service bind attempt, passed once to onBindResult.
 */
package com.evtania.app.support.internal.wps;

/**
 * Callback of calling bindService
 */
public interface WPSServiceBoundCallback {
    /**
     * 绑定失败
     */
    int BIND_FAILED = 0;
    /**
     * 绑定成功
     */
    int BIND_SUCCEEDED = 1;

    /**
     * Negative codes report errors; WPSServiceBoundTask returns INVALID_ARGUMENT and CONTEXT_GONE
     * before trying to bind.
     */
    int INVALID_ARGUMENT = -1;
    int UNKNOWN_ERROR = -2;
    int CONTEXT_GONE = -3;

    void onBindResult(int result);
}
