/*
 * Queues an attachment upload as a job and mirrors its life into AttachmentModel status and
 * UploadedEvent posts. Adding the job sets POST_DOING and posts code 1, success sets POST_DONE and
 * posts 2, and a cancel or failed run sets POST_FAILED and posts 3. onRun passes the stored
 * location and watermark settings to AttachmentModel.startUpload and counts a positive return as
 * success.
 */
package cn.oa.android.support.app.component.updown;

import com.path.android.jobqueue.Params;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.job.JobBase;
import cn.oa.android.support.app.model.AttachmentModel;

public class UploadJob extends JobBase {
    private String filePath;
    private String fileName;
    private boolean isSign;
    private boolean needLocation;
    private double longitude;
    private double latitude;
    private String reqWatermarkData;

    public UploadJob(long cid, String filePath, String filename,
                     boolean needLocation, String req_watermark_data, double longtude,
                     double latitude, boolean isSign, int priority) {
        // The job persists across restarts and waits for network, and groupBy "upload_file" runs
        // the jobs of that group one at a time.
        super(new Params(priority).requireNetwork().persist()
                .groupBy("upload_file"));

        // cid is inherited from JobBase and read back through getCId.
        this.cid = cid;
        this.filePath = filePath;
        this.fileName = filename;
        this.needLocation = needLocation;
        this.reqWatermarkData = req_watermark_data;
        this.longitude = longtude;
        this.latitude = latitude;
        this.isSign = isSign;

    }

    /**
     * 被添加到队列事件
     */
    @Override
    public void onAdded() {
        // Exceptions here are printed, not rethrown.
        try {
            AttachmentModel.getInstance().updateStatus(getCId(), AppData.Status.POST_DOING);
            AppContextBase
                    .getInstance()
                    .getEventBus()
                    .post(new UploadedEvent(1, getCId(),
                            filePath, fileName));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消操作
     */
    @Override
    protected void onCancel() {
        AttachmentModel.getInstance().updateStatus(getCId(), AppData.Status.POST_FAILED);
        AppContextBase
                .getInstance()
                .getEventBus()
                .post(new UploadedEvent(3, getCId(),
                        filePath, fileName));
    }

    @Override
    public void onRun() throws Throwable {

        if (AttachmentModel.getInstance().startUpload(getCId(), needLocation,
                reqWatermarkData, longitude, latitude) > 0) {
            AttachmentModel.getInstance().updateStatus(getCId(), AppData.Status.POST_DONE);
            AppContextBase.getInstance().getEventBus()
                    .post(new UploadedEvent(2, getCId(), filePath, fileName));
        } else {
            // A non-positive result goes through onCancel, so it ends as POST_FAILED with event 3,
            // just like a cancel.
            onCancel();
        }
    }
}
