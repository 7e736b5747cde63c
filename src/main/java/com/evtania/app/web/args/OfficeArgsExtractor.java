/*
 * Turns a JSON request for opening an office document into typed settings and carries them between
 * Android components as a Parcelable. load reads "type" and "invoke" from the top level, file
 * details from "body", and options from "body.config". It then derives a WPSWordParameters and a
 * PDFSettings from the parsed fields. Afterwards most getters return stored fields, while
 * getOfficeVersion converts the stored version string on each call. writeToParcel and the Parcel
 * constructor share one fixed field order, so they must change together.
 */
package com.evtania.app.web.args;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.office.wps.params.WPSDisallowedActionList;
import com.evtania.app.office.wps.params.WPSDisallowedActionList.NamedMenuItem;
import com.evtania.app.office.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.pdf.PDFDrawType;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.Params.DataType;
import com.evtania.app.support.Params.RawFileType;
import com.evtania.app.support.callback.DocumentsEvents;
import com.evtania.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created empty by the public constructor and filled by load, or rebuilt from a Parcel through
 * CREATOR.
 */
public class OfficeArgsExtractor implements ArgsExtractor {

    private String type;
    private String invoke;
    /**
     * Kept whole so callers of getBody can still read body keys that load does not copy into
     * fields.
     */
    private JSONObject body;
    private String fileName;
    private boolean keepOriginalName;
    private RawFileType fileType;
    private String downloadUrl;
    private String uploadUrl;
    private String version;
    private String wpsAppDownloadUrl;
    private String wpsAppCheckVersion;
    private String primaryLicense;
    private String secondaryLicense;
    private String username;
    private boolean readOnly;
    private boolean revisionEnabled;
    private boolean revisionPanelVisible;
    /**
     * Both stay null when their config array is absent or empty, because parseCustomFields returns
     * null then.
     */
    private CustomFields formFields, httpHeaders;
    private String openInView;
    private String inkColor;
    private int inkSize;
    private boolean usePenMode;
    private boolean deleteLocalFile;
    private boolean secureAnnotations;
    private String annotationPassword;
    private boolean hideActionButton;
    private boolean slideOutEnabled;

    private WPSMenuBarViewDisabledList disabledMenuItems;
    private WPSDisallowedActionList disallowedActions;
    private CustomFields bookmarkReplacements;
    /**
     * The three maps start empty; load always replaces userProperties but replaces the two
     * annotation maps only when their config strings are non-blank.
     */
    private Map<String, String> userProperties = new HashMap<>();
    private Map<String, String> annotationProperties = new HashMap<>();
    private Map<String, String> annotationQueries = new HashMap<>();

    /**
     * Default for file-path input; load overwrites it from config "dataType", which itself falls
     * back to "FILE".
     */
    private Params.DataType dataType = DataType.FILE;//默认文件路径
    private List<String> dataProviders = new ArrayList<>();
    private WPSWordParameters wordParameters;
    private PDFSettings pdfSettings;

    /**
     * Leaves every field at its initializer; load must run before the getters return parsed
     * values.
     */
    public OfficeArgsExtractor() {
    }

    /**
     * Builds the provider list from the "dataProviders" array of the given object; an absent array
     * yields an empty list, never null.
     */
    private List<String> parseDataProviders(JSONObject json) {
        List<String> providers = new ArrayList<>();
        JSONArray providersArray = json.optJSONArray("dataProviders");
        if (providersArray != null) {
            for (int i = 0; i < providersArray.length(); i++) {
                // An entry that getString rejects is skipped instead of aborting the whole list.
                try {
                    String value = providersArray.getString(i);
                    // Blank entries are dropped, so ["a", "  ", "b"] gives ["a", "b"]; kept values
                    // are not trimmed.
                    if (value != null && !value.trim().equals("")) {
                        providers.add(value);
                    }
                } catch (JSONException ex) {
                    //Ignored.
                }
            }
        }
        return providers;
    }

