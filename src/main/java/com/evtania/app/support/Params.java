/*
 * Holds the settings that describe one document to be opened: where it comes from, how its bytes
 * are supplied, its file and format kind, upload and retry options, and annotation styling such as
 * text colour, stroke width and watermark text. Each constructor first applies the same defaults:
 * FILE data, LOCAL source, NATIVE channel, NORMAL mode, two retries, black text and a 3.5 stroke.
 * The two public constructors that take a source type then reject a null one. Instances cross
 * Android component boundaries through writeToParcel and the Parcel constructor, which must handle
 * the fields in exactly the same order. copy() rebuilds the settings field by field on a fresh
 * instance, and the nested enums convert between strings, ids, suffixes, MIME types and the file
 * and format kinds these settings use.
 */
package com.evtania.app.support;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evtania.app.support.appcompat.Attachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件基本信息参数类
 */
public final class Params implements Parcelable, Serializable, Copyable<Params> {

    public static final String FILE_UPLOAD = "fileUpload";
    /**
     * Normal mode.
     */
    public static final String NORMAL = "Normal";
    /**
     * Read only mode.
     */
    public static final String READ_ONLY = "ReadOnly";
    /**
     * 文件数据在内存中采用byte数组数据.
     */
    public static final String IN_MEMORY_BYTES = "内存数据(in-memory byte[])";
    /**
     * 机密文件警告信息配置.
     */
    public static String[] CONFIDENTIAL_FILE_WARNINGS = new String[]{"正在打开的文档属于机密文档!"};
    /**
     * Starts as COMPATIBLE from this initializer. The two-argument constructor only replaces it
     * when given a non-null value, while setOfficeVersion and the Parcel constructor can leave it
     * null.
     */
    private OfficeVersion officeVersion = OfficeVersion.COMPATIBLE;
    /**
     * Every constructor except the Parcel one starts these lists empty, and their setters ignore
     * null. The Parcel constructor replaces both lists with whatever the parcel holds.
     */
    private List<BookmarkReplacement> bookmarkReplacements;
    private List<Attachment> attachments;
    /**
     * UNKNOWN by default. The setter accepts null, and a null value is written to a parcel as -1
     * and read back as null.
     */
    private RawFileType rawFileType;
    private String sourcePath;
    private String targetPath;
    /**
     * setDataType maps null to FILE, and getDataType repairs a null on read. This field is
     * parcelled by enum name rather than by ordinal.
     */
    private DataType dataType;
    private String tag;
    private String title;
    private String description;
    private SourceType sourceType;
    private SourceChannel sourceChannel;
    private boolean autoOpen;
    private String address;
    private String sdkName;
    /**
     * Starts as NORMAL. setMode stores any string, including null, without comparing it to NORMAL
     * or READ_ONLY.
     */
    private String mode;
    @Deprecated
    private boolean deleteDocument;
    private boolean autoRetry;
    private int autoRetryCount;
    private boolean sdkFlag;
    /**
     * When this is non-null, getLocation describes the FTP target instead of returning address.
     */
    private FTPUploadingConfig ftpConfig;
    /**
     * These five counters are public, so writing them directly skips the log message that their
     * deprecated setters emit.
     */
    public int uploadBroadcastFirst = 0;
    public int uploadBroadcastSecond = 0;
    public int uploadBroadcastThird = 0;
    public int downloadBroadcastFirst = 0;
    public int downloadBroadcastSecond = 0;
    private String storageKey;
    /**
     * Defaults to 0. The setter stores any int without a range check.
     */
    private int pageLimit;

    /**
     * A packed Android colour int, set to Color.BLACK by every constructor except the Parcel one,
     * which reads it from the parcel.
     */
    private int textColor;
    private float strokeWidth;
    private String watermarkText;
    private String extraOptions;
    private boolean editable;
    private int wordDisplayOption;
    private int wordEditOption;
    private boolean downloadOptions;

    /**
     * Applies the shared defaults first and then checks the argument. A null source type throws
     * RuntimeException, so no half-built instance ever reaches the caller.
     */
    public Params(SourceType source){
        bookmarkReplacements = new ArrayList<>();
        attachments = new ArrayList<>();
        rawFileType = RawFileType.UNKNOWN;
        dataType = DataType.FILE;
        sourceType = SourceType.LOCAL;
        sourceChannel = SourceChannel.NATIVE;
        sdkName = "示例办公";
        mode = NORMAL;
        deleteDocument = false;
        autoRetry = true;
        autoRetryCount = 2;
        sdkFlag = false;
        textColor = Color.BLACK;
        strokeWidth = 3.5f;

        if (source == null){
            throw new RuntimeException("invalid Source Type: null");
        }
        // Overwrites the LOCAL default just assigned above, so the argument always wins.
        sourceType = source;
    }

