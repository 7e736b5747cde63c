/*
 * Mutable bean describing one file tied to an IM message: name, type, size, time, attachment id,
 * local path, URL, numeric id, the owning message, a display type, and flags for selection and
 * video. Each getter and setter reads or writes its field directly with no checks, so any value,
 * including null, is stored as given.
 */
package cn.oa.android.app.im.api.types;

import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.support.app.im.entity.MessageBase;

public class FileInfo extends BaseInfo {

	private String FileName;
	private String fileType;
	/**
	 * Kept as a String and never parsed here, so any size format the caller supplies is stored
	 * unchanged.
	 */
	private String FileSize;
	private String FileTime;
	private String attiId; // 文件地址
	private MessageBase messageBase;//消息实体
	/**
	 * Starts as false, like isVideo, until a setter changes it.
	 */
	private boolean isSelct;//文件是否被选中标志
	private boolean isVideo;//是否视频
	private String filePath;
	private String url;
	private int msgDisplayType;//消息显示类型
	/**
	 * An int that stays 0 until setFileid is called.
	 */
	private int fileid;

	public String getAttiId() {
		return attiId;
	}

	public String getFileName() {
		return FileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileSize() {
		return FileSize;
	}

	public String getFileTime() {
		return FileTime;
	}

	public String getFileType() {
		return fileType;
	}

	public int getFileid() {
		return fileid;
	}

	public MessageBase getMessageBase() {
		return messageBase;
	}

	public int getMsgDisplayType() {
		return msgDisplayType;
	}

	public String getUrl() {
		return url;
	}

	public boolean isSelct() {
		return isSelct;
	}

	public boolean isVideo() {
		return isVideo;
	}

	public void setAttiId(String attiId) {
		this.attiId = attiId;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}

	public void setFileTime(String fileTime) {
		FileTime = fileTime;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setFileid(int fileid) {
		this.fileid = fileid;
	}

	public void setMessageBase(MessageBase messageBase) {
		this.messageBase = messageBase;
	}

	public void setMsgDisplayType(int msgDisplayType) {
		this.msgDisplayType = msgDisplayType;
	}

	public void setSelct(boolean isSelct) {
		this.isSelct = isSelct;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
}
