/*
 * Carries the state of one attachment upload from PhotoClickManager to event-bus subscribers. The
 * manager posts it with what 1 for start, 2 for finish, 3 for failure and 4 for progress, always
 * with the field name, tag and local id, so a subscriber can tell which field and file the event
 * belongs to.
 */
package cn.oa.android.app.component.photoclick;

import cn.oa.android.support.app.job.event.EventBase;

public class PhotoClickEvent extends EventBase {
    public static final String TAG_UPLOAD = "photoclick_upload";
    String filePath;
    String fieldname;
    String progress;
    String atts;
    String tag;
    String localId;

    public String getAtts() {
        return atts;
    }

    public String getFieldname() {
        return fieldname;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLocalId() {
        return localId;
    }

    public String getProgress() {
        return progress;
    }

    public String getTag() {
        return tag;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public PhotoClickEvent(int what, String fieldname, String atts, String filePath, String tag, String localId) {
        super(what);
        this.fieldname = fieldname;
        this.atts = atts;
        this.filePath = filePath;
        this.tag = tag;
        this.localId = localId;
    }

    /**
     * Leaves filePath null; the manager uses this form for start, failure and progress, and the
     * longer form only on finish, when a path is known.
     */
    public PhotoClickEvent(int what, String fieldname, String atts, String tag, String localId) {
        super(what);
        this.fieldname = fieldname;
        this.atts = atts;
        this.tag = tag;
        this.localId = localId;
    }
}
