/*
 * Holds one attachment record as a plain bean that the AttachmentInfoDao in this package maps
 * column by column to the ATTACHMENT_INFO table, and that can be Java-serialized. Every field has
 * a matching getter and setter with no checks. The DAO builds beans from rows through the long
 * constructor or the setters, and writes rows through the getters. localid is the table key: it
 * stays null until a row is inserted, and then the DAO stores the generated row id through
 * setLocalid.
 */
package cn.oa.android.support.app.dao;

import cn.oa.android.lib.api.types.BaseInfo;

import java.io.Serializable;

public class AttachmentInfo extends BaseInfo implements Serializable
{
	private long attachmentid;
	/**
	 * The empty-string defaults matter. The DAO binds filename, filepath, filetype, remark,
	 * modules, objids, small_pic_path and errormsg with bindString into NOT NULL columns and does
	 * no null check first. A bean built with the no-argument or localid constructor can therefore
	 * be inserted without setting any of them.
	 */
	private String filename="";
	private String filepath="";
	private String filetype="";
	private long filesize;
	private String remark="";
	private boolean isupload;
	private boolean isimage;
	private String modules="";
	private String objids="";
	private long pid;
	private long hashcode;
	private long done;
	private long progress;
	private boolean candel;
	private boolean isselected;
	private boolean islocal;
	private String small_pic_path="";
	private int errorno;
	private String errormsg="";
	/**
	 * downloadurl is the only text field the DAO treats as nullable; a null here is stored as SQL
	 * NULL and read back as null.
	 */
	private String downloadurl="";
	/**
	 * Boxed Long so that null can mean the bean has not been inserted yet; on insert the DAO
	 * leaves the key unbound when this is null, letting SQLite assign it.
	 */
	private Long localid;
	/**
	 * Stored in a UNIQUE column, so inserting a second row with the same cid fails in the
	 * database.
	 */
	private long cid;
	private int state;
	private long crtime;
	private long uptime;
	private long entid;
	private long userid;
	
	public AttachmentInfo(){}

	/**
	 * Sets only the key; every other field keeps its default of empty string, zero or false.
	 */
	public AttachmentInfo(Long localid) {
		this.localid = localid;
	}

	/**
	 * Argument order follows the column indexes 0 to 27 used by AttachmentInfoDao.readEntity, so
	 * adding or moving a field means changing both places in step. Strings are stored as given, so
	 * a null passed here replaces the empty-string default.
	 */
	public AttachmentInfo(long attachmentid, String filename, String filepath,
			String filetype, long filesize, String remark, boolean isupload,
			boolean isimage, String modules, String objids, long pid,
			long hashcode, long done, long progress, boolean candel,
			boolean isselected, boolean islocal, String small_pic_path,
			int errorno, String errormsg, String downloadurl, Long localid,
			long cid, int state, long crtime, long uptime, long entid,
			long userid) {
		this.attachmentid = attachmentid;
		this.filename = filename;
		this.filepath = filepath;
		this.filetype = filetype;
		this.filesize = filesize;
		this.remark = remark;
		this.isupload = isupload;
		this.isimage = isimage;
		this.modules = modules;
		this.objids = objids;
		this.pid = pid;
		this.hashcode = hashcode;
		this.done = done;
		this.progress = progress;
		this.candel = candel;
		this.isselected = isselected;
		this.islocal = islocal;
		this.small_pic_path = small_pic_path;
		this.errorno = errorno;
		this.errormsg = errormsg;
		this.downloadurl = downloadurl;
		this.localid = localid;
		this.cid = cid;
		this.state = state;
		this.crtime = crtime;
		this.uptime = uptime;
		this.entid = entid;
		this.userid = userid;
	}

	public long getAttachmentid() {
		return attachmentid;
	}

	/**
	 * Boolean getters use the get prefix rather than is; the DAO calls them by these names when
	 * binding 1 or 0.
	 */
	public boolean getCandel() {
		return candel;
	}

	public long getCid() {
		return cid;
	}

	public long getCrtime() {
		return crtime;
	}

	public long getDone() {
		return done;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public long getEntid() {
		return entid;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public int getErrorno() {
		return errorno;
	}

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public long getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public long getHashcode() {
		return hashcode;
	}

	public boolean getIsimage() {
		return isimage;
	}

	public boolean getIslocal() {
		return islocal;
	}

	public boolean getIsselected() {
		return isselected;
	}

	public boolean getIsupload() {
		return isupload;
	}

	public Long getLocalid() {
		return localid;
	}

	public String getModules() {
		return modules;
	}

	public String getObjids() {
		return objids;
	}

	public long getPid() {
		return pid;
	}

	public long getProgress() {
		return progress;
	}

	public String getRemark() {
		return remark;
	}

	public String getSmall_pic_path() {
		return small_pic_path;
	}

	public int getState() {
		return state;
	}

	public long getUptime() {
		return uptime;
	}

	public long getUserid() {
		return userid;
	}

	public void setAttachmentid(long attachmentid) {
		this.attachmentid = attachmentid;
	}

	public void setCandel(boolean candel) {
		this.candel = candel;
	}

	public void setCid(long cid) {
		this.cid = cid;
	}

	public void setCrtime(long crtime) {
		this.crtime = crtime;
	}

	public void setDone(long done) {
		this.done = done;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public void setEntid(long entid) {
		this.entid = entid;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setErrorno(int errorno) {
		this.errorno = errorno;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setHashcode(long hashcode) {
		this.hashcode = hashcode;
	}

	public void setIsimage(boolean isimage) {
		this.isimage = isimage;
	}

	public void setIslocal(boolean islocal) {
		this.islocal = islocal;
	}

	public void setIsselected(boolean isselected) {
		this.isselected = isselected;
	}

	public void setIsupload(boolean isupload) {
		this.isupload = isupload;
	}

	/**
	 * Also called by the DAO right after an insert to store the new row id.
	 */
	public void setLocalid(Long localid) {
		this.localid = localid;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public void setObjids(String objids) {
		this.objids = objids;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSmall_pic_path(String small_pic_path) {
		this.small_pic_path = small_pic_path;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setUptime(long uptime) {
		this.uptime = uptime;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}
}
