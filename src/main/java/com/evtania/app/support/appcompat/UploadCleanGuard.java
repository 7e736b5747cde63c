/*
 * Deletes a given file once its upload ends, whether it succeeds, fails or is canceled, since
 * every upload callback calls cleanUp. The guard passes itself to the agent's openAgent when it is
 * built and to createAgentWithListener after cleaning; both calls are skipped when the agent is
 * null.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.internal.DocumentsAgentInternal;

import java.io.File;

/**
 * 此类用来清理上传文件完成或取消或失败的文件
 */
public class UploadCleanGuard extends LifecycleListenerImpl {

    private DocumentsAgentInternal documentsAgent;
    private final File file;

    public UploadCleanGuard(File file, DocumentsAgentInternal documentsAgent) {
        this.file = file;
        this.documentsAgent = documentsAgent;
        if (documentsAgent != null) {
            documentsAgent.openAgent(this);
        }
    }

    private void cleanUp() {
        // The exists check means that a later end-of-upload callback, or a file already gone,
        // skips the delete.
        if (file != null && file.exists()) {
            file.delete();
        }
        if (documentsAgent != null) {
            documentsAgent.createAgentWithListener(this);
        }
    }

    @Override
    public void onUploadCanceled(String url, String userId, String reason) {
        cleanUp();
    }

    @Override
    public void onUploadFailed(String url, String userId, int progress) {
        cleanUp();
    }

    @Override
    public void onUploadSucceed(String url, String userId) {
        cleanUp();
    }

    @Override
    public void onUploadFailed(String url, String userId, int errorCode, Throwable throwable) {
        cleanUp();
    }
}