    /**
     * Turns an array of {"name", "value"} objects into CustomFields, skipping elements that are
     * not objects; returns null rather than an empty set for an absent or empty array.
     */
    private CustomFields parseCustomFields(JSONArray fieldsArray) {
        if (fieldsArray != null && fieldsArray.length() > 0) {
            CustomFields fields = new CustomFields();
            for (int i = 0; i < fieldsArray.length(); i++) {
                JSONObject value = fieldsArray.optJSONObject(i);
                if (value != null) {
                    String name = value.optString("name");
                    String fieldValue = value.optString("value");
                    if (name != null && fieldValue != null) {
                        CustomFieldKeyPair pairs = new CustomFieldKeyPair(name, fieldValue);
                        fields.addPairs(pairs);
                    }
                }
            }
            return fields;
        }
        return null;
    }

    /**
     * Marks every named menu item as disabled except the five action names that
     * parseDisallowedActions handles, so the same config array feeds both lists without overlap.
     * An absent array still yields an empty list object, not null.
     */
    private WPSMenuBarViewDisabledList parseDisabledMenuItems(JSONArray tabsArray) {
        WPSMenuBarViewDisabledList disabledList = new WPSMenuBarViewDisabledList();
        if (tabsArray != null && tabsArray.length() > 0) {
            for (int i = 0; i < tabsArray.length(); i++) {
                String value = tabsArray.optString(i);
                if (value != null) {
                    if (!isDisallowedAction(value)) {
                        //如果是 Disallowed 选项的话，需要忽略；因为这些选项在 WPSDisallowedActionList 中设置；
                        WPSMenuBarViewDisabledList.NamedMenuItem item = WPSMenuBarViewDisabledList.NamedMenuItem.valueOf(value);
                        disabledList.setDisabled(item, true);
                    }
                }
            }
        }
        return disabledList;
    }

    /**
     * Picks out only the five action names from the array; every other name is ignored here. For
     * ["AT_EXPORT_AS_PDF", "X"] only AT_EXPORT_AS_PDF is set, and "X" goes to the menu list
     * instead.
     */
    private WPSDisallowedActionList parseDisallowedActions(JSONArray tabsArray) {
        WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();
        if (tabsArray != null && tabsArray.length() > 0) {
            for (int i = 0; i < tabsArray.length(); i++) {
                String value = tabsArray.optString(i);
                if (value != null) {
                    // Separate ifs rather than else-if; a value can equal at most one name, and a
                    // repeated name just sets the same action again.
                    if (NamedMenuItem.AT_MULTIDOCCHANGE.name().equals(value)) {
                        disallowedActionList.setAction(NamedMenuItem.AT_MULTIDOCCHANGE, true);
                    }
                    if (NamedMenuItem.AT_QUICK_CLOSE_REVISEMODE.name().equals(value)) {
                        disallowedActionList.setAction(NamedMenuItem.AT_QUICK_CLOSE_REVISEMODE, true);
                    }
                    if (NamedMenuItem.AT_EDIT_REVISION.name().equals(value)) {
                        disallowedActionList.setAction(NamedMenuItem.AT_EDIT_REVISION, true);
                    }
                    if (NamedMenuItem.AT_CHANGE_COMMENT_USER.name().equals(value)) {
                        disallowedActionList.setAction(NamedMenuItem.AT_CHANGE_COMMENT_USER, true);
                    }
                    if (NamedMenuItem.AT_EXPORT_AS_PDF.name().equals(value)) {
                        disallowedActionList.setAction(NamedMenuItem.AT_EXPORT_AS_PDF, true);
                    }
                }
            }
        }
        return disallowedActionList;
    }

    /**
     * Must list exactly the names parseDisallowedActions checks; if the two drift apart, a name
     * could land in both lists or in neither.
     */
    private boolean isDisallowedAction(String name) {
        return NamedMenuItem.AT_MULTIDOCCHANGE.name().equals(name)
                || NamedMenuItem.AT_QUICK_CLOSE_REVISEMODE.name().equals(name)
                || NamedMenuItem.AT_EDIT_REVISION.name().equals(name)
                || NamedMenuItem.AT_CHANGE_COMMENT_USER.name().equals(name)
                || NamedMenuItem.AT_EXPORT_AS_PDF.name().equals(name);
    }

