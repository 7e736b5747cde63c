/*
 * Holds one boolean switch per WPS action, where true means the action is turned off, and carries
 * those switches across Android parcels. NamedMenuItem ties each action constant to the exact name
 * of one public field. forEachAction reads every switch by reflection on that name, and setAction
 * writes one the same way. writeToParcel and the Parcel constructor copy the same nineteen fields
 * by hand, one byte each and in the same order, which is the only thing that lets a parcel written
 * by one be read by the other.
 */
package com.evtania.app.office.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * 通过这个数据结构来控制WPS中要禁用哪些功能。
 * <p>
 * {@link NamedMenuItem}枚举列出了可遍历的功能名称。
 */
public class WPSDisallowedActionList implements Parcelable {

    /**
     * Each constant names the public field that forEachAction and setAction read and write.
     */
    public enum NamedMenuItem {
        /**
         * Declaration order here is the order forEachAction visits in, and each string must equal
         * a public boolean field name letter for letter; a mismatch makes forEachAction skip that
         * constant and makes setAction leave every field unchanged, each with only a printed stack
         * trace.
         */
        AT_SAVE("disableSave"),
        AT_SAVEAS("disableSaveAs"),
        AT_COPY("disableCopy"),
        AT_CUT("disableCut"),
        AT_PASTE("disablePaste"),
        AT_EDIT_TEXT("disableEditText"),
        AT_EDIT_PICTURE("disableEditPicture"),
        AT_EDIT_SHAPE("disableEditShape"),
        AT_EDIT_CHART("disableEditChart"),
        AT_SHARE("disableShare"),
        AT_PRINT("disablePrint"),
        AT_SPELLCHECK("disableSpellcheck"),
        AT_MULTIDOCCHANGE("disableMultidocChange"),
        AT_QUICK_CLOSE_REVISEMODE("disableQuickCloseRevise"),
        AT_EDIT_REVISION("disableEditRevision"),
        AT_CHANGE_COMMENT_USER("disableChangeCommentUser"),
        AT_SHARE_PLAY("disableSharePlay"),
        AT_GRID_BACKBOARD("disableGridBackboard"),
        AT_EXPORT_AS_PDF("disableExportAsPdf");

        /**
         * Private, yet forEachAction and setAction read it directly because the enum is nested in
         * the class that uses it.
         */
        private final String fieldName;

        NamedMenuItem(String fieldName) {
            this.fieldName = fieldName;
        }
    }

    /**
     * 保存
     */
    public boolean disableSave;

    /**
     * 另存为
     */
    public boolean disableSaveAs;

    /**
     * 复制
     */
    public boolean disableCopy;

    /**
     * 剪切
     */
    public boolean disableCut;

    /**
     * 粘贴
     */
    public boolean disablePaste;

    /**
     * 文本编辑
     */
    public boolean disableEditText;

    /**
     * 编辑图片
     */
    public boolean disableEditPicture;

    /**
     * 编辑图形
     */
    public boolean disableEditShape;

    /**
     * 编辑图表
     */
    public boolean disableEditChart;

    /**
     * 分享
     */
    public boolean disableShare;

    /**
     * 打印
     */
    public boolean disablePrint;

    /**
     * 拼写检查
     */
    public boolean disableSpellcheck;

    /**
     * 多文档切换
     */
    public boolean disableMultidocChange;

    /**
     * 【已弃用】快速关闭修订模式
     */
    @Deprecated
    public boolean disableQuickCloseRevise;

    /**
     * 编辑修订
     */
    public boolean disableEditRevision;

    /**
     * 修改批注用户名
     */
    public boolean disableChangeCommentUser;

    /**
     * 共享播放
     */
    public boolean disableSharePlay;

    /**
     * 表格背景
     */
    public boolean disableGridBackboard;

    /**
     * 导出为PDF
     */
    public boolean disableExportAsPdf;

    /**
     * Callback for forEachAction; action is the constant name such as "AT_COPY", not the field
     * name "disableCopy", and disallowed is that field's value at the moment it was read.
     */
    public interface Itr {
        void visit(WPSDisallowedActionList self, String action, boolean disallowed);
    }