    /**
     * Logs at error level under a fixed tag. The deprecated and auto-retry accessors call this on
     * every use, including plain reads.
     */
    private void logMessage(String msg){
        Log.e("示例办公", msg);
    }

    /**
     * Static, so a change here affects every instance in the process, and the array is not
     * parcelled or copied with an instance. A null or empty argument is ignored and leaves the
     * previous warnings in place.
     */
    public static void setConfidentialFileWarnings(String[] messages){
        if ((messages != null) && (messages.length > 0)){
            // Copying into a new array means later edits to the caller's array do not change the
            // stored warnings. The field is public, though, so it can still be replaced directly.
            CONFIDENTIAL_FILE_WARNINGS = new String[messages.length];
            System.arraycopy(messages, 0, CONFIDENTIAL_FILE_WARNINGS, 0, messages.length);
        }
    }

    public int getUploadBroadcastThird() {
        return uploadBroadcastThird;
    }

    @Deprecated
    public void setUploadBroadcastThird(int uploadBroadcastThird) {
        // Logs the deprecation note first and then still stores the value, so callers keep
        // working.
        logMessage("上传广播已经作为默认行为加入到SDK中。");
        this.uploadBroadcastThird = uploadBroadcastThird;
    }

    public int getUploadBroadcastSecond() {
        return uploadBroadcastSecond;
    }

    @Deprecated
    public void setUploadBroadcastSecond(int uploadBroadcastSecond) {
        logMessage("上传广播已经作为默认行为加入到SDK中。");
        this.uploadBroadcastSecond = uploadBroadcastSecond;
    }

    public String getSdkName(){
        return sdkName;
    }

    /**
     * sdk名称
     */
    public void setSdkName(String sdkName){
        this.sdkName = sdkName;
    }

    /**
     * 获取打开来源索引.
     */
    public SourceChannel getSourceChannel(){
        return sourceChannel;
    }

    /**
     * 设置打开来源索引.
     */
    public void setSourceChannel(SourceChannel src){
        this.sourceChannel = src;
    }

    /**
     * 获取文档来源类型.
     */
    public SourceType getSourceType(){
        return sourceType;
    }

    /**
     * Unlike the constructors, this accepts null. A null source type is written to a parcel as -1
     * and comes back as null.
     */
    public void setSourceType(SourceType type){
        this.sourceType = type;
    }

    public void setSdkFlag(boolean sdkflag) {
        this.sdkFlag = sdkflag;
    }

    public String getMode(){
        return mode;
    }

    public void setMode(String mode){
        this.mode = mode;
    }


    public void setStorageKey(String storageKey) {
        this.storageKey = storageKey;
    }

    public String getStorageKey() {
        return this.storageKey;
    }

    public void setPageLimit(int pageLimit) {
        this.pageLimit = pageLimit;
    }

    public int getPageLimit() {
        return this.pageLimit;
    }

    /**
     * True for both plain and encrypted streams. For example, ENCRYPTED_STREAM gives true here but
     * false from isEncryptedFile.
     */
    public boolean isStream(){
        return dataType == DataType.STREAM || dataType == DataType.ENCRYPTED_STREAM;
    }

