/*
 * Connects the host app to the PDF editor activity. Public entry methods turn caller arguments
 * into Params and send them one of two ways: straight to openPdf, or first through
 * startDownloadActivity. openPdf settles the settings, merges custom fields supplied by listeners,
 * and launches PDFEditorMainActivity with all state packed into the intent extras. Events coming
 * back from the editor arrive in onCustomEvent, which passes them to lifecycle listeners, the
 * assistive touch menu listener and the custom navigation tab listener. The shared state is the
 * current params, the settings and one InternalPDFViewContext, which initialize creates and
 * registers and releaseAgent destroys; that context sends commands to the editor as local
 * broadcasts and receives page, error and stamp events the same way, filtered to the current
 * session.
 */
package com.evtania.app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.pdf.PDFDocumentInterceptor;
import com.evtania.app.pdf.PDFPageOrientation;
import com.evtania.app.pdf.PDFParameters;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFViewContext;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdf.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.assistive.event.CreatePDFAssistiveTouchMenuEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuCreated;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemClickedEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuItemSwitchedEvent;
import com.evtania.app.pdf.mod.PDFUISpecification;
import com.evtania.app.pdf.navigation.PersistableCustomNavigationTab;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentClosedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenFailedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentSaveIgnoredEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewPageIndexChanged;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampAddedToDocumentEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampsRetrievedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabQueryUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.PDFNavTabResponseUserDefined;
import com.evtania.app.pdfkit.viewer.internal.event.tab.UserDefinedTabActionEvent;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.stamps.StampDeleteResult;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.pad.EbenStylusPad;
import com.evtania.app.support.appcompat.IntegerParcelable;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.vm.AppSerialNumbers;
import com.evtania.app.vm.BatchStampAddResult;
import com.evtania.app.vm.DefaultStampAddResult;
import com.evtania.app.vm.OEMTheme;
import com.evtania.app.vm.PDFStampAddResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds state for one document session at a time: resetSessionState clears settings and params
 * between sessions, and releaseAgent clears everything, including the view context.
 */
abstract class AbstractPDFDocumentsAgent extends AbstractImageDocumentAgent implements PDFSDKAgent {

    /**
     * Besides receiving menu callbacks, its presence turns auto-save off in openPdf, and while it
     * is null every assistive menu request, click and switch from the editor is ignored.
     */
    protected PDFAssistiveTouchMenuEventListener assistiveTouchMenuListener;
    /**
     * While null, custom tab requests and tab button actions from the editor are dropped.
     */
    protected PDFCustomNavigationTabEventListener customNavigationTabListener;
    /**
     * Settings for the current open. applySettings replaces null with defaults, and openPdf may
     * then rewrite the form-filling flag, custom fields and auto-save before the settings are put
     * into the editor intent.
     */
    private PDFSettings settings;
    /**
     * Built in initialize around viewContext and handed to the assistive menu listener on each
     * menu request, click and switch.
     */
    private PersistableAssistiveTouchMenu assistiveTouchMenu;
    /**
     * Optional hook run in openPdf; a non-null result overrides the settings, the mode and the SDK
     * name.
     */
    private PDFDocumentInterceptor documentInterceptor;
    private PersistableCustomNavigationTab customNavigationTab;
    /**
     * Receives this agent's editor broadcasts; initialize replaces it each time, after
     * unregistering the old one.
     */
    private InternalPDFViewContext viewContext;
    /**
     * Params of the current document, stored by openPdf only after every adjustment; the save
     * handler and the view context read paths and addresses from it.
     */
    private Params params;
    static final boolean debugEnabled = false;

    private void resetSettings() {
        this.settings = null;
    }

    /**
     * Direct open for local files. Custom fields and settings are stored before openPdf so that it
     * sees them.
     */
    private void openDocument( Params params,  PDFSettings settings,  CustomFields customFields) {
        setCustomFields(customFields);
        applySettings(settings);
        openPdf(params);
    }

    /**
     * Remote route: instead of opening now, passes the target path, the raw file type's suffix and
     * name, the title and the params to startDownloadActivity.
     */
    private void openDocumentFromSource( Params params,  PDFSettings settings,  CustomFields customFields) {
        setCustomFields(customFields);
        applySettings(settings);

        startDownloadActivity( params.getTargetPath(),  params.getRawFileType().getSuffix(),  params.getTitle(), params,
                 params.getRawFileType().name(), false, isCorpInfoVisible());
    }

