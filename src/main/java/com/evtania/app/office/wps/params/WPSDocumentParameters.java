/*
 * Abstract base for WPS document-open settings: it stores the download address, data type, local
 * path and three boolean switches, and leaves the menu lists, disallowed actions, title, full
 * screen, ruler and grid to subclasses. It does not implement Parcelable itself; a subclass calls
 * writeFieldsToParcel and readFieldsFromParcel to carry these fields along with its own.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;

import com.evtania.app.support.Params;

public abstract class WPSDocumentParameters {

    /**
     * 只读
     */
    public static final String MODE_READ = "ReadOnly";

    /**
     * 编辑模式
     */
    public static final String MODE_EDIT = "EditMode";

    /**
     * 编辑模式2，按{@link #MODE_EDIT}处理。
     */
    public static final String MODE_EDIT2 = "EditMode2";

    /**
     * 阅读模式
     */
    public static final String MODE_READ_ONLY = "ReadMode";

    /**
     * 普通模式
     */
    public static final String MODE_NORMAL = "Normal";

    /**
     * Default client download address, kept until setDownloadUrl replaces it.
     */
    private String downloadUrl = "http://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";
    /**
     * Defaults to FILE; the parcel stores it by constant name.
     */
    private Params.DataType dataType = Params.DataType.FILE;
    private String localPath;
    private boolean autoClose;
    private boolean showNavigation;
    private boolean showToolbar;

    public abstract WPSMenuBarViewDisabledList getMenuBarDisabledList();

    public abstract WPSMenuBarViewHiddenList getMenuBarHiddenList();

    public abstract WPSDisallowedActionList getDisallowedActions();

    public abstract String getDocumentTitle();

    public abstract boolean getFullScreen();

    public abstract boolean getShowRuler();

    public abstract boolean getShowGrid();

    public Params.DataType getDataType() {
        return dataType;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean getAutoClose() {
        return autoClose;
    }

    public boolean getShowNavigation() {
        return showNavigation;
    }

    public boolean getShowToolbar() {
        return showToolbar;
    }

    /**
     * Package-private so only classes in this package append these fields; readFieldsFromParcel
     * must read them back in exactly this order.
     */
    void writeFieldsToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadUrl);
        dest.writeString(this.localPath);
        dest.writeByte(this.autoClose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showNavigation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showToolbar ? (byte) 1 : (byte) 0);
        // A null dataType, which setDataType accepts, makes name() throw NullPointerException
        // here.
        dest.writeString(this.dataType.name());
    }


    void readFieldsFromParcel(Parcel parcel) {
        this.downloadUrl = parcel.readString();
        this.localPath = parcel.readString();
        this.autoClose = parcel.readByte() != 0;
        this.showNavigation = parcel.readByte() != 0;
        this.showToolbar = parcel.readByte() != 0;
        // valueOf throws IllegalArgumentException for a string that is no DataType constant name,
        // and NullPointerException for null.
        this.dataType = Params.DataType.valueOf(parcel.readString());
    }

    /**
     * 设置WPS客户端的下载地址。
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDataType(Params.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * 设置文档的本地路径。
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 设置自动关闭。
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * 设置是否显示导航。
     */
    public void setShowNavigation(boolean showNavigation) {
        this.showNavigation = showNavigation;
    }

    /**
     * 设置是否显示工具栏。
     */
    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }
}
