/*
 * Word-document settings that fill in the base class's abstract getters and add text, colour,
 * user, edit-mode, licence and option fields. The object can travel in an Android parcel:
 * writeToParcel writes its own fields first and then the base fields through writeFieldsToParcel,
 * and the Parcel constructor reads them in the same order. copy() gives a new object whose plain
 * fields match but whose three list objects are shared with the source.
 */
package com.evtania.app.office.wps.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtania.app.support.Copyable;

public class WPSWordParameters extends WPSDocumentParameters implements Parcelable, Copyable<WPSWordParameters> {

    /**
     * Defaults for a new object: ruler shown, black text, font size 8.8, edit mode Normal and a
     * red background; grid, full screen and the other switches start false.
     */
    private boolean showRuler = true;
    private boolean showGrid;
    private String documentTitle;
    private int textColor = Color.BLACK;
    private float fontSize = 8.8f;
    private String userId;
    /**
     * Any string is stored as is; the MODE_ constants are the values this class knows, and
     * getNormalizedEditMode maps only EditMode2.
     */
    private String editMode = MODE_NORMAL;
    private int backgroundColor = Color.RED;
    /**
     * @see {@link #setDisallowedActions(WPSDisallowedActionList)}
     */
    private WPSDisallowedActionList disallowedActions = new WPSDisallowedActionList();
    /**
     * Neither copy() nor the parcel carries this flag, so a copied or unparcelled object always
     * has it false.
     */
    @Deprecated
    private boolean deleteEnabled;

    //******************************************//
    //           工具栏与菜单相关               //
    //******************************************//

    /**
     * @see {@link #setMenuBarDisabledList(WPSMenuBarViewDisabledList)}
     */
    private WPSMenuBarViewDisabledList menuBarDisabledList = new WPSMenuBarViewDisabledList();

    /**
     * @see {@link #setMenuBarHiddenList(WPSMenuBarViewHiddenList)}
     */
    private WPSMenuBarViewHiddenList menuBarHiddenList = new WPSMenuBarViewHiddenList();

    private boolean fullScreen;

    private boolean offlineLicense;
    private boolean editable;
    private String extraOptions;
    private int wordDisplayOption;
    private int wordEditOption;

    public WPSWordParameters() {
    }

    public boolean isOfflineLicense() {
        return offlineLicense;
    }

    public void setOfflineLicense(boolean offlineLicense) {
        this.offlineLicense = offlineLicense;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Extra open option handed on to WPS, e.g. "this-file-is-not-encrypted".
     */
    public String getExtraOptions() {
        return extraOptions;
    }

    public void setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
    }

    public int getWordDisplayOption() {
        return wordDisplayOption;
    }

    public void setWordDisplayOption(int wordDisplayOption) {
        this.wordDisplayOption = wordDisplayOption;
    }

    public int getWordEditOption() {
        return wordEditOption;
    }

    public void setWordEditOption(int wordEditOption) {
        this.wordEditOption = wordEditOption;
    }

    /**
     * 复制本类的属性。列表对象只复制引用，父类的属性和删除设置不复制。
     */
    @Override
    public WPSWordParameters copy() {
        // The copy keeps the base class defaults, for example dataType FILE, a null local path and
        // autoClose false. Because lists are shared,
        // copy.getDisallowedActions().setAction(AT_COPY, true) also turns copying off in the
        // source.
        WPSWordParameters self = this;
        // Always a plain WPSWordParameters, even when copying a WPSExcelParameters or
        // WPSPresentationParameters.
        WPSWordParameters target = new WPSWordParameters();
        target.documentTitle = self.documentTitle;
        target.textColor = self.textColor;
        target.fontSize = self.fontSize;
        target.fullScreen = self.fullScreen;
        target.showRuler = self.showRuler;
        target.showGrid = self.showGrid;
        target.editMode = self.editMode;
        target.userId = self.userId;
        target.backgroundColor = self.backgroundColor;
        target.menuBarDisabledList = self.menuBarDisabledList;
        target.menuBarHiddenList = self.menuBarHiddenList;
        target.disallowedActions = self.disallowedActions;
        target.offlineLicense = self.offlineLicense;
        target.editable = self.editable;
        target.extraOptions = self.extraOptions;
        target.wordDisplayOption = self.wordDisplayOption;
        target.wordEditOption = self.wordEditOption;
        return target;
    }

