package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * Parameter order differs between methods. openPresentation takes the file before params, and
 * uploadPresentation takes the file before recordKey. openPresentationWithFields is the only
 * method here that passes no version.
 */
public interface PresentationServiceExecutor {
    /**
     * 打开演示文稿.
     *
     * @param serviceUrl 服务地址.
     * @param file       本机暂时不需要
     * @param params     检索参数
     * @param version    Microsoft 版本.
     */
    void openPresentation(String serviceUrl, String file, String params, CustomFields
        fields, Params.OfficeVersion version);

    /**
     * 打开演示文稿.
     *
     * @param serviceUrl 服务地址.
     * @param recordKey  检索参数.
     * @param version    Microsoft 版本.
     */
    void openPresentationAtPath(String serviceUrl, String recordKey, Params.OfficeVersion version);

    /**
     * 上传演示文稿.
     *
     * @param serviceUrl 服务地址.
     * @param file       本地路径.
     * @param recordKey  检索参数.
     * @param fields     自定义字段.
     * @param version    Microsoft 版本.
     */
    void uploadPresentation(String serviceUrl, String file, String recordKey, CustomFields fields,
                            Params.OfficeVersion version);

    /**
     * 打开演示文稿.
     *
     * @param serviceUrl 服务地址.
     * @param recordKey  检索参数.
     * @param fields     自定义字段.
     */
    void openPresentationWithFields(String serviceUrl, String recordKey,
                                    CustomFields fields);
}
