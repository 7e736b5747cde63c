/*
 * Describes one downloadable version. Launcher reads forced to decide whether the progress dialog
 * can be cancelled, and it does no download when updateUrl is null. versionName and versionCode
 * are plain values with no checks.
 */
package cn.oa.android.lib.update.model;

/**
 * 一个可下载的新版本
 */
public class Update {

    private boolean forced;
    private String updateUrl;
    private String versionName;
    private int versionCode;

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
