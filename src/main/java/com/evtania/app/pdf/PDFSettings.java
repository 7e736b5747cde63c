/*
 * Holds every option a PDF view is opened with, as plain fields with getters and setters, and
 * carries them between Android components as a Parcelable. Callers build one with a constructor,
 * change it through setters and hand it on. copyFrom overwrites all fields from another instance,
 * while writeToParcel and the Parcel constructor encode and decode the same fields in one fixed
 * order. The deprecated comment type and the draw type are linked only through setCommentType,
 * which derives the draw type, and isAutoSaveDrawing in turn reads the draw type. Menu options,
 * custom fields and custom menus are mutable objects held by reference, so two settings objects
 * can end up sharing them.
 */
package com.evtania.app.pdf;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.support.CustomFields;

import java.util.HashMap;
import java.util.Map;

public class PDFSettings implements Parcelable {

    private boolean formFilling = false;
    private boolean printEnabled = false;
    private boolean annotationEnabled = false;
    private String password;
    @Deprecated
    private boolean legacyMode = false;
    private boolean confirmOnExit = false;
    private String language;
    /**
     * Page spacing starts at 1 and is written to and read from the Parcel as a plain int with no
     * range check.
     */
    private int pageSpacing = 1;
    /**
     * The deprecated comment type and the draw type below start out as USE_FINGER and DEFAULT.
     * Assigning either field directly, as copyFrom and the Parcel constructor do, does not
     * re-derive the other.
     */
    private PDFCommentType commentType = PDFCommentType.USE_FINGER;
    private PDFDrawType drawType = PDFDrawType.DEFAULT;
    /**
     * Both constructors overwrite this default: the no-argument one sets -1, and the two-argument
     * one stores whatever it is given.
     */
    private int maxCachedPages = -1;
    private float zoom = 11.0F;
    private boolean nightMode = false;
    private boolean showAnnotations = true;
    private boolean autoSave = true;
    private boolean continuousScroll = true;
    private boolean doubleTapZoom = false;
    private boolean readOnly = false;
    private boolean hideStatusBar = true;
    private boolean fullscreen = false;
    private boolean keepScreenOn = true;
    /**
     * Created per instance, but copyFrom and the setter replace it with the caller's object rather
     * than a copy, so two settings objects may share one menu options instance.
     */
    private PDFMenuOptions menuOptions = new PDFMenuOptions();
    private PDFViewMode viewMode = PDFViewMode.READ;
    private PDFPageOrientation pageOrientation = PDFPageOrientation.VERTICAL;
    private CustomFields customFields = new CustomFields();
    /**
     * Map from a string key to an array of menus. writeToParcel calls size() on it, so it must not
     * be null when the settings are parceled.
     */
    private Map<String, CustomMenu[]> customMenus = new HashMap<>();
    /**
     * Null until setUiSpecification is called; writeParcelable and readParcelable carry a null
     * through the Parcel as null.
     */
    private PDFUISpecification uiSpecification;

    /**
     * Delegates to the two-argument constructor, so a default instance ends with maxCachedPages -1
     * and zoom 3.5.
     */
    public PDFSettings() {
        this(-1, 3.5F);
    }

    /**
     * Field initializers run before this body, so every field other than these two keeps its
     * declared default.
     */
    public PDFSettings(int maxCached, float zoom) {
        this.maxCachedPages = maxCached;
        this.zoom = zoom;
        this.viewMode = PDFViewMode.READ;
    }

    /**
     * Assigns each of the 27 fields from the other instance's getters, and a null argument leaves
     * this object untouched. Object fields such as menuOptions, customFields, customMenus and
     * uiSpecification are shared by reference with the source afterwards, so later changes to them
     * show up in both.
     */
    public void copyFrom(final PDFSettings that) {
        if (that != null) {
            this.formFilling = that.getFormFilling();
            this.printEnabled = that.getPrintEnabled();
            this.annotationEnabled = that.getAnnotationEnabled();
            this.password = that.getPassword();
            this.legacyMode = that.getLegacyMode();
            this.confirmOnExit = that.getConfirmOnExit();
            this.language = that.getLanguage();
            this.pageSpacing = that.getPageSpacing();
            // Copied as a field, not through setCommentType, so the draw type on the next line is
            // taken from the source as it is rather than derived from the comment type.
            this.commentType = that.getCommentType();
            this.drawType = that.getDrawType();
            this.maxCachedPages = that.getMaxCachedPages();
            this.zoom = that.getZoomLevel();
            this.nightMode = that.getNightMode();
            this.showAnnotations = that.getShowAnnotations();
            this.autoSave = that.getAutoSave();
            this.continuousScroll = that.getContinuousScroll();
            this.doubleTapZoom = that.getDoubleTapZoom();
            this.readOnly = that.getReadOnly();
            this.hideStatusBar = that.getHideStatusBar();
            this.fullscreen = that.getFullscreen();
            this.keepScreenOn = that.getKeepScreenOn();
            this.menuOptions = that.getMenuOptions();
            this.viewMode = that.getViewMode();
            this.pageOrientation = that.getPageOrientation();
            this.customFields = that.getCustomFields();
            this.customMenus = that.getCustomMenus();
            this.uiSpecification = that.getUiSpecification();
        }

    }

