/*
 * Declares the PDF operations an agent offers: opening, viewing, editing, signing and stamping
 * documents, importing and filling form fields, saving under another name, and moving documents to
 * or from a remote URL or an FTP server. Most calls take a PDFSettings, many also take a
 * CustomFields of extra per-call values, and the two FTP calls take an FTPUploadingConfig.
 */
package com.evtania.app.support;

import com.evtania.app.pdf.PDFSettings;

/**
 * PDF 文档移动展示/编辑/签名/填表 接口。
 */
public interface PDFSDKAgent {

    /**
     * As an interface field, it is implicitly public static final, so implementations and callers
     * read the same name string.
     */
    String sessionPreferencesName = "rh_pdfsdk_session_preferences";

    void openDocument(String docPath, String docName);

    void viewDocument(Params params, PDFSettings settings);

    void uploadDocument(String docPath, String docName,
                        CustomFields customFields, String htmlOptions);

    void editDocument(Params params, PDFSettings settings, CustomFields customFields);

    void signDocument(Params params, PDFSettings settings, CustomFields customFields);

    void stampDocument(String fileName, String imageResName, String filePath,
                       PDFSettings settings);

    void saveDocumentAs(String fileToSaveName, String fileSavedPath, String watermark,
                        PDFSettings settings, CustomFields stickySettings);

    void openRemoteDocument(String remoteDocUrl, String docKey, PDFSettings settings);

    /**
     * ftpConfig supplies the server, credentials and folders; pdfSettings and stickySettings
     * travel alongside it.
     */
    void uploadToFtp(String filePath, String extraOptions, FTPUploadingConfig ftpConfig,
                     PDFSettings pdfSettings, CustomFields stickySettings);

    void openFromFtp(String localDocPath, String remoteFilepath, PDFSettings settings,
                     CustomFields stickySettings, FTPUploadingConfig ftpConfig);

    void importFields(String inDocPath, String inDocName, String outDocPath,
                      CustomFields stickySettings);

    void fillForm(String docPath, String formDocName, String fillDocPath,
                  PDFSettings settings, CustomFields stickySettings);

    void openWithSession(String remoteDocUrl, String docKey,
                         PDFSettings settings, CustomFields stickySettings, String sessionId);

    void closeDocument(String docPath, String remoteDocUrl, String hisDocPath);
}
