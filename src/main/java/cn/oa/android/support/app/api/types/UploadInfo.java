/*
 * Holds the server's reply for an uploaded file: ids, names, paths, type, size, block count,
 * readiness and a thumbnail path, filled by UploadParser through fromJson. Each accessor stores or
 * returns its field unchanged.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class UploadInfo extends BaseInfo {

	private String action; // 	文件的路径相对于SD卡
	private long fid; // 	防止重名的 ID
	private String filetype; // 	文件类型（可能用于网盘那边处理）
	private String newfilename; // 	重新编码后的文件名
	private String filepath; // 	服务器的路径相对磁盘
	private long attachmentid; // 	文件 ID(数据库中)
	/**
	 * Held as a float, which represents whole numbers exactly only up to 16,777,216, so a size of
	 * 16,777,217 bytes reads back as 16,777,216.
	 */
	private float filesize; // 	文件大小
	private int blocks; // 	分割的总块数
	private String filename; // 	相对云盘的路径相对磁盘
	private int ready; // 	表示是否已处理
	private float handle;
	private String small_pic_path; // 	缩略图的URL路径
	
	public String getAction() {
		return action;
	}

	public long getAttachmentid() {
		return attachmentid;
	}

	public int getBlocks() {
		return blocks;
	}

	public long getFid() {
		return fid;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public float getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public float getHandle() {
		return handle;
	}

	public String getNewfilename() {
		return newfilename;
	}

	/**
	 * ready is an int flag; no range is enforced on it.
	 */
	public int getReady() {
		return ready;
	}

	public String getSmall_pic_path() {
		return small_pic_path;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAttachmentid(long attachmentid) {
		this.attachmentid = attachmentid;
	}

	public void setBlocks(int blocks) {
		this.blocks = blocks;
	}

	public void setFid(long fid) {
		this.fid = fid;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	/**
	 * Takes a float, so a long byte count passed in is narrowed and loses the precision described
	 * on the field.
	 */
	public void setFilesize(float filesize) {
		this.filesize = filesize;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setHandle(float handle) {
		this.handle = handle;
	}

	public void setNewfilename(String newfilename) {
		this.newfilename = newfilename;
	}

	public void setReady(int ready) {
		this.ready = ready;
	}

	public void setSmall_pic_path(String small_pic_path) {
		this.small_pic_path = small_pic_path;
	}
	
}