    public void setMaxCachedPages(int max) {
        this.maxCachedPages = max;
    }

    /**
     * Writes the same field as setZoomLevel, and getZoom and getZoomLevel both read it back.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置缩放级别.
     *
     * @param zoom 缩放级别.
     */
    public void setZoomLevel(float zoom) {
        this.zoom = zoom;
    }

    /**
     * 设置是否显示已有的标注.
     *
     * @param b true 显示, false 隐藏.
     */
    public void setShowAnnotations(boolean b) {
        this.showAnnotations = b;
    }

    /**
     * 设置注解的书写方式，直接用手指在屏幕上写，还是需要插入笔注，然后在写.
     *
     * @param type 注解的书写方式
     * @deprecated Use {@link PDFSettings#setDrawType(PDFDrawType)}</p>.
     */
    @Deprecated
    public void setCommentType(PDFCommentType type) {
        // A null type is stored but leaves drawType as it was. Otherwise USE_PEN maps to DEFAULT
        // and every other comment type maps to STYLUS; for example, USE_FINGER gives STYLUS, which
        // makes isAutoSaveDrawing return true.
        this.commentType = type;
        if (this.commentType != null) {
            setDrawType(PDFCommentType.USE_PEN == commentType
                    ? PDFDrawType.DEFAULT : PDFDrawType.STYLUS);
        }
    }

    /**
     * 设置用户自定义印章属性列表.
     *
     * @param customFields 用户自定义印章属性列表.
     * @see CustomFields
     */
    public void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    /**
     * 设置用户自定义菜单列表.
     *
     * @param customMenus 用户自定义菜单列表.
     * @see CustomMenu
     */
    public void setCustomMenus(Map<String, CustomMenu[]> customMenus) {
        this.customMenus = customMenus;
    }

    /**
     * 设置是否可以打印.
     *
     * @param b true 允许打印, false 禁止打印.
     */
    public void setPrintEnabled(boolean b) {
        this.printEnabled = b;
    }

    /**
     * 设置文档可持续滚动.
     *
     * @param b true 可以持续滚动, false 不可以持续滚动.
     */
    public void setContinuousScroll(boolean b) {
        this.continuousScroll = b;
    }

    /**
     * 设置标注的书写方式，可以由用户直接用手指在屏幕上写，
     * 也可以是用户直接插入笔注，然后擦除或者书写.
     *
     * @param drawType 可以由用户直接用手指在屏幕上写，也可以是用户直接插入笔注，
     */
    public void setDrawType(PDFDrawType drawType) {
        this.drawType = drawType;
    }

    /**
     * 设置是否全屏显示.
     *
     * @param b 是否全屏显示 true: 全屏显示，false: 非全屏显示.
     */
    public void setFullscreen(boolean b) {
        this.fullscreen = b;
    }

    /***
     * 最大缓存页数量.
     * @return 最大缓存页数量.
     */
    public int getMaxCachedPages() {
        return maxCachedPages;
    }

    /**
     * 设置是否允许执行双击放大缩小操作.
     *
     * @param b 是否允许执行双击放大缩小操作, true 允许; false 不允许.
     */
    public void setDoubleTapZoom(boolean b) {
        this.doubleTapZoom = b;
    }

    /**
     * 获取缩放级别.
     *
     * @return 缩放级别.
     */
    public float getZoom() {
        return zoom;
    }

    /**
     * 设置是否可以编辑/修改文档.
     *
     * @param b true 可以; false 不可以.
     */
    public void setReadOnly(boolean b) {
        this.readOnly = b;
    }

    /**
     * 获取文档的打开密码.
     *
     * @return 文档打开密码.
     */
    public String getPassword() {
        return password;
    }

