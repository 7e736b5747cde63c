package com.evtania.app.support;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSExcelParameters;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSMenuBarViewHiddenList;
import com.evtania.app.office.wps.params.WPSPresentationParameters;
import com.evtania.app.office.wps.params.WPSWordParameters;

/**
 * Entry points for opening, uploading, saving and closing documents through the WPS app. Many
 * overloads differ only in which of name, path, user id, form fields, office version and request
 * token the caller supplies.
 */
public interface WPSOfficeAgent {

    /**
     * Interface fields are implicitly public static final, so these strings are compile-time
     * constants copied into calling classes. Changing a value needs every user rebuilt.
     */
    String sessionPreferences = "rh_mosdk_session_preferences";
    String sessionPreferencesPersisted = "rh_mosdk_session_preferences_persisted";

    String appUrl = "wps_app_url";
    String revisionMode = "wps_revision_mode";
    String revisionPanelVisible = "wps_revision_panel_visible";
    String useStylus = "wps_use_stylus";

    /**
     * Nested enums in an interface are implicitly static. These two editions are what
     * isEditionInstalled and isEditionSupported check.
     */
    enum WPSAppEdition {PROFESSIONAL, PERSONAL}

    /**
     * 打开一个文件
     * @param p 参数描述
     * @param fields 表单字段
     */
    void openWithParams(Params p, CustomFields fields);
    /**
     * Takes the same Params and CustomFields pair as openWithParams and startPresentationWithParams.
     */
    void startWithParams(Params p, CustomFields fields);
    /**
     * A final modifier on an abstract method's parameter binds nothing, so implementations may
     * leave it off.
     */
    void createNewExcel(final String name, String url, CustomFields formFields);
    void openFileWithFields(final String name, String path, CustomFields formFields);
    /**
     * Unlike openFileWithDetails, this variant also takes a preferred office version.
     */
    void openDocumentWithPath(final String name, String path, String id, CustomFields formFields, Params.OfficeVersion preferredVersion);

    /**
     * 启动一个文档。
     *
     * @param p                输入文档参数描述
     * @param fields           表单字段
     */
    void startPresentationWithParams(Params p, CustomFields fields);


    /**
     * 从 FTP Server 打开文件
     * @param fileName 文档标题
     * @param filePath 文档路径
     * @param ftpConfig ftp 配置
     * @param formFields 表单字段
     * @param wpsOfficeVersion WPS 版本
     */
    void openFromFtp(String fileName, String filePath, FTPUploadingConfig ftpConfig, CustomFields formFields, Params.OfficeVersion wpsOfficeVersion, String userId);

    /**
     *  open a document by filesystem path
     * @param name title of the document
     * @param path local path
     * @param formFields form fields
     */
    void openFileWithDetails(final String name, String path, String id, CustomFields formFields);

    /**
     * Open a remote document from url
     *
     * @param name file name
     * @param url  remote url
     * @param userId        user id
     * @param formFields    form fields
     * @param ver           office version
     */
    void openRemoteDocument(final String name, String url, String userId, CustomFields formFields, Params.OfficeVersion ver, String requestToken);

    /**
     * open a document by url
     * @param name file name
     * @param url remote url
     */
    void openDocumentByUrl(final String name, String url);


    /**
     * open a document by filesystem path
     *
     * @param name        session name
     * @param path        document path
     * @param formFields    form fields
     * @param appUiVersion office version
     */
    void openDocumentWithTitle(final String name, final String path, String userId, CustomFields formFields, Params.OfficeVersion appUiVersion, String requestToken);

    /**
     * Takes a session string where the neighbouring overloads take a display name. It has no
     * request token.
     */
    void openDocumentWithVersion(String session, String filePath, String userId, CustomFields formFields, Params.OfficeVersion appUiVersion);

    void openDocumentWithMode(String session, String filePath, String userId, CustomFields formFields, Params.OfficeVersion appUiVersion);

    void openDocumentWithOptions(String name, String path, String userId, CustomFields formFields, Params.OfficeVersion appUiVersion, String requestToken);
     /**
     * open a document by filesystem path
     *
     * @param name        file name
     * @param path        document path
     * @param userId      user id
     * @param formFields    form fields
     * @param appUiVersion office version
     */
    void openDocumentWithCaption(final String name, final String path, final String userId, CustomFields formFields, Params.OfficeVersion appUiVersion, String requestToken);

    /**
     * Same parameter list as openDocumentWithCaption and openDocumentWithName, so callers can
     * only pick by method name.
     */
    void openDocumentWithTitleAndFields(final String name, final String path, final String userId, CustomFields formFields, Params.OfficeVersion appUiVersion, String requestToken);

    void openDocumentWithName(final String name, final String path, final String userId, CustomFields formFields, Params.OfficeVersion appUiVersion, String requestToken);

    void openDocumentWithCustomFields(final String name, final String path, CustomFields formFields);

    /**
     * Same parameter list as openDocumentWithNameAndVersion, and without a request token.
     */
    void openDocumentInVersion(final String name, final String path, String userId, CustomFields formFields, Params.OfficeVersion appUiVersion);

