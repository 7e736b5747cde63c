/*
 * Adds image handling to the documents agent: remote images go to the download activity, while
 * local ones pass a license check and then open ImageViewer in a new task with the file details in
 * intent extras. Every viewer start goes through startImageViewer, which packs path, name, type
 * name, view-only flag and session into one bundle.
 */
package com.evtania.app.support;

import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.graphics.viewer.ImageViewer;
import com.evtania.app.support.Params.ImageFileType;
import com.evtania.app.support.Params.RawFileType;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;

abstract class AbstractImageDocumentAgent extends AbstractDocumentsAgent implements ImageSDKAgent {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the viewer start from getContext even when that context is not
     * an activity; fileType must be non-null, since its name() is stored.
     */
    private void startImageViewer(
            final String filePath,
            final String fileName,
            final boolean viewOnly,
            final RawFileType fileType) {

        final Intent intent = new Intent(getContext(), ImageViewer.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        final Bundle extra = new Bundle();
        extra.putString("filePath", filePath);
        extra.putString("fileName", fileName);
        extra.putString("fileType", fileType.name());
        extra.putBoolean("viewOnly", viewOnly);
        extra.putParcelable("sessionId", session);

        intent.putExtras(extra);

        getContext().startActivity(intent);
    }

    @Override
    public void openImageFile(
            final String title,
            final String url,
            final boolean viewOnly,
            final ImageFileType imageFileType) {

        // Always treated as remote: the URL is the download source and the title names the file;
        // viewOnly maps to the ReadOnly mode.
        final Params params = new Params(Params.SourceType.REMOTE);
        params.setTitle(url);
        params.setTargetPath(title);
        params.setRawFileType(imageFileType.toRawFileType());
        params.setMode(viewOnly ? "ReadOnly" : "Normal");

        startDownloadActivity(title, imageFileType.getType(),
                url, params, imageFileType.toRawFileType().name(),
                false, isCorpInfoVisible());
    }

    @Override
    public void openImage(final Params params, final ImageFileType fileType) {

        // Sources other than REMOTE and LOCAL are ignored without any callback.
        if (params.getSourceType() == Params.SourceType.REMOTE) {
            startDownloadActivity(
                    params.getTargetPath(), params.getRawFileType().getSuffix(),
                    params.getTitle(), params, fileType.toRawFileType().name(),
                    false, isCorpInfoVisible());
        } else if (params.getSourceType() == Params.SourceType.LOCAL) {
            openImage(params);
        }
    }

    @Override
    protected void openImage(Params params) {
        // When a license check is needed the viewer is not opened: license input is shown, a
        // failure is dispatched, and the session is not reset.
        if (shouldCheckLicense()) {
            startLicenseInput(new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
            dispatchDocumentOpenFailed(new IllegalArgumentException("无效的序列号"));
            return;
        }

        onSessionReset(params);

        // The file path comes from getDescription2, and view-only is true only for the exact mode
        // string ReadOnly, the value openImageFile sets.
        startImageViewer(
                params.getDescription2(), params.getTargetPath(),
                "ReadOnly".equals(params.getMode()),
                params.getRawFileType()
        );
    }


    /**
     * Opens the viewer on targetPath with title as the file name, with no license check, download
     * or session reset.
     */
    @Override
    public void saveImageFile(
            final String title,
            final String targetPath,
            final boolean viewOnly,
            final ImageFileType imageFileType) {
        startImageViewer(targetPath, title, viewOnly, imageFileType.toRawFileType());
    }
}