    /**
     * Replies to the editor's menu request only if the listener's onMenuShown returns true. The
     * reply carries the same persistent menu object and is broadcast synchronously under the
     * current session.
     */
    private void onCreateAssistiveTouchMenu( CreatePDFAssistiveTouchMenuEvent event) {

        // In form-filling mode, a UI specification that shows the scroll bar suppresses the
        // assistive menu. Clicks and switches use the same guard.
        if (null != this.settings && this.settings.getFormFilling()) {
            PDFUISpecification specification = this.settings.getUiSpecification();
            if (null != specification && specification.isShowScrollBar()) {
                return ;
            }
        }

        if( null != this.assistiveTouchMenuListener){
            boolean showMenu = assistiveTouchMenuListener.onMenuShown(this.assistiveTouchMenu);
            if(showMenu) {
                PDFAssistiveTouchMenuCreated eventArgs = new PDFAssistiveTouchMenuCreated( assistiveTouchMenu);
                InternalIntents.broadcastSync( getContext(), InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_RESPONSE, eventArgs, session);
            }
        }

    }

    /**
     * Plain clicks pass false as the switched flag, so clicks and toggles share one listener
     * method.
     */
    private void onAssistiveTouchMenuItemClicked( PDFAssistiveTouchMenuItemClickedEvent event) {
        if (null != this.settings && this.settings.getFormFilling()) {
            PDFUISpecification specification = this.settings.getUiSpecification();
            if (null != specification && specification.isShowScrollBar()) {
                return ;
            }
        }

        if(null != this.assistiveTouchMenuListener){
            this.assistiveTouchMenuListener.onMenuItemClicked( this.assistiveTouchMenu, event.getIndex(), event.getSubIndex(), event.getTitle(), false);
        }
    }

    /**
     * Same listener call as a click, but passes the toggle state reported by the editor.
     */
    private void onAssistiveTouchMenuItemSwitched( PDFAssistiveTouchMenuItemSwitchedEvent event) {
        if (null != this.settings && this.settings.getFormFilling()) {
            PDFUISpecification specification = this.settings.getUiSpecification();
            if (null != specification && specification.isShowScrollBar()) {
                return ;
            }
        }

        if(null != this.assistiveTouchMenuListener){
            this.assistiveTouchMenuListener.onMenuItemClicked( this.assistiveTouchMenu,  event.getIndex(), event.getSubIndex(),  event.getTitle(),  event.isSwitched());
        }
    }

    /**
     * Every lifecycle listener is told the saved path first, even if the file turns out to be
     * missing. An upload follows only when the file exists on disk.
     */
    private void onDocumentSaved( PDFDocumentAfterSaveEvent event,  SerializableSessionId sessionId) {
        if(null != event.getFilePath()) {

            for (LifecycleListener lifecycleListener : this.lifecycleListeners) {
                lifecycleListener.onSaveDocument(event.getFilePath());
            }

            File file = new File(event.getFilePath());
            if (file.exists()) {
                // The event's file name is preferred as the upload address, with the address from
                // the open call as fallback. Example: event name null and params address set means
                // the upload goes to the params address.
                String targetAddress = event.getFileName();
                if (null == targetAddress) {
                    if (this.params != null) {
                        targetAddress = this.params.getAddress();
                    }
                }

                // An address that is empty or only whitespace logs an error instead of uploading.
                if (null != targetAddress && targetAddress.trim().length() > 0) {
                    uploadFile(targetAddress, file, sessionId);
                } else {
                    logError("无效的上传地址!");
                }
            }
        }
    }

    private void onDocumentClosed( PDFDocumentClosedEvent event) {
        dispatchDocumentClosed(event.getFileName(), event.getForced());
    }

    /**
     * Tabs are offered only when onTabsShown returns true. In form-filling mode they are
     * suppressed when the UI specification shows the page number, whereas the menu checks the
     * scroll bar instead.
     */
    private void onCustomNavTabRequest( PDFNavTabQueryUserDefined event) {
        if (null != this.settings && this.settings.getFormFilling()) {
            PDFUISpecification specification = this.settings.getUiSpecification();
            if (null != specification && specification.isShowPageNumber()) {
                return ;
            }
        }
        if(null != customNavigationTabListener){
            boolean shown = customNavigationTabListener.onTabsShown( customNavigationTab);
            if(shown) {
                InternalIntents.broadcastSync(getContext(), InternalEventType.TypeName.PDF_CUSTOM_TAB_RESPONSE,
                        new PDFNavTabResponseUserDefined(customNavigationTab.getTabCreator()), session);
            }
        }
    }

