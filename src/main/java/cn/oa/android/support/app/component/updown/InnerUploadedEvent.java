package cn.oa.android.support.app.component.updown;

/**
 * 上传进度事件：分块上传过程中由 Upload/MinoUpload 在事件总线上发出。
 * id、key 是本地附件（或聊天消息）的 cid；offset 为已上传字节数，length 为文件长度；progress 与 msgId
 * 都是上传百分比（聊天界面按 key 找到消息，再把 msgId 作为进度显示）。filePath 与 filepath 是同一路径
 * （订阅方分别按这两个名字读取）。
 */
public class InnerUploadedEvent {
    public long id;
    public long key;
    public long msgId;
    public String filename;
    public String filePath;
    public String filepath;
    public long length;
    public long offset;
    public long progress;

    public InnerUploadedEvent(long cid, String name, String path, long len, long done, long progress) {
        this.id = cid;
        this.key = cid;
        this.msgId = progress;
        this.filename = name;
        this.filePath = path;
        this.filepath = path;
        this.length = len;
        this.offset = done;
        this.progress = progress;
    }
}
