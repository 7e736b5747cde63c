package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSWordParameters;

/**
 * WPS 文字文档的额外参数.
 */
public interface WPSWordParametersCallback {

    /**
     * 准备 WPS 文字文档的参数.
     */
    WPSWordParameters prepare();
}
