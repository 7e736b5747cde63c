/*
 * Status event for one download, carried on the event bus with its identifiers, paths, display
 * flags and progress figures. Every constructor ends in the first one; the others add the
 * attachment id, the dismissible flag, or the size and progress values.
 */
package cn.oa.android.support.app.component.updown;

import cn.oa.android.support.app.job.event.EventBase;

public class DownloadedEvent extends EventBase {
    public String fileName;
    public String sourceUrl;
    public String filePath;
    public boolean hidden;
    /**
     * dismissible and visible start true, hidden false, until a constructor sets them.
     */
    public boolean dismissible = true;
    public boolean visible = true;
    public long cid;
    public long attachmentId;
    public long totalSize;
    public long currentSize;
    public long progress;

    public DownloadedEvent(int status, long cid, String fileName, String sourceUrl, String filePath, boolean hidden,
            boolean visible) {
        super(status);
        this.cid = cid;
        this.fileName = fileName;
        this.sourceUrl = sourceUrl;
        this.filePath = filePath;
        this.hidden = hidden;
        this.visible = visible;
    }
    public DownloadedEvent(int status, long attachmentId, long cid, String fileName, String sourceUrl, String filePath, boolean hidden,
            boolean visible) {
        this(status, cid, fileName, sourceUrl, filePath, hidden, visible);
        this.attachmentId = attachmentId;
    }
    public DownloadedEvent(int status, long cid, String fileName, String sourceUrl, String filePath, boolean hidden,
            boolean dismissible, boolean visible) {
        this(status, cid, fileName, sourceUrl, filePath, hidden, visible);
        this.dismissible = dismissible;
    }
    public DownloadedEvent(int status, long attachmentId, long cid, String fileName, String sourceUrl,
            String filePath, long totalSize, long currentSize, long progress, boolean visible) {
        // Progress events are never hidden; Download fills totalSize and currentSize with byte
        // counts and progress with a 0 to 100 percentage.
        this(status, attachmentId, cid, fileName, sourceUrl, filePath, false, visible);
        this.totalSize = totalSize;
        this.currentSize = currentSize;
        this.progress = progress;
    }
}