    /**
     * Does nothing when the event has no stamp file. The SDK name comes from the current params
     * and stays null when none are stored.
     */
    private void onStampAddedToDocument( PDFStampAddedToDocumentEvent event) {
        if(null != event.getStampFile()) {
            String sdkName = null;
            if( null != this.params){
                sdkName = this.params.getSdkName();
            }
            for(LifecycleListener lifecycleListener : this.lifecycleListeners){
                // Each listener gets two callbacks per stamp: the raw values first, then a result
                // object.
                lifecycleListener.onAddStampToDocument(sdkName, event.getPageIndex(), event.getStampFile(), event.getImageFile());
                PDFStampAddResult stampAddResult = null;
                // A modified event becomes a batch result carrying the event's labels and page
                // numbers. Otherwise it becomes a single placement with page index, x and y.
                if(event.isModified()){
                    BatchStampAddResult addResult = new BatchStampAddResult(sdkName, event.getStampData(), event.getStampFile());
                    addResult.getStampIds().addAll(event.getLabels());
                    addResult.getPages().addAll(event.getPageNumbers());
                    stampAddResult = addResult;
                }else {
                    stampAddResult = new DefaultStampAddResult(sdkName, event.getPageIndex(), event.getX(), event.getY(),
                            event.getName(), event.getStampFile(), event.getImageFile(), event.getStampData());
                }
                lifecycleListener.onAddStampToDocument(stampAddResult);
            }
        }
    }

    /**
     * A null result is ignored; otherwise each listener receives the image id, stamp data and page
     * index.
     */
    private void onStampDeleted( StampDeleteResult event) {
        if(null != event) {
            for(LifecycleListener lifecycleListener : this.lifecycleListeners){
                lifecycleListener.onDeleteStamp(event.getImageId(), event.getStampData(), event.getPageIndex());
            }
        }
    }

    /**
     * Maps each editor tab action type to one listener method; types not listed do nothing. Uses
     * the same form-filling and page-number gate as the tab request.
     */
    private void onCustomTabButtonAction( UserDefinedTabActionEvent event) {
        if (null != this.settings && this.settings.getFormFilling()) {
            PDFUISpecification specification = this.settings.getUiSpecification();
            if (null != specification && specification.isShowPageNumber()) {
                return ;
            }
        }
        if(null != customNavigationTabListener){
            switch (event.getType()){
                case TAB_SELECTED:{
                    customNavigationTabListener.onTabSelected( customNavigationTab, event.getTab());
                }
                break;
                case TAB_UNSELECTED:{
                    customNavigationTabListener.onTabRemoved( customNavigationTab, event.getTab());
                }
                break;
                case OPTION_ITEM:{
                    customNavigationTabListener.onTabAdded( customNavigationTab, event.getButtonId());
                }
                break;
                case ACTION_BUTTON: {
                    customNavigationTabListener.onTabMoved( customNavigationTab,  event.getButtonId());
                }
                break;
                default: break;
            }
        }
    }


    /**
     * Leaves settings non-null, so openPdf's later steps can call methods on it.
     */
    private void applySettings(PDFSettings settings) {

        this.settings = settings;
        if (null == this.settings) {
            this.settings = new PDFSettings();
        }
    }

    /**
     * Local open with default settings, no custom fields and no upload address.
     */
    @Override
    public void openDocument( String sdkName,  String filePath) {
        PDFSettings settings = new PDFSettings();
        openWithSession(sdkName, filePath, settings,  CustomFields.empty(), null);
    }

    /**
     * Goes through the download route with empty custom fields.
     */
    @Override
    public void viewDocument(Params params,  PDFSettings settings) {
        CustomFields customFields = CustomFields.empty();
        openDocumentFromSource(params, settings, customFields);
    }

    @Override
    protected void resetSessionState() {
        super.resetSessionState();
        resetSettings();
        this.params = null;
    }

    @Override
    public void uploadDocument( String sdkName,  String filePath,  CustomFields customFields, String targetAddress) {
        // Local open like openDocument, but with an upload address that onDocumentSaved can fall
        // back to, and settings built with the two-argument constructor.
        PDFSettings settings = new PDFSettings(0xFF0000FF, 3.5f);
        openWithSession(sdkName, filePath, settings, customFields, targetAddress);
    }

    @Override
    public void editDocument( Params params,  PDFSettings settings,  CustomFields customFields) {
        openDocument(params, settings, customFields);
    }

    /**
     * Returned only while the current params describe a PDF; null before any open and after a
     * reset.
     */
    public PDFViewContext getPdfViewContext() {
        if(null != this.params && this.params.getRawFileType() == Params.RawFileType.PDF){
            return viewContext;
        }
        return null;
    }

