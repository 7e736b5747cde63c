/*
 * Event that passes one of three file event codes unchanged to the EventBase constructor.
 */
package cn.oa.android.app.im.api.event;

import cn.oa.android.support.app.job.event.EventBase;

public class IMFileEvent extends EventBase {
    //文件上传失败
    public static final int fileUploadEvent = 5321;
    //文件下载(可用)
    public static final int fileDownloadEvent = 5322;
    //文件上传(可用)
    public static final int fileProgressEvent = 5323;

    public IMFileEvent(int event) {
        super(event);
    }
}
