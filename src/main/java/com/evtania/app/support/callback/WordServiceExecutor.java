package com.evtania.app.support.callback;

import android.support.annotation.NonNull;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;

/**
 * 定义了文档服务需要实现的功能.
 */
public interface WordServiceExecutor {
    /**
     * 打开文档.
     *
     * @param serviceUrl 服务地址.
     * @param recordKey  检索参数.
     * @param version    Microsoft 版本.
     * @see Params.OfficeVersion
     */
    void openDocument(String serviceUrl, String recordKey, @NonNull Params.OfficeVersion version);

    /**
     * 使用参数集合打开文档.
     */
    void openDocumentWithParams(Params params);

    /**
     * 打开文档.
     */
    void openDocumentWithFields(String serviceUrl, String recordKey, String fileName,
                                CustomFields fields, @NonNull Params.OfficeVersion version);

    /**
     * 打开FTP上的文档.
     *
     * @param serviceUrl     服务地址.
     * @param recordKey      检索参数.
     * @param ftpUploadingConfig FTP 服务参数.
     * @param version        Microsoft 版本.
     */
    void openDocumentFromFtp(String serviceUrl, String recordKey, FTPUploadingConfig ftpUploadingConfig, @NonNull
                             Params.OfficeVersion version, String fileName);

    /**
     * 打开文档.
     */
    void openDocumentFromFtpWithFields(String serviceUrl, String recordKey, String fileName,
                                       CustomFields fields, @NonNull Params.OfficeVersion version, String localFilePath);

    /**
     * 保存文档.
     *
     * @param serviceUrl 服务地址.
     * @param recordKey  检索参数.
     * @param fileName   显示的文档名称.
     * @param fields     自定义表单.
     * @param version    Microsoft 版本.
     * @see Params.OfficeVersion
     */
    void saveDocument(String serviceUrl, String recordKey, String fileName,
                      CustomFields fields, @NonNull Params.OfficeVersion version);

    /**
     * 保存文档.
     *
     * @param serviceUrl 服务地址.
     * @param recordKey  检索参数.
     * @param fields     自定义表单.
     */
    void saveDocumentWithFields(String serviceUrl, String recordKey, CustomFields fields);

    /**
     * 本地保存
     */
    void saveDocumentToPath(String serviceUrl, String recordKey, String fileName, CustomFields fields, @NonNull Params.OfficeVersion version, String localFilePath);

    /**
     * 保存到FTP
     */
    void saveDocumentToFtp(String serviceUrl, String recordKey, FTPUploadingConfig ftpUploadingConfig, @NonNull Params.OfficeVersion version, String localFilePath);
}