    /**
     * 遍历所有功能
     *
     * @param itr 每个功能的访问器，第二个参数是{@link NamedMenuItem}的名称。
     */
    public void forEachAction(Itr itr) {
        for (NamedMenuItem item : NamedMenuItem.values()) {
            String actionName = item.name();
            try {
                // getField only finds public fields. An item with no such field is skipped after a
                // printed stack trace, and the visitor is not called for it.
                Field beforeField = this.getClass().getField(item.fieldName);
                // The value is read just before each visit, so if a visitor sets a field of self
                // that comes later in the enum, the later visit sees the new value.
                itr.visit(this, actionName, beforeField.getBoolean(this));
            } catch (NoSuchFieldException e) {
                // Catching per item keeps the loop going, so one bad constant does not stop the
                // visits to the rest.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the public field that action names. A null action throws NullPointerException.
     */
    public void setAction(NamedMenuItem action, boolean block) {
        Field field = null;
        try {
            // getField on the runtime class also searches inherited public fields, so a subclass
            // object still resolves these names.
            field = this.getClass().getField(action.fieldName);
            // Errors are printed and swallowed, so the caller cannot tell whether the flag
            // changed; setAction(AT_PRINT, true) simply sets disablePrint to true.
            field.setBoolean(this, block);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every flag starts false, the same as Java's field defaults, so a fresh list turns off no
     * action.
     */
    public WPSDisallowedActionList() {
        disableSave = false;
        disableSaveAs = false;
        disableCopy = false;
        disableCut = false;
        disablePaste = false;
        disableEditText = false;
        disableEditPicture = false;
        disableEditShape = false;
        disableEditChart = false;
        disableShare = false;
        disablePrint = false;
        disableSpellcheck = false;
        disableMultidocChange = false;
        disableQuickCloseRevise = false;
        disableEditRevision = false;
        disableChangeCommentUser = false;
        disableSharePlay = false;
        disableGridBackboard = false;
        disableExportAsPdf = false;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No names go into the parcel, only nineteen bytes of 1 for true and 0 for false in this
        // order; a field added or moved here must be added or moved at the same spot in the Parcel
        // constructor, or every later flag is read into the wrong field.
        dest.writeByte(this.disableSave ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableSaveAs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableCopy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableCut ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disablePaste ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableEditText ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableEditPicture ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableEditShape ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableEditChart ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableShare ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disablePrint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableSpellcheck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableMultidocChange ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableQuickCloseRevise ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableEditRevision ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableChangeCommentUser ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableSharePlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableGridBackboard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.disableExportAsPdf ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the bytes back in the order writeToParcel wrote them; any nonzero byte counts as true.
     */
    protected WPSDisallowedActionList(Parcel in) {
        this.disableSave = in.readByte() != 0;
        this.disableSaveAs = in.readByte() != 0;
        this.disableCopy = in.readByte() != 0;
        this.disableCut = in.readByte() != 0;
        this.disablePaste = in.readByte() != 0;
        this.disableEditText = in.readByte() != 0;
        this.disableEditPicture = in.readByte() != 0;
        this.disableEditShape = in.readByte() != 0;
        this.disableEditChart = in.readByte() != 0;
        this.disableShare = in.readByte() != 0;
        this.disablePrint = in.readByte() != 0;
        this.disableSpellcheck = in.readByte() != 0;
        this.disableMultidocChange = in.readByte() != 0;
        this.disableQuickCloseRevise = in.readByte() != 0;
        this.disableEditRevision = in.readByte() != 0;
        this.disableChangeCommentUser = in.readByte() != 0;
        this.disableSharePlay = in.readByte() != 0;
        this.disableGridBackboard = in.readByte() != 0;
        this.disableExportAsPdf = in.readByte() != 0;
    }

    /**
     * Android finds this static CREATOR field to rebuild the list, for example when
     * WPSWordParameters reads it with readParcelable.
     */
    public static final Creator<WPSDisallowedActionList> CREATOR = new Creator<WPSDisallowedActionList>() {
        @Override
        public WPSDisallowedActionList createFromParcel(Parcel source) {
            return new WPSDisallowedActionList(source);
        }

        @Override
        public WPSDisallowedActionList[] newArray(int size) {
            return new WPSDisallowedActionList[size];
        }
    };
}