    void openDocumentWithNameAndVersion(final String name, final String path, final String userId, CustomFields formFields, Params.OfficeVersion appUiVersion);

    /**
     * open a document by path
     * @param name name
     * @param path path
     * @param version ver
     */
    void openDocumentByVersion(String name, String path, Params.OfficeVersion version);

    /**
     * 使用 WPS 应用打开 FTP 服务器上的文件
     *
     * @param ftpServerPath FTP 服务器上的路径
     * @param userId        用户ID
     * @param ftpConfig     FTP 配置
     * @see com.evtania.app.support.FTPUploadingConfig
     */
    void openFtpSource(String ftpServerPath, String userId, FTPUploadingConfig ftpConfig);

    /**
     * 使用 WPS 应用打开 FTP 服务器上的文件
     * @param localHostPath 中转主机的路径
     * @param userId 用户ID
     * @param formFields 表单字段
     * @param ftpConfig FTP 配置
     * @param ver 版本
     * @param customFilePath filePath
     */
    void openFtpPresentation(String localHostPath, String userId, FTPUploadingConfig ftpConfig, CustomFields formFields, Params.OfficeVersion ver, String customFilePath);

    /**
     * Like the openFtpPresentation, but without form fields.
     */
    void openFtpDocumentWithTitle(String localHostPath, String userId, FTPUploadingConfig ftpConfig, Params.OfficeVersion ver, String customFilePath);

    /**
     * Same parameter list as the openFtpPresentation and openFtpDocumentWithOptions, so
     * only the name tells them apart.
     */
    void openFtpDocumentWithName(String localHostPath, String userId, FTPUploadingConfig ftpConfig, CustomFields formFields, Params.OfficeVersion ver, String customFilePath);

    void openFtpDocumentWithOptions(String localHostPath, String userId, FTPUploadingConfig ftpConfig, CustomFields formFields, Params.OfficeVersion ver, String customFilePath);

    /**
     * Shortest FTP overload: no form fields, no office version and no custom path.
     */
    void openFtpDocument(String localHostPath, String userId, FTPUploadingConfig ftpConfig);

    /**
     * Same parameter list as openRemoteFtpDocumentWithVersion, so callers choose by name only.
     */
    void openFtpDocumentWithVersion(String localHostPath, String userId, FTPUploadingConfig ftpConfig, Params.OfficeVersion ver);

    void openRemoteFtpDocumentWithVersion(String localHostPath, String userId, FTPUploadingConfig ftpConfig, Params.OfficeVersion ver);

    void openFtpDocumentWithPath(String localHostPath, String userId, FTPUploadingConfig ftpConfig, Params.OfficeVersion ver, String customFilePath);

    /**
     * Both checks take the caller's PackageManager and are asked separately for each edition.
     */
    boolean isEditionInstalled(PackageManager pm, WPSAppEdition edition);
    boolean isEditionSupported(PackageManager pm, WPSAppEdition edition);

    /**
     * 禁止的操作列表
     * @return DisallowedActionList
     */
    WPSDisallowedActionList getDisallowedActionList();

    /**
     * Word 功能设置项
     * @return WPSWordParameters
     */
    WPSWordParameters getWordParameters();

    /**
     * Excel 功能设置项
     * @return WPSExcelParameters
     */
    WPSExcelParameters getExcelParameters();

    /**
     * PPT 功能设置项
     * @return WPSPresentationParameters
     */
    WPSPresentationParameters getPresentationParameters();

    /**
     * 隐藏的菜单列表
     * @return WPSMenuBarViewHiddenList
     */
    WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    /**
     * 设置为灰色的菜单列表
     * @return WPSMenuBarViewDisabledList
     */
    WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    Context getContext();

    /**
     * 上传一个文件到 FTP 服务器
     * @param localPath         本地路径
     * @param config            配置对象
     * @param formFields        表单字段
     */
    void uploadFtpFile(String localPath, FTPUploadingConfig config, CustomFields formFields);

    /**
     * 上传一个文档
     *
     * @param localPath  本地路径
     * @param config     用于上传的 FTP 设置
     * @param formFields 表单字段
     */
    void createNewExcelFtp(String localPath, FTPUploadingConfig config, CustomFields formFields);

    /**
     * Same parameter list as uploadFtpFile and createNewExcelFtp.
     */
    void uploadViaFtp(String localPath, FTPUploadingConfig config, CustomFields formFields);

    /**
     * Unlike saveDocumentWithFields, this takes a temporary save path and an office version.
     */
    void saveDocumentAs(String documentName, String tmpSavePath, String url, CustomFields formFields, Params.OfficeVersion appUiVersion);

    /**
     *  保存文件
     * @param name file name
     * @param savePath local path
     * @param uploadUrl upload url
     * @param formFields form fields
     */
    void saveDocumentWithFields(String name, String savePath, String uploadUrl, CustomFields formFields);

    void closeDocument();
}