    @Override
    protected void releaseAgent(){
        resetSettings();
        this.params = null;
        settings = null;
        assistiveTouchMenu = null;
        customNavigationTab = null;
        documentInterceptor = null;
        assistiveTouchMenuListener = null;
        customNavigationTabListener = null;

        if(null != viewContext){
            viewContext.destroy();
            viewContext = null;
        }

        super.releaseAgent();
    }

    @Override
    protected void initialize( AppSerialNumbers appSerialNumbers) {
        super.initialize(appSerialNumbers);
        if(null != viewContext){
            viewContext.destroy();
        }
        viewContext = new InternalPDFViewContext();
        viewContext.register();
        this.assistiveTouchMenu = new PersistableAssistiveTouchMenu(viewContext);
        this.customNavigationTab = new PersistableCustomNavigationTab(viewContext);
    }


    @Override
    protected void openPdf( Params params) {
        // Both the theme database helper and the activity launch need a context, so the open stops
        // here without one.
        if(null == getContext()){
            logError("invalid context!");
            return ;
        }

        // When a license check is due, the license input is started and the open is reported as
        // failed instead of proceeding.
        if (shouldCheckLicense()) {
            startLicenseInput(new InvalidLicenseEvent(LicenseVerificationResult.ERROR));
            dispatchDocumentOpenFailed(new IllegalArgumentException("无效的序列号"));
            return;
        }

        if( null == params.getMode()){
            params.setMode("Normal");
        }

        // Mode and form filling are tied together. Without settings, form filling is on only for
        // mode ReadOnly. With settings, either one being set forces both. Example: form filling on
        // with mode Normal leaves mode as ReadOnly; mode ReadOnly with form filling off turns form
        // filling on; neither set changes nothing.
        if (null == this.settings) {
            this.settings = new PDFSettings();
            this.settings.setFormFilling("ReadOnly".equals( params.getMode()));
        } else {
            boolean formFilling = this.settings.getFormFilling();
            boolean formReadOnly = "ReadOnly".equals(params.getMode());
            if (formFilling || formReadOnly) {
                this.settings.setFormFilling(true);
                params.setMode("ReadOnly");
            }
        }

        // Interceptor output overrides the values settled above, including the mode; a null result
        // keeps them.
        if(null != documentInterceptor){
             PDFParameters pdfParameters = documentInterceptor.interceptParameters(this.settings, params.getSdkName(), params.getMode());
            if(null != pdfParameters){
                this.settings.copyFrom(pdfParameters.getSettings());
                params.setMode(pdfParameters.getMode());
                params.setSdkName(pdfParameters.getUserName());
            }
        }

        // Params are stored only after every adjustment, so the view context and the save handler
        // see the final mode and SDK name.
        this.params = params;
        onSessionReset(params);
        beginOpenDocument(this.params);

        // Each listener's annotation properties become custom fields merged into the settings'
        // fields. Listeners with no properties add nothing, and if the settings held no fields,
        // the first contributing listener's fields become the base.
        if(null != this.lifecycleListeners && !this.lifecycleListeners.isEmpty()){
            CustomFields customFields = this.settings.getCustomFields();
            for(LifecycleListener lifecycleListener : this.lifecycleListeners){
                if(null != lifecycleListener){
                     Map<String,String> annotationProperties = lifecycleListener.getAnnotationProperties();
                     Map<String,String> annotationPropertyNames = lifecycleListener.getAnnotationPropertyNames();
                    if( !(null == annotationProperties || annotationProperties.isEmpty())){
                         CustomFields callbackFields = new CustomFields();
                        callbackFields.addFromMaps(annotationProperties, annotationPropertyNames);
                        if(null == customFields){
                            customFields = callbackFields;
                        }else {
                            customFields.merge(callbackFields);
                        }
                    }
                }
            }
            this.settings.setCustomFields(customFields);
        }

        // Auto-save is on only when no assistive menu listener is set.
        this.settings.setAutoSave(null == this.assistiveTouchMenuListener);

        // A UI specification with auto-save and a non-empty qualified name is stored as a theme,
        // split at the first dot. Example: a.b.c gives id a and name b.c; a name without a dot is
        // not stored.
        final PDFUISpecification uiStyleSheet = this.settings.getUiSpecification();
        if(null != uiStyleSheet && StringUtils.validString(uiStyleSheet.getQualifiedName())
                && uiStyleSheet.isAutoSave()){
             OEMThemeDbHelper oemThemeDbHelper = new SQLitDbHelper(getContext()).oemThemeHelper();
            oemThemeDbHelper.prepare();

             String qualifiedName = uiStyleSheet.getQualifiedName();

            final int pointIndex = qualifiedName.indexOf(".");
            if(-1 != pointIndex){
                String resId = qualifiedName.substring(0, pointIndex);
                String resName = qualifiedName.substring(pointIndex + 1);
                oemThemeDbHelper.insert(new OEMTheme(resId, resName));
                onLogMessage("自定义主题保存成功");
            }
        }

         // The editor starts in a new task with no history. Params, settings, both field sets and
         // the session id travel as extras under fixed keys.
         Intent viewIntent = new Intent(getContext(), PDFEditorMainActivity.class);
        viewIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        viewIntent.setAction( Intent.ACTION_VIEW);
         Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        bundle.putParcelable("settings", this.settings);
        bundle.putParcelable("fields", getSharedCustomFields());
        bundle.putParcelable("headers", getCustomFields());
        bundle.putParcelable("sessionId", session);
        // The data URI and MIME type come from the params' second description. The extension is
        // the text after the last dot: report.pdf gives pdf. With no dot, lastIndexOf returns -1,
        // so the whole name is looked up as an extension.
        File documentFile = new File(params.getDescription2());
         MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
         String mimeType = mimeTypeMap
                .getMimeTypeFromExtension(documentFile.getName().substring(documentFile.getName().lastIndexOf(".") + 1));
        viewIntent.setDataAndType(  Uri.fromFile(documentFile), mimeType);
        viewIntent.putExtras(bundle);
        getContext().startActivity(viewIntent);
    }


