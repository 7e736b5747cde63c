/*
 * Carries an upload status code with the attachment id, name and path. The longer constructor adds
 * byte counts and progress, which the short one leaves at 0.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.support.app.job.event.EventBase;

public class UploadedEvent extends EventBase {
    public long cid;
    public String fileName;
    public String filePath;
    public long doneSize;
    public long totalSize;
    public long progress;

    /**
     * The code goes to EventBase; UploadJob posts 1, 2 and 3.
     */
    public UploadedEvent(int event, long cid, String fileName, String filePath) {
        super(event);
        this.cid = cid;
        this.fileName = fileName;
        this.filePath = filePath;
    }

    public UploadedEvent(int event, long cid, String fileName, String filePath,
                         long doneSize, long totalSize, long progress) {
        this(event, cid, fileName, filePath);
        this.doneSize = doneSize;
        this.totalSize = totalSize;
        this.progress = progress;
    }
}
