/*
 * Serializable holder for an app update record: whether to prompt, whether the update is
 * mandatory, version name and number, download address and change log. Callers fill it through
 * setters or, for the four public fields, by direct assignment, and read it back through getters
 * that return the stored values unchanged.
 */
package cn.oa.android.app.mini.core.model;

import java.io.Serializable;

public class AppSpVersionInfoEx implements Serializable {
    // 升级提示
    public boolean showUpdate;
    // 是否强制升级
    public boolean mustUpdate;
    // 版本名
    public String versionName;

    // 版本号
    public String versionNumber;

    // 下载地址
    private String downloadUrl;

    // 版本更新日志
    private String updateLog;

    /**
     * Download address and update log are private, so these accessors are their only way in or
     * out.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * Both flags default to false, so a fresh instance asks for no prompt and no forced update.
     */
    public boolean isMustUpdate() {
        return mustUpdate;
    }

    public boolean isShowUpdate() {
        return showUpdate;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setShowUpdate(boolean showUpdate) {
        this.showUpdate = showUpdate;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionNumber(String versionNumber) {
        this.versionNumber = versionNumber;
    }


}
