package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * Describes one file or folder entry: its name, path, size, image type and modification time,
 * flags for folder and back entries, and a level that starts at 1.
 */
public class FileInfo extends BaseInfo {
	private String filename;
	private String filepath;
	private long filesize;
	private int imagetype;
	private boolean isback = false;
	private long lastmodify;
	private boolean isfolder = false;
	private int level = 1;

	public String getFilename() {
		return filename;
	}

	public String getFilepath() {
		return filepath;
	}

	/**
	 * Returns the primitive field boxed as a Long, so the result is never null. Compare two
	 * results with equals or unbox them, because == on boxed values compares references.
	 */
	public Long getFilesize() {
		return filesize;
	}

	public int getImagetype() {
		return imagetype;
	}

	/**
	 * Boxed the same way as getFilesize.
	 */
	public Long getLastmodify() {
		return lastmodify;
	}

	public int getLevel() {
		return level;
	}

	public boolean isIsback() {
		return isback;
	}

	public boolean isIsfolder() {
		return isfolder;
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

	public void setImagetype(int imagetype) {
		this.imagetype = imagetype;
	}

	public void setIsback(boolean isback) {
		this.isback = isback;
	}

	public void setIsfolder(boolean isfolder) {
		this.isfolder = isfolder;
	}

	public void setLastmodify(long lastmodify) {
		this.lastmodify = lastmodify;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
