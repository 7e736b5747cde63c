package com.evtania.app.support.callback;

import com.evtania.app.office.wps.params.WPSExcelParameters;

/**
 * WPS 电子表格的额外参数.
 */
public interface WPSExcelParametersCallback {

    /**
     * 准备 WPS 电子表格的参数.
     */
    WPSExcelParameters prepare();
}
