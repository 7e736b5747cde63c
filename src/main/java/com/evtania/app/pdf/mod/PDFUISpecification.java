/*
 * Bundles a PDF viewer's display options into one parcelable object: floating button style,
 * navigation bar, auto-save, read-only, page number, scroll bar, night mode and a qualified name.
 * The two nested specifications are written with writeParcelable, so each may be null, while the
 * booleans go as single bytes. The Parcel constructor must read every field in exactly the order
 * writeToParcel writes them. By default the bar comes from NavigationBarSpecification.plain(), the
 * page number and scroll bar are shown, the other flags are off, and the floating button style and
 * the name are null.
 */
package com.evtania.app.pdf.mod;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFUISpecification implements Parcelable {

    @SuppressWarnings("unused")
    public enum Type {
        MOD,
        /**
         * 常规阅读器
         */
        REGULAR,
    }

    /**
     * 浮动按钮样式
     */
    private AssistiveTouchButtonSpecification assistiveTouchSpecification;
    /**
     * 顶部菜单栏
     */
    private NavigationBarSpecification navigationBarSpecification = NavigationBarSpecification.plain();
    /**
     * 是否自动保存（默认关闭）
     */
    private boolean autoSave;
    /**
     * 文件全限定名称(packageName + name)
     */
    private String qualifiedName;
    /**
     * 设置是否为只读模式
     */
    private boolean readOnly;
    /**
     * 设置是否底部显示页码
     */
    private boolean showPageNumber = true;
    /**
     * 设置是否显示滚动条
     */
    private boolean showScrollBar = true;
    /**
     * 夜间模式
     */
    private boolean nightMode = false;

    public AssistiveTouchButtonSpecification getAssistiveTouchSpecification() {
        return assistiveTouchSpecification;
    }

    public String getQualifiedName() {
        return qualifiedName;
    }

    public NavigationBarSpecification getNavigationBarSpecification() {
        return navigationBarSpecification;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public boolean isShowScrollBar() {
        return showScrollBar;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isShowPageNumber() {
        return showPageNumber;
    }

    /**
     * Null is accepted; writeParcelable then writes a null marker and readParcelable gives back
     * null.
     */
    public void setAssistiveTouchSpecification(AssistiveTouchButtonSpecification assistiveTouchSpecification) {
        this.assistiveTouchSpecification = assistiveTouchSpecification;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    /**
     * Joins the two parts with a dot, so ("com.example", "Doc") gives "com.example.Doc". A null
     * argument is concatenated as the text "null" rather than rejected.
     */
    public void setQualifiedName(String packageName, String name) {
        this.qualifiedName = packageName + '.' + name;
    }

    public void setShowScrollBar(boolean showScrollBar) {
        this.showScrollBar = showScrollBar;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setShowPageNumber(boolean showPageNumber) {
        this.showPageNumber = showPageNumber;
    }

    /**
     * Null replaces the plain() default and comes back as null after parcelling.
     */
    public void setNavigationBarSpecification(NavigationBarSpecification navigationBarSpecification) {
        this.navigationBarSpecification = navigationBarSpecification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: the two nested parcelables, then autoSave, qualifiedName, readOnly,
        // showPageNumber, showScrollBar and nightMode. The constructor below mirrors this
        // sequence, so any new field goes in at the same point in both.
        dest.writeParcelable(this.assistiveTouchSpecification, flags);
        dest.writeParcelable(this.navigationBarSpecification, flags);
        dest.writeByte(this.autoSave ? (byte) 1 : (byte) 0);
        // writeString accepts null, so an unset qualified name comes back as null.
        dest.writeString(this.qualifiedName);
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showPageNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showScrollBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.nightMode ? (byte) 1 : (byte) 0);
    }

    public PDFUISpecification() {
    }

    /**
     * Field initializers run before this body, but every field is overwritten from the parcel, so
     * the receiver gets exactly the sender's values.
     */
    protected PDFUISpecification(Parcel in) {
        // Each nested type's class loader is passed so readParcelable can resolve that type's
        // CREATOR.
        this.assistiveTouchSpecification = in.readParcelable(AssistiveTouchButtonSpecification.class.getClassLoader());
        this.navigationBarSpecification = in.readParcelable(NavigationBarSpecification.class.getClassLoader());
        this.autoSave = in.readByte() != 0;
        this.qualifiedName = in.readString();
        this.readOnly = in.readByte() != 0;
        this.showPageNumber = in.readByte() != 0;
        this.showScrollBar = in.readByte() != 0;
        this.nightMode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFUISpecification> CREATOR = new Parcelable.Creator<PDFUISpecification>() {
        @Override
        public PDFUISpecification createFromParcel(Parcel source) {
            return new PDFUISpecification(source);
        }

        @Override
        public PDFUISpecification[] newArray(int size) {
            return new PDFUISpecification[size];
        }
    };
}
