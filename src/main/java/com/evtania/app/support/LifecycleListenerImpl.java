/*
 * Gives every LifecycleListener callback an empty or default body, so a subclass can override only
 * the events it needs. Void hooks ignore their arguments, and the annotation queries answer with
 * new empty maps. Some deprecated queries forward to their current counterparts instead of
 * answering on their own.
 */
package com.evtania.app.support;

import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.support.callback.DocumentsEvents;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.vm.PDFStampAddResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link LifecycleListener} 的空实现。内部不提供实际功能实现。
 */
public class LifecycleListenerImpl implements LifecycleListener {

    @Override
    public void onDeleteStamp(String path, PDFStampData stampData, int stampFunctionId) {

    }

    @Override
    @Deprecated
    public void onSaveAsDocument(String path) {

    }

    @Override
    public void onDocServiceAttached(String name) {

    }

    @Override
    public void onDocServiceDetached(String name) {

    }

    @Override
    public void onStartOpenDocument(String title, boolean checkOnlyWord) {

    }

    /**
     * Both onDocumentOpened overloads are empty and neither calls the other, so a subclass must
     * override the one its caller invokes.
     */
    @Override
    public void onDocumentOpened(int errorCode, Params.RawFileType fileType) {

    }

    @Override
    public void onDocumentOpened(String path, int errorCode, Params.RawFileType fileType) {

    }

    @Override
    public void onDocumentOpenFailed(Throwable error) {

    }

    @Override
    public void onSaveDocument(String path) {

    }

    @Override
    public void onSaveDocumentFailed(String path) {

    }

    @Override
    public void onDocumentClosed(String uniqueId, boolean canceled) {

    }

    @Override
    public Map<String, String> getAnnotationProperties() {
        // A new map on each call, so a caller may fill it without affecting later calls.
        return new HashMap<>();
    }

    @Override
    @Deprecated
    public DocumentsEvents.OnAnnotationAction.Command onDeleteAnnotation(Map<String, String> properties) {
        // Answers with the DEFAULT command rather than null.
        return DocumentsEvents.OnAnnotationAction.Command.DEFAULT;
    }

    @Override
    public Map<String, String> getAnnotationPropertyNames() {
        return new HashMap<>();
    }

    /**
     * 当单击文档自定义按钮时调用。
     *
     * @param menuText 自定义按钮显示的文字
     */
    @Override
    public void onCustomMenuItemClicked(String menuText) {

    }

    /**
     * 文档下载失败时调用。
     *
     * @param httpCode
     * @param cause
     */
    @Override
    public void onDownloadFailed(int httpCode, String cause) {

    }

    /**
     * 文档下载完成时调用。
     */
    @Override
    public void onDownloadComplete(String fileName) {

    }

    /**
     * 文档下载出错时调用。
     *
     * @param msg 错误的简述
     */
    @Override
    public void onDownloadError(String msg) {

    }

    @Override
    public void onDownloadStart(String path) {

    }

    /**
     * 文档下载取消时调用。
     */
    @Override
    public void onDownloadCanceled() {

    }

    @Override
    public void onUploadCanceled(String docName, String docKey, String docUrl) {

    }

    @Override
    public void onUploadSucceed(String docName, String docKey) {

    }

    @Override
    public void onUploadProgress(long transferred, long total) {

    }

    @Override
    @Deprecated
    public void onAddStampToDocument(String path, int success, File file, File decryptedFile) {

    }

    @Override
    public void onAddStampToDocument(PDFStampAddResult result) {

    }

    /**
     * Neither onUploadFailed overload delegates to the other; override the one with Throwable to
     * receive the error itself.
     */
    @Override
    public void onUploadFailed(String docName, String docKey, int cause) {

    }

    @Override
    public void onWPSClientServiceStopped() {

    }

    @Override
    public void onStartUpload(String docPath, String docName, String docKey, String docUrl) {

    }

    @Override
    public void onUploadFailed(String docName, String docKey, int cause, Throwable err) {

    }

    @Override
    @Deprecated
    public Map<String, String> onBeforeAddAnnotation() {
        // Forwards to getAnnotationProperties, so a subclass that overrides only the newer method
        // answers both.
        return getAnnotationProperties();
    }

    /**
     * 已废弃，请使用 {@link #getAnnotationPropertyNames()}。
     *
     * @return 批注属性集
     */
    @Override
    @Deprecated
    public Map<String, String> customAnnotationProperty() {
        // Forwards as well, so overriding getAnnotationPropertyNames also changes what this
        // deprecated query returns.
        return getAnnotationPropertyNames();
    }

    @Override
    @Deprecated
    public void onSetCustomProperties(Map<String, String> properties) {

    }

    @Override
    public void onDownloadProgress(long finished, long total) {

    }

    /**
     * Empty and independent of the two-argument onDownloadProgress, so overriding one does not
     * cover the other.
     */
    @Override
    @Deprecated
    public void onDownloadProgress(long finished, long total, int progress, String fileName) {

    }

    @Override
    public void onDownloadFailed(int errorCode, String msg, Throwable throwable) {

    }
}