    /**
     * Maps an open-mode code to the edit-mode string passed to WPSWordParameters: "OPEN_IN_READ"
     * gives "ReadMode", "OPEN_IN_HAND_SIGNATURE" gives "EditMode2", and any unmatched value,
     * including an empty string, gives "EditMode".
     */
    private String mapOpenMode(String openMode) {
        if ("OPEN_IN_READONLY".equals(openMode)) {
            return "ReadOnly";
        } else if ("OPEN_IN_READ".equals(openMode)) {
            return "ReadMode";
        } else if ("OPEN_IN_HAND_SIGNATURE".equals(openMode)) {
            return "EditMode2";
        } else {
            return "EditMode";
        }
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public Map<String, String> getUserProperties() {
        // Returns the same map when empty and a read-only view otherwise, so callers must not try
        // to modify a non-empty result.
        return userProperties.isEmpty() ? userProperties : Collections.unmodifiableMap(userProperties);
    }

    public String getUsername() {
        return username;
    }

    public WPSWordParameters getWordParameters() {
        return wordParameters;
    }

    public String getWpsAppCheckVersion() {
        return wpsAppCheckVersion;
    }

    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    /**
     * Fills every field from the request and rebuilds both settings objects; calling it again
     * overwrites earlier values, including those set through the setters.
     */
    @Override
    public void load(JSONObject json) throws JSONException {
        this.type = json.optString("type");
        this.body = json.optJSONObject("body");
        this.invoke = json.optString("invoke");

        // "body" must be an object; a missing "config" inside it makes getJSONObject throw
        // JSONException.
        JSONObject config = this.body.getJSONObject("config");

        this.fileName = StringUtils.decode(this.body.optString("fileName"));
        this.fileType = RawFileType.fromSuffix(this.body.optString("fileType"));
        this.downloadUrl = this.body.optString("downloadURL");
        this.uploadUrl = this.body.optString("uploadURL");
        this.version = this.body.optString("version");

        this.keepOriginalName = config.optBoolean("keepOriginalName", false);
        // The same array feeds both lists below; the two parsers split its names between them.
        JSONArray jsonArray = config.optJSONArray("disabledMenuItems");
        this.disabledMenuItems = parseDisabledMenuItems(jsonArray);
        this.disallowedActions = parseDisallowedActions(jsonArray);
        this.bookmarkReplacements = parseCustomFields(config.optJSONArray("bookmarkReplacement"));
        // An absent "username" falls back to a fixed default name before decoding.
        this.username = StringUtils.decode(config.optString("username", "用户"));
        this.readOnly = config.optBoolean("readOnly");
        this.revisionEnabled = config.optBoolean("enableRevision");
        this.revisionPanelVisible = config.optBoolean("revisionPanelVisible");
        this.formFields = parseCustomFields(config.optJSONArray("formFields"));
        this.httpHeaders = parseCustomFields(config.optJSONArray("httpHeaders"));
        // The null fallback makes these fields null when absent, unlike the plain optString calls,
        // which give an empty string.
        this.wpsAppDownloadUrl = config.optString("wpsAppDownloadURL", null);
        this.wpsAppCheckVersion = config.optString("wpsAppCheckVersion", "Pro");
        this.openInView = config.optString("openInView");
        this.inkColor = config.optString("inkColor", "black");
        this.inkSize = config.optInt("inkSize", 9);
        this.usePenMode = config.optBoolean("usePenMode");
        this.deleteLocalFile = config.optBoolean("deleteLocalFile");
        this.secureAnnotations = config.optBoolean("secureAnnotations");
        this.annotationPassword = config.optString("annotationPassword");
        this.primaryLicense = config.optString("license1", null);
        this.secondaryLicense = config.optString("license2", null);

        // A missing "dataType" is treated as "FILE".
        this.dataType = DataType.nameOf(config.optString("dataType", "FILE"));
        this.dataProviders = parseDataProviders(config);

        this.hideActionButton = config.optBoolean("hideActionButton");
        this.slideOutEnabled = config.optBoolean("enableSlideOut");

        // Replaced unconditionally, even when the key is absent and the argument is null.
        this.userProperties = DocumentsEvents.OnAnnotationAction.Utilities.processParams(config.optString("userDefinedProperties", null));

        // Must run before the two Color.parseColor calls: a blank colour becomes "black" and "
        // #FF0000 " becomes "#FF0000".
        this.inkColor = this.inkColor == null || this.inkColor.trim().length() == 0 ? "black" : this.inkColor.trim();

        this.wordParameters = new WPSWordParameters();
        this.wordParameters.setDocumentTitle(this.username);
        this.wordParameters.setShowNavigation(this.keepOriginalName);
        // Color.parseColor throws IllegalArgumentException for an unrecognised colour string, and
        // that exception passes straight out of load.
        this.wordParameters.setTextColor(Color.parseColor(this.inkColor));
        this.wordParameters.setFontSize(this.inkSize);
        this.wordParameters.setShowGrid(this.usePenMode);
        // readOnly overrides openInView, so readOnly=true always yields "ReadOnly" whatever mode
        // was requested.
        this.wordParameters.setEditMode(mapOpenMode(readOnly ? "OPEN_IN_READONLY" : openInView));
        // True only when the document is editable and revision is enabled.
        this.wordParameters.setFullScreen(!this.readOnly && this.revisionEnabled);

        // Needs all three flags: readOnly=false, enableRevision=true, revisionPanelVisible=false
        // gives fullScreen true but showRuler false.
        this.wordParameters.setShowRuler(!this.readOnly && this.revisionEnabled && this.revisionPanelVisible);

        this.wordParameters.setDownloadUrl(this.wpsAppDownloadUrl);
        this.wordParameters.setMenuBarDisabledList(this.disabledMenuItems);

        this.wordParameters.setDisallowedActions(this.disallowedActions);
        this.wordParameters.setDataType(dataType);

        // Built from the already normalised fields, so it sees the trimmed colour and the default
        // ink size of 9.
        this.pdfSettings = new PDFSettings();
        this.pdfSettings.setMaxCachedPages(Color.parseColor(inkColor));
        this.pdfSettings.setZoomLevel(inkSize);

        this.pdfSettings.setAnnotationEnabled(secureAnnotations);
        this.pdfSettings.setPassword(annotationPassword);
        // The pen flag chooses between only two draw types: STYLUS when it is set, DEFAULT
        // otherwise.
        this.pdfSettings.setDrawType(usePenMode ? PDFDrawType.STYLUS : PDFDrawType.DEFAULT);
        this.pdfSettings.setPrintEnabled(this.deleteLocalFile);
        this.pdfSettings.setFormFilling(this.readOnly);
        this.pdfSettings.setAutoSave(this.hideActionButton);
        this.pdfSettings.setDoubleTapZoom(this.slideOutEnabled);

        // optString gives "" for a missing key, so the blank check keeps the initial empty maps in
        // that case.
        String properties = config.optString("customAnnotationProperties");
        if (properties != null && properties.trim().length() > 0) {
            this.annotationProperties = DocumentsEvents.OnAnnotationAction.Utilities.processParams(properties);
        }

        String queries = config.optString("customAnnotationQueries");
        if (queries != null && queries.trim().length() > 0) {
            this.annotationQueries = DocumentsEvents.OnAnnotationAction.Utilities.processParams(queries);
        }
    }

    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRevisionEnabled() {
        return revisionEnabled;
    }

    public boolean isRevisionPanelVisible() {
        return revisionPanelVisible;
    }

    public boolean isSecureAnnotations() {
        return secureAnnotations;
    }

    public boolean isUsePenMode() {
        return usePenMode;
    }

    /**
     * Replaces the list as given, without the blank filtering parseDataProviders applies; a later
     * load overwrites it.
     */
    public void setDataProviders(List<String> providers) {
        this.dataProviders = providers;
    }

    public void setFileType(RawFileType fileType) {
        this.fileType = fileType;
    }

    /**
     * Like the other setters, this only sticks if called after load, which reassigns the field.
     */
    public void setPrimaryLicense(String license) {
        this.primaryLicense = license;
    }

    public void setSecondaryLicense(String license) {
        this.secondaryLicense = license;
    }

    public void setWpsAppCheckVersion(String checkVersion) {
        this.wpsAppCheckVersion = checkVersion;
    }

    public String getAnnotationPassword() {
        return annotationPassword;
    }

    public JSONObject getBody() {
        return body;
    }

    public CustomFields getBookmarkReplacements() {
        return bookmarkReplacements;
    }

    public Map<String, String> getAnnotationProperties() {
        return annotationProperties;
    }

    public Map<String, String> getAnnotationQueries() {
        return annotationQueries;
    }

    public List<String> getDataProviders() {
        return dataProviders;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public RawFileType getFileType() {
        return fileType;
    }

    public CustomFields getFormFields() {
        return formFields;
    }

    public CustomFields getHttpHeaders() {
        return httpHeaders;
    }

    public String getInkColor() {
        return inkColor;
    }

    public int getInkSize() {
        return inkSize;
    }

    public String getInvoke() {
        return invoke;
    }

    public String getPrimaryLicense() {
        return primaryLicense;
    }

    public String getSecondaryLicense() {
        return secondaryLicense;
    }

    public Params.OfficeVersion getOfficeVersion() {
        // Converted from the stored version string on every call, so it reflects the "version"
        // read by load or restored from a Parcel.
        return Params.OfficeVersion.fromName(this.version);
    }

    public String getOpenInView() {
        return openInView;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one.
     * Inserting, removing or reordering a write here without the matching read shifts every later
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.invoke);
        dest.writeString(this.fileName);
        dest.writeByte(this.keepOriginalName ? (byte) 1 : (byte) 0);
        // Enums travel as ordinals with -1 for null, so both sides must agree on the enum constant
        // order.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeString(this.downloadUrl);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.version);
        dest.writeInt(this.dataType != null ? this.dataType.ordinal() : -1);
        dest.writeStringList(this.dataProviders);

        dest.writeString(this.wpsAppDownloadUrl);
        dest.writeString(this.wpsAppCheckVersion);
        dest.writeString(this.primaryLicense);
        dest.writeString(this.secondaryLicense);
        dest.writeString(this.username);
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.revisionEnabled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.revisionPanelVisible ? (byte) 1 : (byte) 0);
        // writeParcelable accepts null, and readParcelable returns null for it, which covers the
        // CustomFields that parseCustomFields leaves null.
        dest.writeParcelable(this.formFields, flags);
        dest.writeParcelable(this.httpHeaders, flags);

        dest.writeString(this.openInView);
        dest.writeString(this.inkColor);
        dest.writeInt(this.inkSize);
        dest.writeByte(this.usePenMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deleteLocalFile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.secureAnnotations ? (byte) 1 : (byte) 0);
        dest.writeString(this.annotationPassword);
        dest.writeByte(this.hideActionButton ? (byte) 1 : (byte) 0);
        dest.writeByte(this.slideOutEnabled ? (byte) 1 : (byte) 0);

        dest.writeParcelable(this.disabledMenuItems, flags);
        dest.writeParcelable(this.disallowedActions, flags);

        // Each map is written as an entry count followed by alternating key and value strings.
        dest.writeInt(this.userProperties.size());
        for (Map.Entry<String, String> entry : this.userProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(this.annotationProperties.size());
        for (Map.Entry<String, String> entry : this.annotationProperties.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeInt(this.annotationQueries.size());
        for (Map.Entry<String, String> entry : this.annotationQueries.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }

        dest.writeParcelable(this.bookmarkReplacements, flags);

        // The derived settings are parcelled as built and are not re-derived from the other fields
        // on the receiving side.
        dest.writeParcelable(this.wordParameters, flags);
        dest.writeParcelable(this.pdfSettings, flags);
    }

    public PDFSettings getPdfSettings() {
        return pdfSettings;
    }

    public String getType() {
        return type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; load is not run again here.
     */
    protected OfficeArgsExtractor(Parcel in) {
        this.type = in.readString();
        this.invoke = in.readString();
        this.fileName = in.readString();
        this.keepOriginalName = in.readByte() != 0;
        int tmpFileType = in.readInt();
        // -1 restores null, and any other value indexes values() by ordinal.
        this.fileType = tmpFileType == -1 ? null : RawFileType.values()[tmpFileType];
        this.downloadUrl = in.readString();
        this.uploadUrl = in.readString();
        this.version = in.readString();

        int tmpDataType = in.readInt();
        this.dataType = tmpDataType != -1 ? DataType.values()[tmpDataType] : null;
        // Reads the list written by writeStringList into a new ArrayList.
        this.dataProviders = in.createStringArrayList();

        this.wpsAppDownloadUrl = in.readString();
        this.wpsAppCheckVersion = in.readString();
        this.primaryLicense = in.readString();
        this.secondaryLicense = in.readString();
        this.username = in.readString();
        this.readOnly = in.readByte() != 0;
        this.revisionEnabled = in.readByte() != 0;
        this.revisionPanelVisible = in.readByte() != 0;
        // The class loader lets readParcelable find each concrete type's CREATOR.
        this.formFields = (CustomFields) in.readParcelable(CustomFields.class.getClassLoader());
        this.httpHeaders = (CustomFields) in.readParcelable(CustomFields.class.getClassLoader());
        this.openInView = in.readString();
        this.inkColor = in.readString();
        this.inkSize = in.readInt();
        this.usePenMode = in.readByte() != 0;
        this.deleteLocalFile = in.readByte() != 0;
        this.secureAnnotations = in.readByte() != 0;
        this.annotationPassword = in.readString();
        this.hideActionButton = in.readByte() != 0;
        this.slideOutEnabled = in.readByte() != 0;

        this.disabledMenuItems = (WPSMenuBarViewDisabledList) in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        this.disallowedActions = (WPSDisallowedActionList) in.readParcelable(WPSDisallowedActionList.class.getClassLoader());

        int userPropertyLen = in.readInt();
        // Pre-sized with the written count; a count of 0 leaves the map empty, matching the state
        // it was written from.
        this.userProperties = new HashMap<>(userPropertyLen);
        for (int i = 0; i < userPropertyLen; i++) {
            String key = in.readString();
            String value = in.readString();
            this.userProperties.put(key, value);
        }

        int annotationPropertyLen = in.readInt();
        this.annotationProperties = new HashMap<>(annotationPropertyLen);
        for (int i = 0; i < annotationPropertyLen; i++) {
            String key = in.readString();
            String value = in.readString();
            this.annotationProperties.put(key, value);
        }

        int annotationQueryLen = in.readInt();
        this.annotationQueries = new HashMap<>(annotationQueryLen);
        for (int i = 0; i < annotationQueryLen; i++) {
            String key = in.readString();
            String value = in.readString();
            this.annotationQueries.put(key, value);
        }

        this.bookmarkReplacements = (CustomFields) in.readParcelable(CustomFields.class.getClassLoader());

        this.wordParameters = (WPSWordParameters) in.readParcelable(WPSWordParameters.class.getClassLoader());

        this.pdfSettings = (PDFSettings) in.readParcelable(PDFSettings.class.getClassLoader());
    }

    /**
     * Required by Parcelable; createFromParcel rebuilds an instance through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<OfficeArgsExtractor> CREATOR = new Parcelable.Creator<OfficeArgsExtractor>() {
        @Override
        public OfficeArgsExtractor createFromParcel(Parcel source) {
            return new OfficeArgsExtractor(source);
        }

        @Override
        public OfficeArgsExtractor[] newArray(int size) {
            return new OfficeArgsExtractor[size];
        }
    };
}