    /**
     * EditMode2 becomes EditMode and every other value, null included, is returned unchanged;
     * equals is called on the constant, so a null editMode cannot throw here.
     */
    public String getNormalizedEditMode() {
        if (WPSWordParameters.MODE_EDIT2.equals(this.editMode)) {
            return MODE_EDIT;
        } else {
            return this.editMode;
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getEditMode() {
        return editMode;
    }

    public String getUserId() {
        return userId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Deprecated
    public boolean isDeleteEnabled() {
        return deleteEnabled;
    }

    /**
     * 设置是否允许删除文档。已不建议使用。
     */
    @Deprecated
    public void setDeleteEnabled(boolean deleteEnabled) {
        // Logs an error under the DocSdk tag on every call but still stores the value.
        Log.e("DocSdk", "删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        this.deleteEnabled = deleteEnabled;
    }

    /**
     * Replaces the list object rather than copying into the existing one, so later changes to the
     * passed list show through this object.
     */
    public void setDisallowedActions(WPSDisallowedActionList disallowedActions) {
        this.disallowedActions = disallowedActions;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setMenuBarDisabledList(WPSMenuBarViewDisabledList menuBarDisabledList) {
        this.menuBarDisabledList = menuBarDisabledList;
    }

    public void setMenuBarHiddenList(WPSMenuBarViewHiddenList menuBarHiddenList) {
        this.menuBarHiddenList = menuBarHiddenList;
    }


    public void setEditMode(String editMode) {
        this.editMode = editMode;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setShowRuler(boolean showRuler) {
        this.showRuler = showRuler;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setDocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActions() {
        return disallowedActions;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarDisabledList() {
        return menuBarDisabledList;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarHiddenList() {
        return menuBarHiddenList;
    }

    @Override
    public String getDocumentTitle() {
        return documentTitle;
    }

    @Override
    public boolean getFullScreen() {
        return fullScreen;
    }

    @Override
    public boolean getShowRuler() {
        return showRuler;
    }

    @Override
    public boolean getShowGrid() {
        return showGrid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads these fields in exactly this sequence, and a
        // change in one place must be mirrored in the other.
        dest.writeString(this.documentTitle);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.fontSize);
        dest.writeByte(this.fullScreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showRuler ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showGrid ? (byte) 1 : (byte) 0);
        dest.writeString(this.editMode);
        dest.writeString(this.userId);
        dest.writeInt(this.backgroundColor);
        // Each list is written with its class name, which is why the reader needs a class loader;
        // a null list is written as null and read back as null.
        dest.writeParcelable(this.menuBarDisabledList, flags);
        dest.writeParcelable(this.menuBarHiddenList, flags);
        dest.writeParcelable(this.disallowedActions, flags);
        dest.writeByte(this.offlineLicense ? (byte) 1 : (byte) 0);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeString(this.extraOptions);
        dest.writeInt(this.wordDisplayOption);
        dest.writeInt(this.wordEditOption);
        // Base fields go last, matching readFieldsFromParcel at the end of the constructor.
        writeFieldsToParcel(dest, flags);
    }

    /**
     * Field initializers run before this body, so the fresh lists created there are replaced by
     * the ones read from the parcel.
     */
    protected WPSWordParameters(Parcel in) {
        this.documentTitle = in.readString();
        this.textColor = in.readInt();
        this.fontSize = in.readFloat();
        this.fullScreen = in.readByte() != 0;
        this.showRuler = in.readByte() != 0;
        this.showGrid = in.readByte() != 0;
        this.editMode = in.readString();
        this.userId = in.readString();
        this.backgroundColor = in.readInt();
        // The loader of each list class lets readParcelable find the class named in the parcel and
        // its CREATOR.
        this.menuBarDisabledList = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        this.menuBarHiddenList = in.readParcelable(WPSMenuBarViewHiddenList.class.getClassLoader());
        this.disallowedActions = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());
        this.offlineLicense = in.readByte() != 0;
        this.editable = in.readByte() != 0;
        this.extraOptions = in.readString();
        this.wordDisplayOption = in.readInt();
        this.wordEditOption = in.readInt();
        readFieldsFromParcel(in);
    }

    /**
     * Android looks up this static field to rebuild objects; it always builds a WPSWordParameters.
     */
    public static final Creator<WPSWordParameters> CREATOR = new Creator<WPSWordParameters>() {
        @Override
        public WPSWordParameters createFromParcel(Parcel source) {
            return new WPSWordParameters(source);
        }

        @Override
        public WPSWordParameters[] newArray(int size) {
            return new WPSWordParameters[size];
        }
    };
}
