/*
 * Background job that downloads one attachment and keeps its stored status and listeners in step.
 * When queued it marks the records in progress and posts a status 1 event; onRun hands the
 * transfer to AttachmentModel.startDownload, then on success stores the local path, marks the post
 * done, registers images with the media store and posts status 2. A null file goes through
 * onCancel, which marks both records failed and posts status 3.
 */
package cn.oa.android.support.app.component.updown;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.job.JobBase;
import cn.oa.android.support.app.job.Priority;
import cn.oa.android.support.app.model.AttachmentModel;
import cn.oa.android.support.app.model.PostDataModel;
import cn.oa.android.support.app.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class DownloadJob extends JobBase {
    private String title;
    private String fileName;
    private String sourceUrl;
    private long attachmentId;
    private boolean overwrite = false;
    private boolean notifyUser = false;
    private boolean showProgress = false;

    public DownloadJob(long cid, String title, String sourceUrl, String fileName, boolean notifyUser,
            boolean showProgress) {
        // Lowest priority, waits for a network, is persisted, and the shared group "down_file"
        // makes these jobs run one at a time.
        super(new Params(Priority.LOWEST).requireNetwork().persist().groupBy("down_file"));
        this.cid = cid;
        this.title = title;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.notifyUser = notifyUser;
        this.showProgress = showProgress;
    }

    /**
     * With the shorter constructor attachmentId stays 0 and overwrite stays false.
     */
    public DownloadJob(long attachmentId, long cid, String title, String sourceUrl, String fileName, boolean notifyUser,
            boolean showProgress, boolean overwrite) {
        this(cid, title, sourceUrl, fileName, notifyUser, showProgress);
        this.attachmentId = attachmentId;
        this.overwrite = overwrite;
    }

    @Override
    public void onAdded() {
        // Failures here are only logged, so adding the job is not interrupted.
        try {
            AttachmentModel.getInstance().updateStatus(getCId(), AppData.Status.POST_DOING);
            PostDataModel.getInstance().updateStatus(getCId(), AppData.Status.POST_DOING);
            // The title fills the event's fileName, the requested fileName its filePath,
            // showProgress its hidden flag and notifyUser its visible flag.
            AppContextBase.getInstance().getEventBus().post(new DownloadedEvent(1, attachmentId, getCId(), title,
                    sourceUrl, fileName, this.showProgress, this.notifyUser));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {
        AttachmentModel.getInstance().updateStatus(getCId(), AppData.Status.POST_FAILED);
        PostDataModel.getInstance().updateStatus(getCId(), AppData.Status.POST_FAILED);
        AppContextBase.getInstance().getEventBus().post(new DownloadedEvent(3, attachmentId, getCId(), title, sourceUrl,
                fileName, this.showProgress, this.notifyUser));
    }
    
    @Override
    public void onRun() throws Throwable {
        AttachmentModel attachment = AttachmentModel.getInstance();
        // A null result is treated as a failed download below.
        File file = attachment.startDownload(attachmentId, getCId(), fileName, notifyUser, overwrite);
        if (file != null) {
            attachment.updateDownloadDone(getCId(), file.getAbsolutePath());
            PostDataModel.getInstance().updateStatus(getCId(), AppData.Status.POST_DONE);
            // Image detection looks at the title, not the saved file name.
            if (FileUtil.isImage(title)) {
                try {
                    // A FileNotFoundException only skips the media-store insert; the scan
                    // broadcast below still runs.
                    MediaStore.Images.Media.insertImage(AppContextBase.getInstance().getContentResolver(),
                            file.getAbsolutePath(), title, "app.example");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                AppContextBase
                        .getInstance()
                        .sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            AppContextBase.getInstance().getEventBus()
                    .post(new DownloadedEvent(2, attachmentId, getCId(), title,
                            sourceUrl, file.getAbsolutePath(), this.showProgress, this.notifyUser));
        } else {
            // Reuses the cancel path, so a failed run leaves the same statuses and event as a
            // cancellation.
            onCancel();
        }
    }
}
