/*
 * Carries one parsed comment listing: the comments, their attachments, a sync time and a total
 * count. All four are filled by CommentAttachmentParser through the setters.
 */
package cn.oa.android.api.parsers.json;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.dao.AttachmentInfo;
import cn.oa.android.support.app.dao.CommentInfo;

import java.util.ArrayList;

public class CommentAttachmentInfo extends BaseInfo {
	private ArrayList<CommentInfo> commentInfos;
	private ArrayList<AttachmentInfo> attachmentInfos;
	/**
	 * Set from the AppData.RET.SYNC_TIME entry of res_data, with 0 as the fallback when reading
	 * it.
	 */
	private long synctime;
	/**
	 * Set from the AppData.RET.TOTAL entry of res_data, with fallback 0. It is read separately
	 * from the comment list rather than computed from its size.
	 */
	private long total;

	public ArrayList<AttachmentInfo> getAttachmentInfos() {
		return attachmentInfos;
	}

	public ArrayList<CommentInfo> getCommentInfos() {
		return commentInfos;
	}

	public long getSynctime() {
		return synctime;
	}

	public long getTotal() {
		return total;
	}

	public void setAttachmentInfos(ArrayList<AttachmentInfo> attachmentInfos) {
		this.attachmentInfos = attachmentInfos;
	}

	public void setCommentInfos(ArrayList<CommentInfo> commentInfos) {
		this.commentInfos = commentInfos;
	}

	public void setSynctime(long synctime) {
		this.synctime = synctime;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
