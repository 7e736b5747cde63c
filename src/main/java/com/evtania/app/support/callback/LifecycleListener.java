package com.evtania.app.support.callback;

import com.evtania.app.support.Params;

import java.util.Map;

/**
 * 读写代理生命周期监听器. 提供了所有的功能, 可以根据需求实现相关接口.
 *
 * 开发者请在创建/等待阶段对代理的生命周期做监听, 在适当的时机立即对代理进行处理
 *
 */
public interface LifecycleListener extends DocumentsEvents.OnDownloadDocumentEvents2,
    DocumentsEvents.OnAnnotationAction, DocumentsEvents.OnPDFStampAction2,
    DocumentsEvents.OnPDFCustomMenuAction {
    /**
     * 即将加载特定文档.
     *
     * @param filePath       期望加载的文档路径.
     * @see #onDocumentOpened(String, int, com.evtania.app.support.Params.RawFileType)
     * @see #onDocumentOpened(int, com.evtania.app.support.Params.RawFileType)
     */
    void onStartOpenDocument(String filePath, boolean useCache);

    /**
     * 设置自定义属性.
     *
     * @param properties 自定义属性
     */
    @Deprecated
    void onSetCustomProperties(Map<String, String> properties);

    /**
     * 读写服务正在另存为文档
     *
     * @param path 文档保存的路径
     */
    @Deprecated
    void onSaveAsDocument(String path);

    /**
     * 读写服务正在保存新的标准的 office 文档至服务端
     *
     * @param path 文档保存的路径
     */
    void onSaveDocument(String path);

    /**
     * 读写服务保存新的标准的 office 文档至服务端失败
     *
     * @param path 文档保存的路径
     */
    void onSaveDocumentFailed(String path);

    /**
     * 读写服务即将向服务端上传当前正在操作的文档.
     *
     * @param uploadServiceUrl 上传文档url
     * @param localFilePath    本地文档地址
     * @param recordId         上传文档对应id
     * @param fileType         上传文档文件类型
     */
    void onStartUpload(String uploadServiceUrl, String localFilePath, String recordId,
                       String fileType);

    /**
     * 上传被取消时触发.
     *
     * @param uploadServiceUrl 上传服务地址
     * @param localFilePath    本地文档地址
     * @param recordId         上传文档对应id
     */
    void onUploadCanceled(String uploadServiceUrl, String localFilePath, String recordId);

    /**
     * 上传进度监控事件
     *
     * @param offset 已上传字节
     * @param length 总上传字节
     */
    void onUploadProgress(long offset, long length);

    /**
     * Ends an upload begun with onStartUpload. Its two arguments match the first two passed there.
     */
    void onUploadSucceed(String uploadServiceUrl, String localFilePath);

    /**
     * Both failure overloads are abstract, so every implementer must provide both. Only the
     * four-argument form also passes the Throwable.
     */
    void onUploadFailed(String uploadServiceUrl, String localFilePath, int errorCode);

    void onUploadFailed(String uploadServiceUrl, String localFilePath, int errorCode, Throwable throwable);

    /**
     * 读写服务成功开启指定的文档时回调当前方法.
     *
     * @param localPath 打开的本地文档地址
     * @param fileType  文档类型
     * @param pageCount 文档页数
     */
    void onDocumentOpened(String localPath, int pageCount, Params.RawFileType fileType);

    /**
     * 确认文档已打开
     *
     * @param pageCount      文档页数
     * @param fileTypeFilter Params.RawFileType
     * @see Params.RawFileType
     */
    void onDocumentOpened(int pageCount, Params.RawFileType fileTypeFilter);

    /**
     * A final parameter in an interface binds nothing, so implementations may declare it final or
     * not. Unlike onDocumentOpened(String, ...), no path is passed.
     */
    void onDocumentOpenFailed(final Throwable e);

    /**
     * 文档关闭时调用
     *
     * @param filePath  文件路径
     * @param closeReal 真实关闭
     */
    void onDocumentClosed(String filePath, final boolean closeReal);

    /**
     * 创建服务完成, 当前处于正常工作状态
     *
     * @param ip 文档服务IP地址
     */
    void onDocServiceAttached(String ip);

    /**
     * 服务将要退出时将会在此方法中触发.
     *
     * @param ip 文档服务IP地址
     */
    void onDocServiceDetached(String ip);

    /**
     * WPS Client 服务停止, 当前读写服务无法工作
     */
    void onWPSClientServiceStopped();

}
