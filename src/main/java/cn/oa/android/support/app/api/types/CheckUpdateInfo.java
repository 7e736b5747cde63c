/*
 * Holds the result of an update check: whether the update is forced, the new version's name, its
 * download size and its download path, with plain getters and setters.
 */
package cn.oa.android.support.app.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

public class CheckUpdateInfo extends BaseInfo {
    /**
     * 是否强制更新 1 如果不需要强制  0其他数字需要强制
     */
	private int isMust;
	/**
	 * 新版本名称
	 */
	private String newver;
	/**
	 * 下载文件大小
	 */
	private String size;
	/**
	 * 下载路径
	 */
	private String url;
	
    /**
     * An instance whose setter was never called holds 0, which the field's own rule reads as a
     * forced update.
     */
    public int getIsMust() {
        return isMust;
    }
    public String getNewver() {
        return newver;
    }
    public String getSize() {
        return size;
    }
    public String getUrl() {
        return url;
    }
    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }
    public void setNewver(String newver) {
        this.newver = newver;
    }
    public void setSize(String size) {
        this.size = size;
    }
    public void setUrl(String url) {
        this.url = url;
    }
}