    @Deprecated
    public void setLegacyMode(boolean b) {
        this.legacyMode = b;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void setAutoSave(boolean b) {
        this.autoSave = b;
    }

    public boolean getAutoSave() {
        return this.autoSave;
    }

    /**
     * 注解的书写方式，直接用手指在屏幕上写，还是需要插入笔注，然后在写.
     *
     * @deprecated Use {@link PDFSettings#getDrawType()}</p>
     */
    @Deprecated
    public PDFCommentType getCommentType() {
        return this.commentType;
    }

    /**
     * 获取用户自定义印章属性列表.
     *
     * @return 用户自定义印章属性列表.
     * @see CustomFields
     */
    public CustomFields getCustomFields() {
        return customFields;
    }

    /**
     * 获取用户自定义菜单列表.
     *
     * @see CustomMenu
     */
    public Map<String, CustomMenu[]> getCustomMenus() {
        return customMenus;
    }

    /**
     * 获取当前的纸张滚动方式（横向、竖向）.
     *
     * @return 纸张滚动方式
     */
    public PDFPageOrientation getPageOrientation() {
        return pageOrientation;
    }

    /**
     * In stylus mode a finger touching the page saves what the pen has drawn.
     */
    public boolean isAutoSaveDrawing() {
        // True only when the draw type is STYLUS; a DEFAULT or null draw type gives false.
        return drawType == PDFDrawType.STYLUS;
    }

    /**
     * 获取注解的书写方式，可以由用户直接用手指在屏幕上写，
     * 也可以是用户直接插入笔注，然后擦除或者书写.
     *
     * @return 文档的注解方式
     */
    public PDFDrawType getDrawType() {
        return drawType;
    }

    /**
     * 设置是否可以填写表单.
     *
     * @param b true 可以填写; false 不可以填写.
     */
    public void setFormFilling(boolean b) {
        this.formFilling = b;
    }

    public PDFMenuOptions getMenuOptions() {
        return this.menuOptions;
    }

    public void setMenuOptions(PDFMenuOptions options) {
        this.menuOptions = options;
    }

    /**
     * 夜间模式.
     *
     * @param b true 切换为夜间模式; false 正常模式.
     */
    public void setNightMode(boolean b) {
        this.nightMode = b;
    }

    public boolean getNightMode() {
        return nightMode;
    }

    public void setPageOrientation(PDFPageOrientation pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    /**
     * 设置标注编辑.
     *
     * @param enabled true 允许标注; false 禁止标注.
     */
    public void setAnnotationEnabled(boolean enabled) {
        this.annotationEnabled = enabled;
    }

    public PDFViewMode getViewMode() {
        return viewMode;
    }

    /**
     * 设置退出 Activity 时是否要强制执行保存或放弃文档操作.
     *
     * @param confirmOnExit 退出 Activity 时是否要强制执行保存或放弃文档操作.
     */
    public void setConfirmOnExit(boolean confirmOnExit) {
        this.confirmOnExit = confirmOnExit;
    }

    /**
     * PDF页面间隔.
     *
     * @return PDF页面间隔
     */
    public int getPageSpacing() {
        return pageSpacing;
    }

    /**
     * 设置是否隐藏状态栏.
     *
     * @param b 隐藏状态栏 true: 隐藏, false: 显示.
     */

    public void setHideStatusBar(boolean b) {
        this.hideStatusBar = b;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUiSpecification(PDFUISpecification specification) {
        this.uiSpecification = specification;
    }

    public void setViewMode(PDFViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 获取是否显示已有的标注.
     *
     * @return true: 显示, false: 隐藏.
     */
    public boolean getShowAnnotations() {
        return showAnnotations;
    }

    /**
     * 获取是否允许打印文档.
     *
     * @return true 允许打印, false 不允许打印.
     */
    public boolean getPrintEnabled() {
        return this.printEnabled;
    }

    /**
     * 获取文档可持续滚动.
     *
     * @return 是否可以持续滚动, 默认 true 可以持续滚动, false 不可以持续滚动.
     */
    public boolean getContinuousScroll() {
        return continuousScroll;
    }

    /**
     * 设置 PDF 页面间隔.
     *
     * @param spacing PDF 页面间隔.
     */
    public void setPageSpacing(int spacing) {
        this.pageSpacing = spacing;
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public boolean getDoubleTapZoom() {
        return this.doubleTapZoom;
    }

    public boolean getReadOnly() {
        return this.readOnly;
    }

    @Deprecated
    public boolean getLegacyMode() {
        return legacyMode;
    }

    public boolean getFormFilling() {
        return this.formFilling;
    }

    public boolean getAnnotationEnabled() {
        return this.annotationEnabled;
    }

    public boolean getConfirmOnExit() {
        return confirmOnExit;
    }

    public boolean getHideStatusBar() {
        return hideStatusBar;
    }

    public PDFUISpecification getUiSpecification() {
        return uiSpecification;
    }

    public boolean getKeepScreenOn() {
        return keepScreenOn;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back one for one,
        // so adding, removing or reordering a line here needs the same change there. Each boolean
        // goes out as one byte, 1 for true and 0 for false.
        dest.writeByte(this.formFilling ? (byte) 1 : (byte) 0);
        dest.writeByte(this.printEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.annotationEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.password);
        dest.writeByte(this.legacyMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.confirmOnExit ? (byte) 1 : (byte) 0);
        dest.writeString(this.language);
        dest.writeInt(this.pageSpacing);
        // Enums are sent as their ordinal, with -1 standing for null. The reader indexes values()
        // with that number, so both sides need the same order of enum constants.
        dest.writeInt(this.commentType == null ? -1 : this.commentType.ordinal());
        dest.writeInt(this.drawType == null ? -1 : this.drawType.ordinal());
        dest.writeInt(this.maxCachedPages);
        dest.writeFloat(this.zoom);
        dest.writeByte(this.nightMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showAnnotations ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoSave ? (byte) 1 : (byte) 0);
        dest.writeByte(this.continuousScroll ? (byte) 1 : (byte) 0);
        dest.writeByte(this.doubleTapZoom ? (byte) 1 : (byte) 0);
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideStatusBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fullscreen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepScreenOn ? (byte) 1 : (byte) 0);
        // writeParcelable also records the nested object's class name, which the reader resolves
        // with the class loader it passes to readParcelable.
        dest.writeParcelable(this.menuOptions, flags);
        dest.writeInt(this.viewMode == null ? -1 : this.viewMode.ordinal());
        dest.writeInt(this.pageOrientation == null ? -1 : this.pageOrientation.ordinal());
        dest.writeParcelable(this.customFields, flags);
        // The map goes out as a count followed by pairs of a key and a typed menu array. The
        // reader loops exactly that many times, so the count and the pairs must stay together.
        dest.writeInt(this.customMenus.size());
        for (Map.Entry<String, CustomMenu[]> entry : this.customMenus.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedArray(entry.getValue(), flags);
        }
        dest.writeParcelable(this.uiSpecification, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * read onto the wrong bytes.
     */
    protected PDFSettings(Parcel in) {
        // Any nonzero byte reads as true.
        this.formFilling = in.readByte() != 0;
        this.printEnabled = in.readByte() != 0;
        this.annotationEnabled = in.readByte() != 0;
        this.password = in.readString();
        this.legacyMode = in.readByte() != 0;
        this.confirmOnExit = in.readByte() != 0;
        this.language = in.readString();
        this.pageSpacing = in.readInt();
        int tmpCommentType = in.readInt();
        // -1 restores null. Any other value indexes values(), so an ordinal outside the enum's
        // range throws ArrayIndexOutOfBoundsException.
        this.commentType = tmpCommentType == -1 ? null : PDFCommentType.values()[tmpCommentType];
        int tmpDrawType = in.readInt();
        this.drawType = tmpDrawType == -1 ? null : PDFDrawType.values()[tmpDrawType];
        this.maxCachedPages = in.readInt();
        this.zoom = in.readFloat();
        this.nightMode = in.readByte() != 0;
        this.showAnnotations = in.readByte() != 0;
        this.autoSave = in.readByte() != 0;
        this.continuousScroll = in.readByte() != 0;
        this.doubleTapZoom = in.readByte() != 0;
        this.readOnly = in.readByte() != 0;
        this.hideStatusBar = in.readByte() != 0;
        this.fullscreen = in.readByte() != 0;
        this.keepScreenOn = in.readByte() != 0;
        this.menuOptions = in.readParcelable(PDFMenuOptions.class.getClassLoader());
        int tmpViewMode = in.readInt();
        this.viewMode = tmpViewMode == -1 ? null : PDFViewMode.values()[tmpViewMode];
        int tmpPageOrientation = in.readInt();
        this.pageOrientation = tmpPageOrientation == -1 ? null : PDFPageOrientation.values()[tmpPageOrientation];
        this.customFields = in.readParcelable(CustomFields.class.getClassLoader());

        int cmSize = in.readInt();
        // The map is sized by the count written ahead of the entries, and each key is followed by
        // an array rebuilt with CustomMenu.CREATOR.
        this.customMenus = new HashMap<>(cmSize);
        for (int i = 0; i < cmSize; i++) {
            String key = in.readString();
            CustomMenu[] value = in.createTypedArray(CustomMenu.CREATOR);
            this.customMenus.put(key, value);
        }

        this.uiSpecification = in.readParcelable(PDFUISpecification.class.getClassLoader());
    }

    /**
     * Android builds instances from a Parcel by looking up this static CREATOR field, which
     * delegates to the protected Parcel constructor.
     */
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel source) {
            return new PDFSettings(source);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };
}
