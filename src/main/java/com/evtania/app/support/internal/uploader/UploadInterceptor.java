/*
 * Lets a step inspect an upload description and return the one to use instead.
 */
package com.evtania.app.support.internal.uploader;

/**
 * 文件上传拦截器
 */
public interface UploadInterceptor {

    UploadInfo intercept(UploadInfo in);
}
