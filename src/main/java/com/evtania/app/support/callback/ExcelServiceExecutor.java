package com.evtania.app.support.callback;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

/**
 * uploadWorkbook and uploadWorkbookWithFields take identical parameter lists, so only the method
 * name tells them apart. openWorkbookWithFields is the only method here that takes no version.
 */
public interface ExcelServiceExecutor {

    /**
     * 打开电子表格.
     *
     * @param serviceName 服务地址.
     * @param recordKey   检索参数.
     * @param version     Microsoft 版本.
     */
    void openWorkbook(String serviceName, String recordKey, Params.OfficeVersion
        version);

    /**
     * 打开电子表格.
     *
     * @param serviceName 服务地址.
     * @param recordKey   检索参数.
     * @param fields      自定义字段.
     */
    void openWorkbookWithFields(String serviceName, String recordKey, CustomFields
        fields);

    /**
     * 上传电子表格.
     *
     * @param serviceName 服务地址.
     * @param recordKey   检索参数.
     * @param localFile   上传电子表格的本地路径.
     * @param fields      自定义字段.
     * @param version     Microsoft 版本.
     */
    void uploadWorkbook(String serviceName, String recordKey, String localFile,
                        CustomFields fields, Params.OfficeVersion version);

    /**
     * 上传电子表格.
     *
     * @param serviceName 服务地址.
     * @param recordKey   检索参数.
     * @param localFile   本地路径.
     * @param fields      自定义字段.
     * @param version     Microsoft 版本.
     */
    void uploadWorkbookWithFields(String serviceName, String recordKey, String localFile,
                                  CustomFields fields, Params.OfficeVersion version);
}
