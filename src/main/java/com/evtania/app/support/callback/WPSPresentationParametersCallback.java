package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSPresentationParameters;

/**
 * WPS 演示文稿的额外参数.
 */
public interface WPSPresentationParametersCallback {

    /**
     * 准备 WPS 演示文稿的参数.
     */
    WPSPresentationParameters prepare();
}