    @Override
    public void signDocument( Params params,  PDFSettings settings,  CustomFields customFields) {
        openDocumentFromSource(params, settings, customFields);
    }

    @Override
    public void stampDocument( String sdkName,  String filePath,  String targetAddress,  PDFSettings settings) {
        fillForm( sdkName,  filePath,  targetAddress, settings,  CustomFields.empty());
    }

    /**
     * Takes effect on the next openPdf; null turns interception off.
     */
    public void setDocumentInterceptor( PDFDocumentInterceptor documentInterceptor) {
        this.documentInterceptor = documentInterceptor;
    }

    @Override
    public void saveDocumentAs( String sdkName,  String filePath,  String targetAddress,  PDFSettings settings,  CustomFields customFields) {
        openWithSession( sdkName, filePath, settings, customFields, targetAddress);
    }

    @Override
    public void openRemoteDocument( String sdkName,  String address, PDFSettings settings) {
        openWithSession( sdkName,  address, settings, CustomFields.empty(), null);
    }

    @Override
    public void uploadToFtp( String sdkName,  String targetAddress,  FTPUploadingConfig uploadingConfig,  PDFSettings settings,  CustomFields customFields) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setTitle(targetAddress);
        params.setAddress(null);
        params.setFtpConfig(uploadingConfig);
        params.setTargetPath( sdkName);
        openDocumentFromSource(params, settings,  customFields);
    }

    @Override
    public void openFromFtp( String filePath,  String sdkName,  PDFSettings settings,  CustomFields customFields,  FTPUploadingConfig uploadingConfig) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDescription(filePath);
        params.setAddress(null);
        params.setTargetPath(sdkName);
        params.setFtpConfig(uploadingConfig);
        openDocument(params, settings, customFields);
    }

    @Override
    public void importFields( String sdkName,  String targetAddress,  String filePath,  CustomFields customFields) {
        PDFSettings settings = new PDFSettings(0xFF0000FF, 3.5f);
        fillForm( sdkName,  targetAddress, filePath, settings,  customFields);
    }

    @Override
    public void fillForm( String sdkName,  String filePath,  String targetAddress,  PDFSettings settings,  CustomFields customFields) {
        Params params = new Params(Params.SourceType.REMOTE);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setTitle(filePath);
        params.setAddress(targetAddress);
        params.setTargetPath( sdkName);
        openDocumentFromSource(params, settings, customFields);
    }

    @Override
    public void openWithSession( String sdkName,  String filePath,  PDFSettings settings,  CustomFields customFields, String targetAddress) {
        Params params = new Params(Params.SourceType.LOCAL);
        params.setRawFileType(Params.RawFileType.PDF);
        params.setDescription(filePath);
        params.setAddress(targetAddress);
        params.setTargetPath( sdkName);
        openDocument(params, settings, customFields);
    }

    @Override
    protected void onCustomEvent( final InternalEventType.TypeName typeName,  final Parcelable parcelable,  final SerializableSessionId sessionId){
        super.onCustomEvent(typeName, parcelable, sessionId);

        switch (typeName) {

            case PDF_FILE_OPENED: {
                 PDFDocumentOpenedEvent pdfDocumentOpenedEvent = (PDFDocumentOpenedEvent) parcelable;
                 String fileFullPath = pdfDocumentOpenedEvent.getDocumentName();
                dispatchDocumentOpened(fileFullPath, Params.DocType.PDF.getType(), Params.RawFileType.PDF, null);
            }
            break;

            case PDF_FILE_OPEN_FAILED: {
                 PDFDocumentOpenFailedEvent pdfDocumentOpenFailedEvent = (PDFDocumentOpenFailedEvent) parcelable;
                String fileFullPath = pdfDocumentOpenFailedEvent.getDocumentPath();
                Throwable error = pdfDocumentOpenFailedEvent.getError();
                // Open failures reuse dispatchDocumentOpened, passing the error as the last
                // argument where a successful open passes null.
                dispatchDocumentOpened(fileFullPath, Params.DocType.PDF.getType(), Params.RawFileType.PDF, error);
            }
            break;

            case PDF_FILE_CLOSED:{
                onDocumentClosed((PDFDocumentClosedEvent) parcelable);
            }
            break;

            case PDF_FILE_SAVED: {
                PDFDocumentAfterSaveEvent pdfDocumentAfterSaveEvent = (PDFDocumentAfterSaveEvent) parcelable;
                onDocumentSaved( pdfDocumentAfterSaveEvent, sessionId);
            }
            break;

            case PDF_STAMP_ADD:
                onStampAddedToDocument((PDFStampAddedToDocumentEvent) parcelable);
                break;

            case PDF_STAMP_DEL:{
                onStampDeleted((StampDeleteResult) parcelable);
            }
            break;

            case PDF_ASSISTIVE_TOUCH_MENU_REQUEST:{
                onCreateAssistiveTouchMenu((CreatePDFAssistiveTouchMenuEvent) parcelable);
            }
            break;

            case PDF_ASSISTIVE_TOUCH_MENU_ITEM_CLICKED:{
                onAssistiveTouchMenuItemClicked( (PDFAssistiveTouchMenuItemClickedEvent) parcelable);
            }
            break;

            case PDF_ASSISTIVE_TOUCH_MENU_ITEM_SWITCHED:{
                onAssistiveTouchMenuItemSwitched( (PDFAssistiveTouchMenuItemSwitchedEvent) parcelable);
            }
            break;

            case PDF_CUSTOM_TAB_REQUEST:{
                onCustomNavTabRequest( (PDFNavTabQueryUserDefined) parcelable);
            }
            break;

            case PDF_CUSTOM_TAB_BUTTON_ACTION:{
                onCustomTabButtonAction( (UserDefinedTabActionEvent) parcelable);
            }
            break;

            // Pushes content-mode changes to the listener registered on the view context behind
            // the menu and behind the tab. A payload that is not an IntegerParcelable is ignored.
            case PDF_CONTENT_MODE_CHANGED:{
                if(null != parcelable && parcelable instanceof IntegerParcelable){
                     int contentMode = ((IntegerParcelable) parcelable).getValue();
                    if(null != this.assistiveTouchMenu) {
                         PDFViewContext viewContext = this.assistiveTouchMenu.getViewContext();
                        if(viewContext instanceof InternalPDFViewContext) {
                            PDFViewContext.PDFContentModeEventListener contentModeEventListener = ((InternalPDFViewContext) viewContext).contentModeListener;
                            if (null != contentModeEventListener) {
                                contentModeEventListener.onContentModeChanged(contentMode);
                            }
                        }
                    }
                    if(null != this.customNavigationTab){
                         PDFViewContext viewContext = this.customNavigationTab.getViewContext();
                        if(viewContext instanceof InternalPDFViewContext) {
                            PDFViewContext.PDFContentModeEventListener contentModeEventListener = ((InternalPDFViewContext) viewContext).contentModeListener;
                            if (null != contentModeEventListener) {
                                contentModeEventListener.onContentModeChanged(contentMode);
                            }
                        }
                    }
                }
            }
            break;

            default: break;
        }
    }

    @Override
    public void closeDocument( String sdkName,  String filePath,  String targetAddress) {
        fillForm( sdkName,  filePath,  targetAddress, new PDFSettings(0xFF0000FF, 7.5f),  CustomFields.empty());
    }

    /**
     * 内建 PDF 视图控制类
     *
     */
    private class InternalPDFViewContext implements PDFViewContext {

        /**
         * Created in register and kept so that destroy can unregister the same instance.
         */
        private BroadcastReceiver eventReceiver;
        /**
         * Makes register and destroy act only on a state change, so no receiver is added twice or
         * removed when absent.
         */
        private AtomicBoolean receiverRegistered;
        private ErrorCallback errorCallback;
        private PDFPageEventListener pageEventListener;
        private PDFContentModeEventListener contentModeListener;
        private StampsInfoRetrieveCallback stampsInfoCallback;

        private InternalPDFViewContext() {
            receiverRegistered = new AtomicBoolean();
        }

        /**
         * Reads the session id, type name and payload from fixed extras keys. A type name that
         * matches no constant makes valueOf throw, and a missing one throws as well.
         */
        private void dispatchInternalEvent( final Intent intent) {
             Bundle bundle = intent.getExtras();
            if (null != bundle) {
                /**
                 * 事件会话
                 */
                 SerializableSessionId eventSessionId = bundle.getParcelable("SessionId");
                /**
                 * 事件类型
                 */
                 String internalEventType = bundle.getString("EventType");
                /**
                 * 事件数据
                 */
                 Parcelable eventArgs = bundle.getParcelable("EventArgs");
                 PDFSDKInternalEvent eventType = PDFSDKInternalEvent.valueOf(internalEventType);

                // Events tagged with another session's id, or with none, are dropped before any
                // callback runs.
                boolean publicEvent = (null != eventSessionId && eventSessionId.isSameSession(getSessionId()));

                if(publicEvent) {
                    switch (eventType){

                        /**
                         * 页面切换事件
                         */
                        case PAGE_INDEX_CHANGED:{
                            if(null != pageEventListener && null != eventArgs && eventArgs instanceof PDFViewPageIndexChanged){
                                 PDFViewPageIndexChanged pdfViewPageIndexChanged = (PDFViewPageIndexChanged) eventArgs;
                                pageEventListener.onPageChanged(pdfViewPageIndexChanged.getPageIndex(), pdfViewPageIndexChanged.getTargetPageIndex());
                            }
                        }
                        break;

                        /**
                         * 保存操作被忽略事件
                         */
                        case SAVE_IGNORE:{
                            if(null != errorCallback){
                                // Save-ignored is still reported without a payload, with null as
                                // the argument.
                                PDFDocumentSaveIgnoredEvent saveIgnoreEventArgs = null;
                                if(null != eventArgs){
                                    saveIgnoreEventArgs = (PDFDocumentSaveIgnoredEvent) eventArgs;
                                }
                                errorCallback.onSaveIgnored(saveIgnoreEventArgs);
                            }
                        }
                        break;

                        /**
                         * 错误回调
                         */
                        case ERROR_OUT_OF_MEM:{
                            if(null != errorCallback){
                                errorCallback.onError();
                            }
                        }
                        break;

                        // Stamp lists are passed on only when the payload has the matching type
                        // and a callback is set.
                        case STAMP_DATA_RETRIEVED:{
                            if(null != stampsInfoCallback && null != eventArgs && eventArgs instanceof PDFStampsRetrievedEvent){
                                stampsInfoCallback.onStampsRetrieved(((PDFStampsRetrievedEvent)eventArgs).getStamps());
                            }
                        }
                        break;

                        default: break;
                    } // end switch
                } // end if
            }
        }

        /**
         * Every editor command from this context goes out on the CONTEXT_ACTION channel, tagged
         * with the agent's current session.
         */
        private void broadcastContextAction(final Parcelable contextRequestEvent){
            PDFInternalIntents.broadcastSync(getContext(), PDFSDKInternalEvent.CONTEXT_ACTION, contextRequestEvent, session);
        }

        @Override
        public void register() {
            // Creates a fresh receiver on the internal event action; while one is registered,
            // further calls do nothing.
            if(!receiverRegistered.get()){
                eventReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive( Context context,  Intent intent) {
                        dispatchInternalEvent(intent);
                    }
                };
                LocalBroadcastManager.getInstance(getContext()).
                        registerReceiver(eventReceiver, new IntentFilter("event.pdfsdk.internal"));
                receiverRegistered.set(true);
            }
        }

        @Override
        public void destroy() {
            // Only the first call after register unregisters; later calls do nothing until
            // register runs again.
            if (receiverRegistered.get()) {
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(eventReceiver);
                receiverRegistered.set(false);
            }
        }

        @Override
        public void showSearchView() {
            PDFContextRequestEvent pdfContextRequestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_SEARCH_VIEW);
            this.broadcastContextAction(pdfContextRequestEvent);
        }

        @Override
        public void setContentModeEventListener(PDFContentModeEventListener listener) {
            this.contentModeListener = listener;
        }

        @Override
        public void setPageEventListener(PDFPageEventListener listener) {
            this.pageEventListener = listener;
        }

        @Override
        public void setErrorCallback(ErrorCallback callback) {
            this.errorCallback = callback;
        }

        @Override
        public void setStampsInfoRetrieveCallback(StampsInfoRetrieveCallback stampsInfoRetrieveCallback) {
            this.stampsInfoCallback = stampsInfoRetrieveCallback;
        }

        @Override
        public void retrieveStamps() {
            // The request is broadcast only when the native stylus check passes. Otherwise an
            // error is logged and the stamps callback never fires.
            if(EbenStylusPad.checkNatives()){
                this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.RETRIEVE_STAMPS));
            }else{
                Log.e("DocSdk","无法再非E人E本设备上调用此方法");
            }
        }

        @Override
        public void uploadCurrentFile(String targetAddress) {
            // Uses the current params' second description as the path; with no params nothing is
            // uploaded.
            String path = this.getFilePath();
            if(null != path){
                uploadTo(targetAddress, path);
            }
        }

        @Override
        public void showThumbnails() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_THUMBNAILS));
        }

        @Override
        public void showPenColorSettings() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PEN_COLOR_SETTINGS));
        }

        @Override
        public void showPenWidthSettings() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PEN_WIDTH_SETTINGS));
        }

        @Override
        public void showPresetSignatures() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SHOW_PRESET_SIGNATURES));
        }

        @Override
        public void setPageOrientation(PDFPageOrientation orientation) {
            // The orientation travels as its enum name in a string extra, read under the
            // Orientation key.
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_ORIENTATION);
            requestEvent.getExtras().putString("Orientation", orientation.name());
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public void setViewMode(PDFViewMode mode) {
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_VIEW_MODE);
            // The view mode travels as its enum name under the ViewMode key.
            requestEvent.getExtras().putString("ViewMode", mode.name());
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public void setPenWidth(int width) {
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_PEN_WIDTH);
            // The width is passed as given, with no range check here.
            requestEvent.getExtras().putInt("PenWidth", width);
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public void setPenColor(int color) {
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SET_PEN_COLOR);
            // The color int is passed unchanged under the PenColor key.
            requestEvent.getExtras().putInt("PenColor", color);
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public void close() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.CLOSE));
        }

        @Override
        public void save() {
            this.broadcastContextAction(new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE));
        }

        @Override
        public void saveAs(String targetPath, String targetName) {
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SAVE_AS);
            // Target folder and file name travel as separate extras.
            requestEvent.getExtras().putString("FilePath", targetPath);
            requestEvent.getExtras().putString("FileName", targetName);
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public void uploadTo(String targetAddress, String filePath) {
            // Uploads under this context's session id through the same uploadFile that
            // onDocumentSaved uses.
            AbstractPDFDocumentsAgent.this.uploadFile(targetAddress, new File(filePath), getSessionId());
        }

        @Override
        public void selectNavigationTab(String navigationTabTitle) {
            PDFContextRequestEvent requestEvent = new PDFContextRequestEvent(PDFContextRequestEvent.Type.SELECT_NAVIGATION_TAB);
            requestEvent.getExtras().putString("TabTitle", navigationTabTitle);
            this.broadcastContextAction(requestEvent);
        }

        @Override
        public Context getContext() {
            return AbstractPDFDocumentsAgent.this.getContext();
        }

        @Override
        public String getTargetPath() {
             // Read live from the agent, so it reflects the latest open and becomes null after a
             // reset or release.
             Params params = AbstractPDFDocumentsAgent.this.params;
            return null != params ? params.getTargetPath() : null;
        }

        @Override
        public String getFilePath() {
             Params params = AbstractPDFDocumentsAgent.this.params;
            // Same path that openPdf used for the intent's data URI.
            return  null != params ? params.getDescription2() : null;
        }

        @Override
        public PDFSettings getSettings() {
            return AbstractPDFDocumentsAgent.this.settings;
        }

        @Override
        public SerializableSessionId getSessionId() {
            return session;
        }

        @Override
        public Params getParams() {
            return AbstractPDFDocumentsAgent.this.params;
        }
    }//end internal PDFViewContext
}