    /**
     * 是否删除文档.
     */
    @Deprecated
    public boolean isDeleteDocument(){
        // Logs on every read, not only when the value is set.
        logMessage("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
        return deleteDocument;
    }

    public boolean isEncryptedFile(){
        // Only ENCRYPTED_FILE counts here, so an encrypted stream returns false.
        return dataType == DataType.ENCRYPTED_FILE;
    }

    /**
     * @return true if the file is opened automatically.
     */
    public boolean isAutoOpen(){
        return autoOpen;
    }


    public boolean isAutoRetry(){
        // Logs on every call, so polling this getter fills the log.
        logMessage("自动重传已经作为默认行为加入到SDK中。");
        return autoRetry;
    }


    public boolean isSdkFlag() {
        return sdkFlag;
    }

    public boolean hasFtpConfig(){
        return ftpConfig != null;
    }

    /**
     * 设置批注附件文件.
     */
    public void setAttachments(List<Attachment> attachments){
        // A null argument is ignored, so the list stays non-null. The caller's list is stored by
        // reference, and later changes the caller makes to it are seen here.
        if (attachments != null) {
            this.attachments = attachments;
        }
    }

    /**
     * 设置文档书签替换信息.
     */
    public void setBookmarkReplacements(List<BookmarkReplacement> replacements){
        // Same rule as setAttachments: null is ignored and the list is kept by reference.
        if (replacements != null) {
            this.bookmarkReplacements = replacements;
        }
    }

    /**
     * 设置数据的类型.
     */
    public void setDataType(DataType dataType){
        // Maps null to FILE, so the field never becomes null through this setter.
        this.dataType = dataType == null ? DataType.FILE : dataType;
    }

    public String getLocation(){
        if (hasFtpConfig()) {
            return "ftp://" + ftpConfig.getHost() + ":" + ftpConfig.getPort() + " " + ftpConfig.getRemoteDir();
        }
        return address;
    }

    @Deprecated
    public void setDeleteDocument(boolean deleteDocument){
        this.deleteDocument = deleteDocument;
        logMessage("删除文档操作已经不建议使用。请在文档关闭事件中自行处理文档。");
    }

    /**
     * 复制Params实例
     */
    @Override
    public Params copy(){
        // Starts from the no-argument constructor, so it skips the null source check, and then
        // overwrites every instance field. The two lists and ftpConfig are assigned, not
        // duplicated, so an attachment added through the copy's getAttachments also appears in the
        // original.
        Params out = new Params();
        out.officeVersion = officeVersion;
        out.bookmarkReplacements = bookmarkReplacements;
        out.attachments = attachments;
        out.rawFileType = rawFileType;
        out.sourceType = sourceType;
        out.sourceChannel = sourceChannel;
        out.sdkName = sdkName;
        out.mode = mode;
        out.sourcePath = sourcePath;
        out.targetPath = targetPath;
        out.dataType = dataType;
        out.tag = tag;
        out.title = title;
        out.description = description;
        out.address = address;
        out.autoOpen = autoOpen;
        out.deleteDocument = deleteDocument;
        out.autoRetry = autoRetry;
        out.autoRetryCount = autoRetryCount;
        out.sdkFlag = sdkFlag;
        out.ftpConfig = ftpConfig;
        out.uploadBroadcastFirst = uploadBroadcastFirst;
        out.uploadBroadcastSecond = uploadBroadcastSecond;
        out.uploadBroadcastThird = uploadBroadcastThird;
        out.downloadBroadcastFirst = downloadBroadcastFirst;
        out.downloadBroadcastSecond = downloadBroadcastSecond;
        out.storageKey = storageKey;
        out.pageLimit = this.pageLimit;
        out.textColor = textColor;
        out.strokeWidth = strokeWidth;
        out.watermarkText = watermarkText;
        out.extraOptions = extraOptions;
        out.editable = editable;
        out.wordDisplayOption = wordDisplayOption;
        out.wordEditOption = wordEditOption;
        out.downloadOptions = downloadOptions;
        return out;
    }

    public void setSourcePath(String sourcePath){
        this.sourcePath = sourcePath;
    }

    public void setDescription(String aDescription){
        this.description = aDescription;
    }

    /**
     * Returns the stored list itself, so edits through it change this instance and any copy() that
     * shares it.
     */
    public List<Attachment> getAttachments(){
        return attachments;
    }

    public void setTag(String tag){
        this.tag = tag;
    }


    public List<BookmarkReplacement> getBookmarkReplacements(){
        return bookmarkReplacements;
    }

    public void setTitle(String aTitle){
        this.title = aTitle;
    }


    /**
     * Replaces a null value with FILE before returning, so callers and writeToParcel never see
     * null.
     */
    public DataType getDataType(){
        if (dataType == null) {
            dataType = DataType.FILE;
        }
        return dataType;
    }

    public void setTargetPath(String targetPath){
        this.targetPath = targetPath;
    }

    public String getSourcePath(){
        return sourcePath;
    }

    /**
     * 文件地址
     */
    public void setAddress(String address){
        this.address = address;
    }

    /**
     * Returns the value stored by setDescription. No other getter exposes description.
     */
    public String getDescription2(){
        return this.description;
    }

    /**
     * 自动重传下载或者上传次数，默认次数为2
     */
    public void setAutoRetryCount(int autoRetryCount){
        // Logs the deprecation note and then stores the count without any range check, so zero or
        // negative values are kept as given.
        logMessage("自动重传已经作为默认行为加入到SDK中。");
        this.autoRetryCount = autoRetryCount;
    }

    public String getTag(){
        return this.tag;
    }

    /**
     * FTP上传配置
     */
    public void setFtpConfig(FTPUploadingConfig ftpConfig){
        this.ftpConfig = ftpConfig;
    }

    public String getTitle(){
        return this.title;
    }

    public String getTargetPath(){
        return this.targetPath;
    }

    /**
     * 文本框字体颜色，默认黑色
     */
    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    public String getAddress(){
        return this.address;
    }

    /**
     * 画笔宽度，默认 strokeWidth=3.5
     */
    public void setStrokeWidth(float strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    public int getAutoRetryCount(){
        // Logs on every read, like isAutoRetry.
        logMessage("自动重传已经作为默认行为加入到SDK中。");
        return this.autoRetryCount;
    }

    public void setAutoOpen(boolean autoOpen){
        this.autoOpen = autoOpen;
    }

    public FTPUploadingConfig getFtpConfig(){
        return this.ftpConfig;
    }

    /**
     * Accepts null, unlike the two-argument constructor, which keeps COMPATIBLE when given null.
     */
    public void setOfficeVersion(OfficeVersion officeVersion){
        this.officeVersion = officeVersion;
    }

    public void setRawFileType(RawFileType rawFileType){
        this.rawFileType = rawFileType;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getStrokeWidth(){
        return this.strokeWidth;
    }

    public OfficeVersion getOfficeVersion() {
        return this.officeVersion;
    }

    public void setAutoRetry(boolean autoRetry) {
        // Logs the deprecation note and still stores the flag.
        logMessage("自动重传已经作为默认行为加入到SDK中。");
        this.autoRetry = autoRetry;
    }

    public RawFileType getRawFileType(){
        return rawFileType;
    }

    @Deprecated
    public void setDownloadBroadcastSecond(int downloadBroadcastSecond) {
        // Logs and then stores, like the other deprecated broadcast setters.
        logMessage("下载广播已经作为默认行为加入到SDK中。");
        this.downloadBroadcastSecond = downloadBroadcastSecond;
    }

    public int getDownloadBroadcastSecond() {
        return downloadBroadcastSecond;
    }

    @Deprecated
    public void setDownloadBroadcastFirst(int downloadBroadcastFirst) {
        logMessage("下载广播已经作为默认行为加入到SDK中。");
        this.downloadBroadcastFirst = downloadBroadcastFirst;
    }

    /**
     * Watermark shown over an office document; its colour is the text colour.
     */
    public void setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public void setExtraOptions(String extraOptions) {
        this.extraOptions = extraOptions;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setWordDisplayOption(int wordDisplayOption) {
        this.wordDisplayOption = wordDisplayOption;
    }

    public void setWordEditOption(int wordEditOption) {
        this.wordEditOption = wordEditOption;
    }

    /**
     * @return whether a downloaded document keeps its original file name
     */
    public boolean getDownloadOptions() {
        return downloadOptions;
    }

    public int getDownloadBroadcastFirst() {
        return downloadBroadcastFirst;
    }

    @Deprecated
    public void setUploadBroadcastFirst(int uploadBroadcastFirst) {
        // Logs and then stores the value. Writing the public field directly skips the log.
        logMessage("上传广播已经作为默认行为加入到SDK中。");
        this.uploadBroadcastFirst = uploadBroadcastFirst;
    }

    public int getUploadBroadcastFirst() {
        return uploadBroadcastFirst;
    }

    /**
     * sourceType: UNKNOWN|LOCAL|REMOTE|NEW
     */
    public enum SourceType{
        /**
         * Each constant carries an id that differs from its ordinal. UNKNOWN has id -1 but ordinal
         * 0, and the parcel code stores ordinals, not ids.
         */
        UNKNOWN(-1),LOCAL(0),REMOTE(1),NEW(2);

        int mID;

        /**
         * Maps ids 0, 1 and 2 to LOCAL, REMOTE and NEW. Any other id, including UNKNOWN's own -1,
         * throws IllegalArgumentException.
         */
        public static SourceType createFromId(int id){
            switch (id){
                case 0:
                    return LOCAL;
                case 1:
                    return REMOTE;
                case 2:
                    return NEW;
                default:
                    throw new IllegalArgumentException("invalid Source Type id:" + id);
            }
        }

        /**
         * Trims the name and compares it without regard to case. Null or blank gives UNKNOWN,
         * "new" gives NEW, " Remote " gives REMOTE, and any other text, such as "ftp", falls
         * through to LOCAL.
         */
        public static SourceType fromName(String source){
            if (source == null || source.trim().equals("")){
                return UNKNOWN;
            } else if (source.trim().toUpperCase().equals("NEW")){
                return NEW;
            } else if (source.trim().toUpperCase().equals("REMOTE")){
                return REMOTE;
            } else {
                return LOCAL;
            }
        }

        /**
         * The comparison is exact and case-sensitive, and only two names pass. "local" and "NEW"
         * both return false, and the argument must not be null.
         */
        public static boolean valid(String name){
            return name.equals("LOCAL") || name.equals("REMOTE");
        }

        SourceType(int id){
            mID = id;
        }

        @Override
        public String toString(){
            return name();
        }
    }

    /**
     * sourceChannel
     */
    public enum SourceChannel{
        UEX_PLUGIN,CORDOVA_PLUGIN,DOCUMENT_FLOW,
        IOS_WEBVIEWER_PLUGIN,ANDROID_WEBVIEWER_PLUGIN,NATIVE;

        /**
         * Trims the text and upper-cases it before matching constant names. Null, blank or
         * unmatched text such as "web" gives NATIVE, which is also the instance default.
         */
        public static SourceChannel typeOf(String source){
            if (source == null || source.trim().length() == 0) {
                return NATIVE;
            }

            String src = source.trim().toUpperCase();
            if (src.equals("UEX_PLUGIN")) {
                return UEX_PLUGIN;
            }

            if (src.equals("CORDOVA_PLUGIN")) {
                return CORDOVA_PLUGIN;
            }

            if (src.equals("DOCUMENT_FLOW")) {
                return DOCUMENT_FLOW;
            }

            if (src.equals("IOS_WEBVIEWER_PLUGIN")) {
                return IOS_WEBVIEWER_PLUGIN;
            }

            if (src.equals("ANDROID_WEBVIEWER_PLUGIN")) {
                return ANDROID_WEBVIEWER_PLUGIN;
            }

            return NATIVE;
        }

        SourceChannel(){
        }
    }

    @Deprecated
    public enum OfficeFileType{
        UNKNOWN;
    }


    /**
     * Each version pairs a description with a suffix fragment that toRawFileType appends to a base
     * extension.
     */
    public enum OfficeVersion{
        COMPATIBLE("Microsoft Office 2003兼容格式文档",""),
        LATEST("Microsoft Office 2007及以后的版本文档","x");

        private String description;
        private String suffix;

        OfficeVersion(String description, String suffix){
            this.description = description;
            this.suffix = suffix;
        }


        /**
         * Null or blank gives COMPATIBLE. Otherwise, only a case-insensitive "compatible" gives
         * COMPATIBLE, and every other name, for example "foo", gives LATEST.
         */
        public static OfficeVersion fromName(String name){
            if (name == null || name.trim().length() == 0) {
                return COMPATIBLE;
            }
            return name.trim().toUpperCase().equals("COMPATIBLE") ? COMPATIBLE : LATEST;
        }

        public String getDescription() {
            return description;
        }

        public String getSuffix() {
            return suffix;
        }

        /**
         * Appends this version's suffix to the base extension and looks up the result. For
         * example, LATEST with ".doc" gives ".docx" and WORD_X, while COMPATIBLE with ".doc" gives
         * WORD. The base must include the leading dot.
         */
        public RawFileType toRawFileType(String baseName){
            return RawFileType.fromSuffix(baseName + suffix);
        }
    }

    /**
     * DataType: STREAM / FILE / ENCRYPTED_STREAM / ENCRYPTED_FILE
     */
    public enum DataType{
        STREAM("文档数据流"),
        FILE("磁盘文件"),
        ENCRYPTED_STREAM("加密的文档数据流"),
        ENCRYPTED_FILE("加密的磁盘文件");

        private String typeName;

        DataType(String name){
            this.typeName = name;
        }


        /**
         * Trims and upper-cases the input. Null, blank or unrecognised text such as "memory" gives
         * FILE, matching the instance default.
         */
        public static DataType nameOf(String dataType){

            if (null == dataType || dataType.trim().equals("")) {
                return FILE;
            }

            switch (dataType.trim().toUpperCase()){
                case "ENCRYPTED_FILE":
                    return ENCRYPTED_FILE;
                case "ENCRYPTED_STREAM":
                    return ENCRYPTED_STREAM;
                case "STREAM":
                    return STREAM;
                default:
                    break;
            }
            return FILE;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * Each constant carries a fixed numeric code from 0 to 3, exposed through getType.
     */
    public enum DocType {
        MSO(0),
        PDF(1),
        IMAGE(2),
        OTHER(3);

        private int type;

        DocType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum LaunchType{
        LOCAL,
        REMOTE
    }

    /**
     * PNG, JPEG, BMP24, BMP24GRAY, BMP8GRAY, BMP1
     */
    public enum ImageFormat{
        JPEG, PNG, BMP24, BMP24GRAY, BMP8GRAY, BMP1
    }

    /**
     * 转换图片的配置.
     */
    public class ImageOptions{
        /**
         * 使能转换图片, Default = false(关闭图片转换).
         */
        public boolean enabled;
    }

    /**
     * ImageFileType: .png, .jpg, .bmp, .tiff, .jfif.
     */
    public enum ImageFileType{
        /**
         * JFIF and JFIF_TBNL share the same suffix and MIME type, so the lookups below can only
         * ever return the first of them.
         */
        PNG(".png", "image/png"),
        JPG(".jpg", "image/jpeg"),
        BMP(".bmp", "application/x-bmp"),
        TIFF(".tiff", "image/tiff"),
        JFIF(".jfif", "image/jpeg"),
        JFIF_TBNL(".jfif", "image/jpeg");


        private final String type;
        private final String mimeType;

        ImageFileType(String type, String mimeType){
            this.type = type;
            this.mimeType = mimeType;
        }

        /**
         * Matching is exact and case-sensitive, and the argument must not be null. "image/jpeg"
         * always gives JPG, never JFIF. The three BMP spellings all give BMP, and anything else
         * returns null.
         */
        public static ImageFileType fromMimeType(String mimeType){
            if (mimeType.equals("image/png")) {
                return PNG;

            } else if (mimeType.equals("image/jpeg")) {
                return JPG;

            } else if (mimeType.equals("image/x-ms-bmp") ||
                    mimeType.equals("image/x-bmp") ||
                    mimeType.equals("image/bmp")) {
                return BMP;

            } else if (mimeType.equals("image/tiff")) {
                return TIFF;

            } else {
                return null;
            }
        }

        /**
         * Expects the leading dot: ".png" gives PNG, but "png" or ".PNG" give null. ".jfif" gives
         * JFIF, never JFIF_TBNL.
         */
        public static ImageFileType fromType(String fileType){
            if (fileType.equals(".png")) {
                return PNG;

            } else if (fileType.equals(".jpg")) {
                return JPG;

            } else if (fileType.equals(".bmp")) {
                return BMP;

            } else if (fileType.equals(".tiff")) {
                return TIFF;

            } else if (fileType.equals(".jfif")) {
                return JFIF;

            } else {
                return null;
            }
        }

        public String getMimeType(){
            return this.mimeType;
        }

        public String getType(){
            return this.type;
        }

        /**
         * Maps by this constant's suffix. Both JFIF constants fall through to RawFileType.UNKNOWN.
         */
        public RawFileType toRawFileType(){
            if (this.type.equals(".png")) {
                return RawFileType.PNG;

            } else if (this.type.equals(".jpg")) {
                return RawFileType.JPG;

            } else if (this.type.equals(".bmp")) {
                return RawFileType.BMP;

            } else if (this.type.equals(".tiff")) {
                return RawFileType.TIFF;

            } else {
                return RawFileType.UNKNOWN;
            }
        }
    }


    /**
     * 所有支持的文件类型定义
     */
    public enum RawFileType{
        /**
         * Each constant pairs a dotted suffix with a display name. UNKNOWN uses ".tmp", and the
         * constant order matters because the parcel stores ordinals.
         */
        UNKNOWN(".tmp", "临时文件"),
        TXT(".txt", "Text 文本文档"),
        WORD(".doc", "微软 Office 文档"),
        EXCEL(".xls", "微软电子表格文档"),
        POWER_POINT(".ppt", "微软演示文档"),
        WORD_X(".docx", "微软 Office 文档"),
        EXCEL_X(".xlsx", "微软电子表格文档"),
        POWER_POINT_X(".pptx", "微软演示文档"),
        PDF(".pdf", "PDF 便携式文档"),
        PNG(".png", "PNG 图像文档"),
        JPG(".jpg", "JPEG 图像文档"),
        JPEG(".jpeg", "JPEG 图像文档"),
        BMP(".bmp", "BMP 图像文档"),
        TIFF(".tiff", "TIFF 图像文档"),
        TIF(".tif", "TIFF 图像文档"),
        APK(".apk", "Android 应用"),
        ZIP(".zip", "压缩文档"),
        RAR(".rar", "压缩文档"),
        PFX(".pfx", "电子证书文档"),
        /**
         * 批注文档的后缀类型定义.
         */
        STROKES(".strokes", "用户批注文档"),

        /**
         * The only constant with a null suffix. fromSuffix(null) returns it, and isImageFile and
         * isMSOfficeFile return false for it.
         */
        FOLDER(null, "文件夹");

        private String suffix;
        private String typeName;

        RawFileType(String suffix, String typeName){
            this.suffix = suffix;
            this.typeName = typeName;
        }

        /**
         * Null gives FOLDER. Other input must match a suffix exactly, including the dot and case,
         * so ".DOCX" or "docx" give UNKNOWN.
         */
        public static RawFileType fromSuffix(String suffixOrNull){
            if (suffixOrNull == null) {
                return FOLDER;
            }

            if (suffixOrNull.equals(".txt")) {
                return TXT;
            }
            if (suffixOrNull.equals(".doc")) {
                return WORD;
            }
            if (suffixOrNull.equals(".docx")) {
                return WORD_X;
            }
            if (suffixOrNull.equals(".xls")) {
                return EXCEL;
            }
            if (suffixOrNull.equals(".xlsx")) {
                return EXCEL_X;
            }
            if (suffixOrNull.equals(".ppt")) {
                return POWER_POINT;
            }
            if (suffixOrNull.equals(".pptx")) {
                return POWER_POINT_X;
            }
            if (suffixOrNull.equals(".pdf")) {
                return PDF;
            }
            if (suffixOrNull.equals(".apk")) {
                return APK;
            }
            if (suffixOrNull.equals(".zip")) {
                return ZIP;
            }
            if (suffixOrNull.equals(".rar")) {
                return RAR;
            }
            if (suffixOrNull.equals(".png")) {
                return PNG;
            }
            if (suffixOrNull.equals(".jpg")) {
                return JPG;
            }
            if (suffixOrNull.equals(".jpeg")) {
                return JPEG;
            }
            if (suffixOrNull.equals(".bmp")) {
                return BMP;
            }
            if (suffixOrNull.equals(".tiff")) {
                return TIFF;
            }
            if (suffixOrNull.equals(".tif")) {
                return TIF;
            }
            if (suffixOrNull.equals(".strokes")) {
                return STROKES;
            }

            return UNKNOWN;
        }

        public String getSuffix() {
            return suffix;
        }

        public String getTypeName() {
            return typeName;
        }

        public boolean isImageFile(){
            // Checks the null suffix first so FOLDER returns false. The six image suffixes match
            // the image constants of this enum.
            return (suffix != null) && (suffix.equals(".png") ||
                    suffix.equals(".jpg") || suffix.equals(".jpeg") ||
                    suffix.equals(".bmp") ||
                    suffix.equals(".tiff") || suffix.equals(".tif"));
        }

        public boolean isMSOfficeFile(){
            // True only for the three legacy and three newer document, spreadsheet and
            // presentation suffixes.
            return (suffix != null) && (suffix.equals(".doc") ||
                    suffix.equals(".docx") || suffix.equals(".xls") ||
                    suffix.equals(".xlsx") || suffix.equals(".ppt") ||
                    suffix.equals(".pptx"));
        }

        public OfficeVersion toOfficeVersion(){
            // Only the three legacy suffixes give COMPATIBLE. Every other type, such as PDF or
            // TXT, gives LATEST.
            if (suffix.equals(".doc") || suffix.equals(".xls") || suffix.equals(".ppt")) {
                return OfficeVersion.COMPATIBLE;
            }
            return OfficeVersion.LATEST;
        }
    }


    /**
     * Android uses this to rebuild instances from a parcel through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<Params> CREATOR =
            new Parcelable.Creator<Params>() {
                @Override
                public Params createFromParcel(Parcel source){
                    return new Params(source);
                }

                @Override
                public Params[] newArray(int size){
                    return new Params[size];
                }
            };


    /**
     * Same defaults and null source check as the one-argument constructor. It also applies the
     * version only when it is non-null.
     */
    public Params(SourceType sourceType, OfficeVersion officeVersion){
        bookmarkReplacements = new ArrayList<>();
        attachments = new ArrayList<>();
        rawFileType = RawFileType.UNKNOWN;
        dataType = DataType.FILE;
        this.sourceType = SourceType.LOCAL;
        sourceChannel = SourceChannel.NATIVE;
        sdkName = "示例办公";
        mode = NORMAL;
        deleteDocument = false;
        autoRetry = true;
        autoRetryCount = 2;
        sdkFlag = false;
        textColor = Color.BLACK;
        strokeWidth = 3.5f;

        if (sourceType == null){
            throw new RuntimeException("invalid Source Type: null");
        }
        // A null version leaves the field initializer's COMPATIBLE in place.
        if (officeVersion != null) {
            this.officeVersion = officeVersion;
        }
        this.sourceType = sourceType;
    }

    @Override
    public int describeContents(){
        return 0;
    }

    /**
     * Applies the defaults without any argument check. copy() relies on this constructor.
     */
    public Params(){
        bookmarkReplacements = new ArrayList<>();
        attachments = new ArrayList<>();
        rawFileType = RawFileType.UNKNOWN;
        dataType = DataType.FILE;
        sourceType = SourceType.LOCAL;
        sourceChannel = SourceChannel.NATIVE;
        sdkName = "示例办公";
        mode = NORMAL;
        deleteDocument = false;
        autoRetry = true;
        autoRetryCount = 2;
        sdkFlag = false;
        textColor = Color.BLACK;
        strokeWidth = 3.5f;
    }

    /**
     * Applies the usual defaults first and then overwrites almost every field from the parcel.
     * Each read must stay in the same position as the matching write in writeToParcel, or later
     * fields receive the wrong values.
     */
    protected Params(Parcel in){
        bookmarkReplacements = new ArrayList<>();
        attachments = new ArrayList<>();
        rawFileType = RawFileType.UNKNOWN;
        dataType = DataType.FILE;
        sourceType = SourceType.LOCAL;
        sourceChannel = SourceChannel.NATIVE;
        sdkName = "示例办公";
        mode = NORMAL;
        deleteDocument = false;
        autoRetry = true;
        autoRetryCount = 2;
        sdkFlag = false;
        textColor = Color.BLACK;
        strokeWidth = 3.5f;

        // -1 marks a null value. Any other number is treated as an ordinal and indexes values()
        // directly, so it must be in range for the enum.
        int tmpOfficeVersion = in.readInt();
        this.officeVersion =
            tmpOfficeVersion == -1 ? null : OfficeVersion.values()[tmpOfficeVersion];
        // Both lists are rebuilt with their element types' creators and replace the empty
        // defaults.
        this.bookmarkReplacements = in.createTypedArrayList(BookmarkReplacement.CREATOR);
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        int tmpRawFileType = in.readInt();
        this.rawFileType = tmpRawFileType == -1 ? null : RawFileType.values()[tmpRawFileType];
        int tmpSourceType = in.readInt();
        this.sourceType = tmpSourceType == -1 ? null : SourceType.values()[tmpSourceType];
        int tmpSourceChannel = in.readInt();
        this.sourceChannel =
            tmpSourceChannel == -1 ? null : SourceChannel.values()[tmpSourceChannel];
        this.sdkName = in.readString();
        this.mode = in.readString();
        this.sourcePath = in.readString();
        this.targetPath = in.readString();
        // valueOf needs a constant name. The writer always supplies one because it goes through
        // getDataType, which never returns null.
        this.dataType = DataType.valueOf(in.readString());
        this.tag = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.address = in.readString();
        // Booleans travel as single bytes, with any non-zero byte read as true.
        this.autoOpen = in.readByte() != 0;
        this.deleteDocument = in.readByte() != 0;
        this.autoRetry = in.readByte() != 0;
        this.autoRetryCount = in.readInt();
        this.sdkFlag = in.readByte() != 0;
        // Uses the FTP config class's loader to rebuild the nested object. A null written by
        // writeParcelable comes back as null.
        this.ftpConfig = in.readParcelable(FTPUploadingConfig.class.getClassLoader());
        this.uploadBroadcastFirst = in.readInt();
        this.uploadBroadcastSecond = in.readInt();
        this.uploadBroadcastThird = in.readInt();
        this.downloadBroadcastFirst = in.readInt();
        this.downloadBroadcastSecond = in.readInt();
        this.storageKey = in.readString();
        this.pageLimit = in.readInt();
        this.textColor = in.readInt();
        this.strokeWidth = in.readFloat();
        this.watermarkText = in.readString();
        this.extraOptions = in.readString();
        this.editable = in.readByte() != 0;
        this.wordDisplayOption = in.readInt();
        this.wordEditOption = in.readInt();
        this.downloadOptions = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // Enum fields are written as ordinals, with -1 standing for null, so reordering the
        // constants of these enums changes what a stored ordinal means.
        dest.writeInt(officeVersion == null ? -1 : officeVersion.ordinal());
        dest.writeTypedList(bookmarkReplacements);
        dest.writeTypedList(attachments);
        dest.writeInt(rawFileType == null ? -1 : rawFileType.ordinal());
        dest.writeInt(sourceType == null ? -1 : sourceType.ordinal());
        dest.writeInt(sourceChannel == null ? -1 : sourceChannel.ordinal());
        dest.writeString(this.sdkName);
        dest.writeString(this.mode);
        dest.writeString(this.sourcePath);
        dest.writeString(this.targetPath);
        // Goes through getDataType so a null is written as FILE. The reader's valueOf therefore
        // always gets a valid name.
        dest.writeString(this.getDataType().name());
        dest.writeString(this.tag);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.address);
        // Booleans are encoded as 1 or 0 bytes to match the reader's non-zero test.
        dest.writeByte(this.autoOpen ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleteDocument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.autoRetry ? (byte) 1 : (byte) 0);
        dest.writeInt(this.autoRetryCount);
        dest.writeByte(this.sdkFlag ? (byte) 1 : (byte) 0);
        // The flags are passed through to the nested parcelable, and a null config is allowed.
        dest.writeParcelable(this.ftpConfig, flags);
        dest.writeInt(this.uploadBroadcastFirst);
        dest.writeInt(this.uploadBroadcastSecond);
        dest.writeInt(this.uploadBroadcastThird);
        dest.writeInt(this.downloadBroadcastFirst);
        dest.writeInt(this.downloadBroadcastSecond);
        dest.writeString(this.storageKey);
        dest.writeInt(this.pageLimit);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.strokeWidth);
        dest.writeString(this.watermarkText);
        dest.writeString(this.extraOptions);
        dest.writeByte(this.editable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.wordDisplayOption);
        dest.writeInt(this.wordEditOption);
        dest.writeByte(this.downloadOptions ? (byte) 1 : (byte) 0);
    }
}
