/*
 * Hosts a PDF editor screen: it reads its launch extras, builds the title, footer, tab, content,
 * toast and floating-button views through creator objects, and then reacts to in-process
 * broadcasts. Broadcasts on the "event.pdfsdk.internal" action go to handleIntent, and those on
 * "event.mo.internal" go to sendIntent; both drop any event whose session id differs from this
 * activity's sessionId. Context actions, the back key and the close menu item all pass through
 * handleUnsavedModes first, which leaves any non-read mode and stops that attempt. saveAndRun
 * writes pending changes on an AsyncTask, broadcasts saved and closed events, and then runs a
 * follow-up action on the UI thread. parseIntentExtras must run before any view getter is used,
 * and onDestroy unregisters the receivers and releases the views.
 */
package com.evtania.app.pdfkit.viewer.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtania.app.R;
import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFPageOrientation;
import com.evtania.app.pdf.PDFSettings;
import com.evtania.app.pdf.PDFStampData;
import com.evtania.app.pdf.PDFViewMode;
import com.evtania.app.pdf.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.assistive.AssistiveTouchMenuCreator;
import com.evtania.app.pdf.assistive.event.CreatePDFAssistiveTouchMenuEvent;
import com.evtania.app.pdf.assistive.event.PDFAssistiveTouchMenuCreated;
import com.evtania.app.pdfkit.core.MuPDFCore;
import com.evtania.app.pdfkit.core.ReaderView;
import com.evtania.app.pdfkit.core.search.SearchTaskResult;
import android.os.AsyncTask;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFNavTabViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIAdditionalNavControllersCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIBottomNavigationViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIContentViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIFloatingActionButtonCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIFooterViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUITitleViewCreator;
import com.evtania.app.pdfkit.viewer.internal.creator.PDFUIToastViewCreator;
import com.evtania.app.pdfkit.viewer.internal.event.OutOfMemoryErrorOnLayout;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentAfterSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentClosedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentContentSearchEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFDocumentOpenedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFFloatingActionViewClickedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFNavTabSelectionEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFSDKInternalEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFTabNavStateChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineColorChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawLineWeightChangedEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewDrawSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewNavTabExpandEvent;
import com.evtania.app.pdfkit.viewer.internal.event.PDFViewStatusChanged;
import com.evtania.app.pdfkit.viewer.internal.event.context.PDFContextRequestEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewContentModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewFreeDrawModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewReadModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.mode.PDFViewStampModeEvent;
import com.evtania.app.pdfkit.viewer.internal.event.outline.PDFPageOutlineViewEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampContentEditEvent;
import com.evtania.app.pdfkit.viewer.internal.event.stamp.PDFStampSlicesBatchSaveEvent;
import com.evtania.app.pdfkit.viewer.internal.event.thumbnails.PDFPageThumbnailsViewEvent;
import com.evtania.app.pdfkit.viewer.internal.fragment.PDFNavInsertTabFragment;
import com.evtania.app.pdfkit.viewer.internal.io.PDFFileOps;
import com.evtania.app.pdfkit.viewer.internal.views.PDFInternalIntents;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIAdditionalNavControllers;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIContentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingActionView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFloatingAttachmentView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIFooterView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITabView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUITitleView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIToastView;
import com.evtania.app.pdfkit.viewer.internal.views.PDFUIView;
import com.evtania.app.pdfkit.viewer.internal.views.assistive.PDFAssistiveTouch;
import com.evtania.app.pdfkit.viewer.internal.views.search.PDFContentSearchActivity;
import com.evtania.app.pdfkit.viewer.internal.views.strokes.UserDefinedStrokesPicker;
import com.evtania.app.pdfkit.viewer.internal.views.thumbnails.PDFUIBottomNavigationView;
import com.evtania.app.pdfkit.viewer.theme.PDFActivityType;
import com.evtania.app.pdfkit.viewer.theme.PDFThemedActivity;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.appcompat.Attachment;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.DocumentDownloadCompleteEvent;
import com.evtania.app.utils.FilesIO;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.view.compat.AppCompatAlertDialog;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;
import com.evtania.app.view.loading.UploadingProgressActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * Nothing in this class calls parseIntentExtras, so a subclass has to call it early; until it
 * runs, every view field, sessionId and both dialog handlers are null.
 */
public abstract class PDFEditorInternalActivity extends PDFThemedActivity implements PDFUIEditor {

    /**
     * Filled from the "params" extra. parseIntentExtras copies documentId, filePath, fileName and
     * editMode out of it, getAttachments delegates to it, and getAttachmentName returns it as
     * JSON.
     */
    protected com.evtania.app.support.Params params;
    protected PDFSettings settings;
    protected CustomFields fields;
    protected CustomFields headers;
    /**
     * Read from the "sessionId" extra and compared with the session id carried by every incoming
     * broadcast. It is also attached to every outgoing broadcast and every started activity. When
     * the extra is missing, the activity finishes.
     */
    protected SerializableSessionId sessionId;
    private PDFUITabView tabView;
    private PDFUITitleView titleView;
    private PDFUIContentView contentView;
    private PDFUIFooterView footerView;
    private PDFUIToastView toastView;
    private PDFUIFloatingActionView floatingActionView;
    private PDFUIFloatingAttachmentView floatingAttachmentView;
    private PDFUIBottomNavigationView bottomNavigationView;
    private PDFUIAdditionalNavControllers additionalNavControllers;
    /**
     * Created and registered in registerEventReceivers, and removed in unregisterEventReceivers;
     * moEventReceiver follows the same path.
     */
    private BroadcastReceiver internalEventReceiver;
    private BroadcastReceiver moEventReceiver;
    /**
     * Passed to AppCompatAlertDialog as the callback target for the save-before-exit prompt;
     * saveAnnotationHandler plays the same role for the pending-strokes prompt. Both are built in
     * parseIntentExtras.
     */
    private SaveOnExitHandler saveOnExitHandler;
    private SaveAnnotationHandler saveAnnotationHandler;
    /**
     * Set by removeAttachment and read by onAttachmentDownloaded once the file is on disk;
     * getCurrentAttachment exposes it.
     */
    private Attachment attachment;
    /**
     * Both getDocumentPath and getDocumentId return this value. It starts as params' target path
     * and becomes the attachment name after an attachment loads.
     */
    private String documentId;
    /**
     * Returned by getServerUrl and passed to every PDFDocumentAfterSaveEvent built by
     * createAfterSaveEvent.
     */
    private String filePath;
    /**
     * Returned by getLanguage and used as the second argument of each after-save event.
     */
    private String fileName;
    /**
     * Compared against "Normal" in updateViewModeUi and against "ReadOnly" in onCreateOptionsMenu;
     * onAttachmentDownloaded may replace it with the attachment's mode.
     */
    private String editMode;

    /**
     * Only the exact string "Normal" shows the extra nav controllers and tabs. Any other value
     * hides them, including null, because Objects.equals is null-safe. It needs tabView and
     * additionalNavControllers to exist, so it runs at the end of initViews.
     */
    private void updateViewModeUi() {
        if (  Objects.equals(editMode, "Normal")) {
            additionalNavControllers.show();
            tabView.showTabs();
        } else {
            additionalNavControllers.hide();
            tabView.hideTabs();
        }
    }

    /**
     * Releases each non-null view. Null entries are skipped, which lets teardown run even when
     * initViews never finished.
     */
    private void destroyViews(PDFUIView ... views){

        if(views != null && views.length > 0){

            for (PDFUIView view : views) {
                if(view != null){
                    view.release();
                }
            }
        }
    }

    /**
     * Acts only when the event has a non-negative index and a name accepted by
     * StringUtils.validString. UPDATE also needs stamp data, which it serializes with toBytes.
     * DELETE removes the image at that index. Any other type, or missing file ops, leaves the
     * document unchanged.
     */
    private void handleStampContentEdit(PDFStampContentEditEvent event) {

        if (event != null) {

            String stampName = event.getContent();
            PDFStampData stampData = event.getStampData();
            int index = event.getIndex();
            // A stamp index of -1 or lower means no stamp is selected, so both UPDATE and DELETE
            // skip it.
            boolean arg0 = index > -1;
            boolean arg1 = StringUtils.validString(stampName);
            PDFFileOps fileOps = getContentView().getFileOps();

            if (fileOps != null) {

                switch (event.getType()) {

                    case UPDATE:

                        if (arg0 && arg1 && stampData != null) {
                            try {
                                fileOps.updateStampProperties(index, stampName, stampData.toBytes());
                            } catch (IOException e) {
                                // A failed update is logged and reported through the status
                                // broadcast; the stamp keeps its old properties.
                                Log.e("DemoSoft", "updateStampProperties failed", e);
                                showStatus("批注更新失败");
                            }
                        }

                        break;

                    case DELETE:

                        if (arg0 && arg1) {
                            String msg = "删除批注: " + stampName;
                            fileOps.deleteStampImage(index, stampName);
                        }
                        break;

                    default:

                        break;
                }

            }
        }
    }

    /**
     * Both receivers are registered with LocalBroadcastManager, so they only see broadcasts sent
     * inside this process. The first receiver dispatches through handleIntent and the second
     * through sendIntent.
     */
    private void registerEventReceivers(){

        internalEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };

        moEventReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendIntent(intent);
            }
        };

        // The two action strings separate the channels: SDK events use one and the other event
        // family uses the other. A sender must use the matching action for its event to reach the
        // right dispatcher.
        LocalBroadcastManager.getInstance(this).registerReceiver(internalEventReceiver, new IntentFilter("event.pdfsdk.internal"));
        LocalBroadcastManager.getInstance(this).registerReceiver(moEventReceiver, new IntentFilter("event.mo.internal"));
    }

    /**
     * Makes the downloaded attachment the shown document. It records the local path and sets the
     * title. When the content view exists, it also swaps documentId, filePath, fileName and
     * editMode to the attachment's values, loads the file through addStampImage, and refreshes the
     * tab and nav-controller visibility for the new mode.
     */
    private void onAttachmentDownloaded(DocumentDownloadCompleteEvent args) {

        if (args != null) {

            File file = args.getFile();

            String msg = "附件保存在: " + file;

            if (attachment != null) {

                attachment.setLocalPath(file.getAbsolutePath());
                titleView.setTitle(attachment.getName());

                if(contentView != null){
                    documentId = attachment.getName();
                    filePath = attachment.getServerUrl();
                    fileName = attachment.getAddress();
                    editMode = attachment.getMode();
                    // Attachment mode is on whenever the attachment name differs from params'
                    // target path. For example, with target "a.pdf" and attachment "b.pdf", the
                    // call passes true; reopening "a.pdf" passes false.
                    contentView.setAttachmentMode(!attachment.getName().equals(getSupportParams().getTargetPath()));
                    contentView.addStampImage(attachment.getName(), file.getAbsolutePath());
                    updateViewModeUi();
                }
            }
        }
    }

    /**
     * Forwards the batch stamp-slice save to the content view; when no content view exists, the
     * event is ignored.
     */
    private void handleStampSlicesBatchSave(PDFStampSlicesBatchSaveEvent e) {

        PDFUIContentView contentView = getContentView();

        if (contentView != null) {
            contentView.onStampSlicesBatchSave(e);
        }

    }

    /**
     * Returns the launch params serialized by Gson, or an empty string when none were supplied.
     */
    @Override
    public String getAttachmentName() {
        return params != null ? new Gson().toJson(params) : "";
    }

    /**
     * The title becomes the path carried by the open event; a null event leaves the title
     * unchanged.
     */
    public void onDocumentOpened(PDFDocumentOpenedEvent event){
        if(event != null){
            titleView.setTitle(event.getDocumentPath());
        }
    }

    @Override
    public PDFUIAdditionalNavControllers getNavControllers() {
        return this.additionalNavControllers;
    }

    /**
     * The intent needs a non-null action and extras. Enum.valueOf throws when the "EventType"
     * extra is missing or names no PDFSDKInternalEvent, so senders must always set it.
     */
    @Override
    public void handleIntent(Intent intent) {

        if (intent.getAction() != null) {

            Bundle args = intent.getExtras();

            if (args != null) {

                SerializableSessionId session = args.getParcelable("SessionId");
                Parcelable eventArgs = args.getParcelable("EventArgs");
                PDFSDKInternalEvent eventType = PDFSDKInternalEvent.valueOf( args.getString("EventType") );

                // Events from another editor session are ignored, so several open editors can
                // share the same local broadcast action.
                if (session != null && session.matches(sessionId)) {

                    switch (eventType) {

                        case FILE_CLOSE:
                            closeDocument();
                            break;

                        case FILE_SAVE:
                            saveDocument();
                            break;

                        case FILE_SAVE_AS:
                            onSaveAs();
                            break;

                        case FILE_PRINT:
                            onPrint();
                            break;

                        // Each case casts "EventArgs" to the type its handler expects. If a sender
                        // pairs an event type with a different Parcelable, the cast throws
                        // ClassCastException.
                        case CONTEXT_ACTION:
                            handleContextAction((PDFContextRequestEvent) eventArgs);
                            break;

                        case PDF_OUTLINE:
                            onPageOutline((PDFPageOutlineViewEvent) eventArgs);
                            break;

                        case FILE_OPENED:
                            onDocumentOpened((PDFDocumentOpenedEvent) eventArgs);
                            break;

                        case PDF_NAV_TAB_SELECTED:
                            onNavTabSelected((PDFNavTabSelectionEvent) eventArgs);
                            break;

                        // All three stamp event types share one handler; the UPDATE or DELETE type
                        // carried inside the event decides what happens.
                        case CONTENT_STAMP_EDIT:
                        case CONTENT_STAMP_UPDATE:
                        case CONTENT_STAMP_DELETE:
                            handleStampContentEdit((PDFStampContentEditEvent) eventArgs);
                            break;

                        case PDF_FLOATING_BUTTON_CLICKED:
                            onFloatingActionClicked((PDFFloatingActionViewClickedEvent) eventArgs);
                            break;

                        case PDF_NAV_STATUS_CHANGED:
                            onNavStateChanged((PDFTabNavStateChangedEvent) eventArgs);
                            break;

                        case FILE_AFTER_SAVE:
                            onAfterSave((PDFDocumentAfterSaveEvent) eventArgs);
                            break;

                        case ERROR_OUT_OF_MEM:
                            onOutOfMemory((OutOfMemoryErrorOnLayout) eventArgs);
                            break;

                        default:
                            break;
                    }

                }
            }
        }
    }

    @Override
    public Attachment getCurrentAttachment() {
        return attachment;
    }

    /**
     * The event's content is not used. The request is broadcast, and the reply arrives through
     * sendIntent as PDF_ASSISTIVE_TOUCH_MENU_RESPONSE, which leads to onAssistiveTouchMenuCreated.
     */
    public void onFloatingActionClicked(PDFFloatingActionViewClickedEvent event){
        CreatePDFAssistiveTouchMenuEvent requestEvent = new CreatePDFAssistiveTouchMenuEvent(getSupportParams(), getSettings());
        InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_ASSISTIVE_TOUCH_MENU_REQUEST, requestEvent, getSessionId());
    }

    @Override
    public PDFUIFloatingActionView getFloatingActionView() {
        return this.floatingActionView;
    }

    /**
     * Returns null, not an empty list, when params is absent; callers such as indexOfAttachment
     * and initViews check for that.
     */
    @Override
    public List<Attachment> getAttachments() {
        return params != null ? params.getAttachments() : null;
    }

    @Override
    public PDFUIBottomNavigationView getThumbnailsView() {
        return bottomNavigationView;
    }

    /**
     * Returns the request headers serialized by Gson, or an empty string when there are none.
     */
    @Override
    public String getDocumentName() {
        return headers != null ? new Gson().toJson(headers) : "";
    }

    @Nullable
    @Override
    public CustomFields getCustomFields() {
        return fields;
    }

    @Override
    protected PDFActivityType getActivityType() {
        return PDFActivityType.PDF_VIEWER;
    }

    /**
     * Saves without leaving the editor. It does nothing when there is no content view. With no
     * pending changes it only reports status. Otherwise it saves on a background thread, then
     * shows a status and broadcasts PDF_FILE_SAVED from the UI thread.
     */
    public void saveDocument() {

        if (contentView != null) {

            MuPDFCore core = contentView.getFileOps().getCore();
            final PDFDocumentAfterSaveEvent afterSaveEvent = createAfterSaveEvent();
            // Action NONE keeps onAfterSave from finishing the activity; only the dialog save path
            // sets EXIT.
            afterSaveEvent.setAction(PDFDocumentAfterSaveEvent.Action.NONE);

            if (core != null && core.hasChanges()) {

                AsyncTask<MuPDFCore, Void, Void> saveTask = new AsyncTask<MuPDFCore, Void, Void>() {

                    @Override
                    protected Void doInBackground(MuPDFCore... cores) {
                        // Runs on the AsyncTask worker thread and saves the captured core, not the
                        // varargs parameter. The event is marked successful only after save
                        // returns.
                        core.save();
                        afterSaveEvent.setSuccessful(true);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        showStatus("文档已保存");

                        InternalIntents.broadcastSync(getActivity(), InternalEventType.TypeName.PDF_FILE_SAVED, afterSaveEvent, getSessionId());
                    }

                    // On cancellation the event is marked unsuccessful and no saved broadcast is
                    // sent.
                    @Override
                    protected void onCancelled(Void nothing) {
                        afterSaveEvent.setSuccessful(false);
                    }
                };

                saveTask.execute(core);

            } else {
                showStatus("文档没有变动");
            }
        }
    }

    @Override
    public PDFUIFooterView getFooterView() {
        return this.footerView;
    }

    @Override
    public String getDocumentPath() {
        return documentId;
    }

    @Override
    public String getDocumentId() {
        return documentId;
    }

    /**
     * Closes the document's file ops before the activity finishes. Every finishing path goes
     * through here, whether from a dialog, the back key, an after-save exit or an out-of-memory
     * event.
     */
    @Override
    public void finish() {

        PDFUIContentView contentView = getContentView();

        if (contentView != null) {

            PDFFileOps fileOps = contentView.getFileOps();

            if (fileOps != null) {
                fileOps.close();
            }
        }

        super.finish();
    }

    @Override
    public String getAccessMode(){
        return editMode;
    }

    /**
     * Checks run in a fixed order, and the first match wins: locate overlay, stylus pad, a
     * non-empty search cursor, then the reader mode. For example, with the stylus pad shown and
     * search results still pending, the result is STROKING. Only reader modes with no case of
     * their own map to READ.
     */
    @Override
    public PDFEditor.Mode getMode() {

        PDFUIContentView contentView = this.contentView;

        if (contentView.isLocateShowing()) {
            return PDFEditor.Mode.STAMPING;
        }

        if (contentView.isStylusPadShown()) {
            return PDFEditor.Mode.STROKING;
        }

        // The search result is a process-wide singleton, so leftover results keep this method
        // answering SEARCH until the cursor is reset, as the SAVE context action does.
        SearchTaskResult searchTaskResult = SearchTaskResult.getSingleton();

        SearchTaskResult.Cursor cursor = searchTaskResult.getCursor();

        if (cursor != null && !cursor.isEmpty()) {
            return PDFEditor.Mode.SEARCH;
        }

        switch (contentView.getReaderMode()) {

            case Selecting:
                return PDFEditor.Mode.CONTENT;

            case Drawing:
                return PDFEditor.Mode.STROKING;

            case STAMPING:
                return PDFEditor.Mode.STAMPING;

            default:
                return PDFEditor.Mode.READ;
        }

    }

    @Override
    public com.evtania.app.support.Params getSupportParams() {
        return this.params;
    }

    @Nullable
    @Override
    public CustomFields getRequestHeaders() {
        return headers;
    }

    @Override
    public SerializableSessionId getSessionId() {
        return this.sessionId;
    }

    /**
     * Creates default settings when none were passed, so callers never receive null; getUserName
     * reads the field directly and can still see null before the first call.
     */
    @Override
    public PDFSettings getSettings() {

        if (settings == null) {
            settings = new PDFSettings();
        }

        return settings;
    }

    /**
     * Returns fileName, which parseIntentExtras takes from params' address.
     */
    @Override
    public String getLanguage() {
        return fileName;
    }

    /**
     * An enabled state hides the tab container and raises the app bar to elevation 15; a disabled
     * state shows it at elevation 0. setElevation exists only from API 21, hence the version
     * check. The content refreshes only when the nav controllers report a state change, and the
     * state is saved at once, so the next call refreshes only if it changes again. The expanded
     * state is broadcast in every case.
     */
    public void onNavStateChanged(PDFTabNavStateChangedEvent args) {

        if (args != null && contentView != null) {

            contentView.getTabContainer().setVisibility(args.getEnabled() ? View.GONE : View.VISIBLE);

            if (Build.VERSION.SDK_INT >= 21) {
                getAppBarLayout().setElevation(args.getEnabled() ? 15 : 0);
            }

            if (getNavControllers().hasStateChanged()) {

                getContentView().onRefresh();

                getNavControllers().saveVisibleState();
            }

            PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.PDF_NAV_EXPAND_STATUS_CHANGED,
                    new PDFViewNavTabExpandEvent(getNavControllers().isVisibleState()), sessionId);
        }
    }

    /**
     * The text is not shown here; it is broadcast as PDF_STATUS_CHANGED for whichever receiver
     * displays status messages.
     */
    public void showStatus(String msg) {
        PDFInternalIntents.broadcastSync(this, PDFSDKInternalEvent.PDF_STATUS_CHANGED,
                new PDFViewStatusChanged(msg), getSessionId());
    }

    /**
     * Wraps PDFInternalIntents.broadcastSync and always stamps the event with this session id, so
     * this activity's own receiver accepts it.
     */
    public void broadcastInternalEvent(PDFSDKInternalEvent eventName, Parcelable args){
        PDFInternalIntents.broadcastSync(this, eventName, args, getSessionId());
    }

    /**
     * Builds the event from filePath and fileName as they are now, so it follows an attachment
     * switch. saveAndRun then overwrites the path with the content view's path.
     */
    public PDFDocumentAfterSaveEvent createAfterSaveEvent() {
        return new PDFDocumentAfterSaveEvent(filePath, fileName);
    }

    /**
     * Removes only the receivers that were actually created, then releases the views. It is safe
     * to reach from onDestroy even when setup stopped early.
     */
    protected void unregisterEventReceivers(){

        if(internalEventReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(internalEventReceiver);
        }

        if(moEventReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(moEventReceiver);
        }

        destroyViews(titleView, footerView, tabView, bottomNavigationView, contentView, additionalNavControllers, floatingActionView, toastView);
    }

    /**
     * Equality follows Attachment.equals through Objects.equals, and the first match wins. A null
     * argument, missing or empty list, or no match all give -1.
     */
    @Override
    public int indexOfAttachment(Attachment attachment) {

        if (attachment != null) {

            List<Attachment> attachments = getAttachments();

            if (attachments != null && !attachments.isEmpty()) {

                for (int i = 0; i < attachments.size(); i++) {

                    Attachment currentAttachment = attachments.get(i);

                    if (Objects.equals(attachment, currentAttachment)) {
                        return i;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Finishes first so the heavy views can be let go, then logs and asks the runtime for a
     * collection; System.gc is only a hint to the VM.
     */
    public void onOutOfMemory(OutOfMemoryErrorOnLayout args) {
        finish();
        Log.e("DemoSoft", "!!! OutOfMemoryError !!!");
        System.gc();
    }

    @Override
    public PDFUITitleView getTitleView() {
        return this.titleView;
    }

    @Override
    public PDFUITabView getTabView() {
        return this.tabView;
    }

    /**
     * Returns the settings serialized by Gson, or an empty string when no settings exist yet.
     */
    @Override
    public String getUserName() {
        return settings != null ? new Gson().toJson(settings) : "";
    }

    /**
     * Returns the custom fields serialized by Gson, or an empty string when none were supplied.
     */
    public String getCustomFieldsJson() {
        return fields != null ? new Gson().toJson(fields) : "";
    }

    @Override
    public PDFUIContentView getContentView() {
        return this.contentView;
    }

    /**
     * Empty here, yet handleIntent routes FILE_SAVE_AS to it, so a subclass must override it for
     * that event to have any effect; the SAVE_AS context action copies the file separately.
     */
    public void onSaveAs() {

    }

    /**
     * Empty here; FILE_PRINT events end here unless a subclass overrides it.
     */
    public void onPrint() {

    }

    /**
     * Reuses the existing thumbnail navigation view by pointing it at the new core. A new view is
     * built only the first time.
     */
    public void setupBottomNavigation(MuPDFCore core) {

        if (bottomNavigationView != null) {
            bottomNavigationView.setCore(core);
        } else {
            PDFUIBottomNavigationViewCreator creator = new PDFUIBottomNavigationViewCreator(core);
            bottomNavigationView = (PDFUIBottomNavigationView) creator.createView(this);
        }
    }

    /**
     * The menu is forwarded only when both the menu and its creator exist. The assistive-touch
     * screen receives the menu, the settings and the session id, so its own broadcasts pass the
     * session filter.
     */
    public void onAssistiveTouchMenuCreated(PDFAssistiveTouchMenuCreated args) {

        AssistiveTouchMenu menu = args.getMenu();

        if (menu != null) {

            AssistiveTouchMenuCreator creator = menu.getCreator();

            if (creator != null) {

                PDFAssistiveTouchMenu pdfMenu = creator.getMenu();

                Intent intent = new Intent(this, PDFAssistiveTouch.class);
                intent.putExtra("menu", pdfMenu);
                intent.putExtra("settings", getSettings());
                intent.putExtra("SessionId", getSessionId());

                startActivity(intent);
            }
        }
    }

    /**
     * Reads the event from "PostEvent" and the session from "SessionId". Nothing happens unless
     * both are present, the session matches and the event has a type name.
     */
    @Override
    public void sendIntent(Intent intent) {

        if (intent != null) {

            InternalEventType event = intent.getParcelableExtra("PostEvent");
            SerializableSessionId session = intent.getParcelableExtra("SessionId");

            if (event != null && session != null && session.matches(sessionId)) {

                InternalEventType.TypeName eventName = event.getTypeName();

                if (eventName != null) {

                    Parcelable eventArgs = event.getEventArgs();

                    switch (eventName) {

                        // The uploading screen opens only when confirm-on-exit is enabled. It
                        // receives settings' language value as its warning message, plus the
                        // session id.
                        case UPLOAD_START:

                            if (settings != null && settings.getConfirmOnExit()) {

                                onDebug("文档正在上传");

                                final Intent startUploadingActivity = new Intent(this, UploadingProgressActivity.class);

                                startUploadingActivity.putExtra("warningMessage", settings.getLanguage());

                                startUploadingActivity.putExtra("sessionId", getSessionId());

                                startActivity(startUploadingActivity);
                            }

                            break;

                        case PDF_ASSISTIVE_TOUCH_MENU_RESPONSE:
                            onAssistiveTouchMenuCreated((PDFAssistiveTouchMenuCreated) eventArgs);
                            break;

                        case PDF_STAMP_BATCH_ADD_SIDES:
                            handleStampSlicesBatchSave((PDFStampSlicesBatchSaveEvent) eventArgs);
                            break;

                        // removeAttachment passes this event's name as callbackEventName when it
                        // starts the download screen.
                        case DOWNLOAD_ATTACHMENT_COMPLETE:
                            onDebug("附件下载完毕");
                            onAttachmentDownloaded((DocumentDownloadCompleteEvent) eventArgs);
                            break;

                        case PDF_CONTEXT_ACTIONS:
                            handleContextAction((PDFContextRequestEvent) eventArgs);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Marks the nav controllers visible and then replays a disabled nav state, so the tab
     * container shows at elevation 0 and the expanded state is broadcast.
     */
    public void onNavTabSelected(PDFNavTabSelectionEvent event) {

        if (event != null && getNavControllers() != null) {

            getNavControllers().setVisibleState(true);

            onNavStateChanged(new PDFTabNavStateChangedEvent(false));
        }

    }

    /**
     * saveAction restores read mode and exits stamp and search modes. The cases that use it post
     * it to the content view, so it runs on a later pass of the UI message queue, after this
     * method returns.
     */
    public void handleContextAction(PDFContextRequestEvent event){

        Runnable saveAction = new Runnable() {
            @Override
            public void run() {
                broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.EXIT));
                broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
            }
        };

        if (event.getType() != null) {

            switch (event.getType()) {

                // Pending modes are resolved first, and a blocked result ends this attempt.
                // Unsaved changes then bring up the save prompt handled by saveOnExitHandler.
                // Otherwise a not-saved close event is broadcast and the activity finishes.
                case CLOSE:

                    IfAnyActionsBlockedSave ct = handleUnsavedModes();

                    if(ct == IfAnyActionsBlockedSave.BLOCKED){
                        return;
                    }

                    if (contentView.getFileOps().hasUnsavedChanges()) {
                        AppCompatAlertDialog.showAlertWithOptions(this, "提示", getString(R.string.rhmo_document_has_changes_save_them_), "保存", "取消", saveOnExitHandler);
                    } else {
                        final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(contentView.getFilePath(), false);
                        InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, getSessionId());
                        finish();
                    }

                    break;

                // Here SAVE commits whatever the current mode holds rather than writing the file.
                // Strokes are saved, content mode returns to read, search is cleared and exited,
                // and stamps are saved; read mode does nothing.
                case SAVE:

                    switch (getMode()) {

                        case STROKING:
                            broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                                    new PDFViewDrawSaveEvent(getClass().getName(), PDFViewDrawSaveEvent.SAVE_MODE_4));
                            break;

                        case CONTENT:
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                            break;

                        case SEARCH:
                            SearchTaskResult searchTaskResult = SearchTaskResult.getSingleton();
                            // Resetting the cursor and clearing the shared results is what lets
                            // getMode stop reporting SEARCH afterwards.
                            searchTaskResult.getCursor().reset();
                            searchTaskResult.clearResults();
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));
                            break;

                        case STAMPING:
                            broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent(PDFViewStampModeEvent.Type.SAVE));
                            break;

                        default:
                            break;
                    }

                    break;

                // Copies the current file to targetPath/targetName through FilesIO.CopyTask. If
                // either extra is missing, nothing is copied.
                case SAVE_AS:

                    String targetPath = event.getExtras().getString( "FilePath" );
                    String targetName = event.getExtras().getString( "FileName" );

                    if (targetPath != null && targetName != null) {
                        File targetFile = new File(targetPath, targetName);
                        String filePath = contentView.getFilePath();
                        FilesIO.CopyTask copyTask = new FilesIO.CopyTask();
                        copyTask.execute(filePath, targetFile.getAbsolutePath());
                    }

                    break;

                // Posts the mode reset and asks for the thumbnail strip to show.
                case SHOW_THUMBNAILS:
                    contentView.post(saveAction);
                    broadcastInternalEvent(PDFSDKInternalEvent.PAGE_THUMBNAILS_VISIBLE_CHANGED, new PDFPageThumbnailsViewEvent(PDFPageThumbnailsViewEvent.Type.SHOW));
                    break;

                // Resets modes and opens the search screen. That screen receives the file path,
                // settings and session id, so its results come back to this session.
                case SHOW_SEARCH_VIEW:
                    contentView.post(saveAction);
                    Intent intent = new Intent(getActivity(), PDFContentSearchActivity.class);
                    intent.putExtra("FilePath", contentView.getFilePath());
                    intent.putExtra("settings", getSettings());
                    intent.putExtra("SessionId", sessionId);
                    startActivity(intent);
                    break;

                // Resets modes and opens the preset-signature picker. Note that the session goes
                // under the "session" key here, not "SessionId".
                case SHOW_PRESET_SIGNATURES:
                    contentView.post(saveAction);
                    Intent presetsIntent = new Intent(getActivity(), UserDefinedStrokesPicker.class);
                    presetsIntent.putExtra("settings", getSettings() );
                    presetsIntent.putExtra("session", sessionId);
                    startActivity(presetsIntent);
                    break;

                // Flips the attachment button's visibility according to its current state.
                case TOGGLE_ATTACHMENT_VIEW:
                    if(floatingAttachmentView.isViewVisible()){
                        floatingAttachmentView.hide();
                    } else {
                        floatingAttachmentView.show();
                    }
                    break;

                case SHOW_PEN_COLOR_SETTINGS:
                    PDFNavInsertTabFragment.SettingsUI.showPenColorSettingsInternal(this);
                    break;

                case SHOW_PEN_WIDTH_SETTINGS:
                    PDFNavInsertTabFragment.SettingsUI.showPenWidthSettingsInternal(this);
                    break;

                // Red is used when the extra is missing. The colour is broadcast to the drawing
                // layer and a status message confirms it.
                case SET_PEN_COLOR:

                    final int color = event.getExtras().getInt( "PenColor", Color.RED );
                    broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_COLOR_SET, new PDFViewDrawLineColorChangedEvent( color ));
                    showStatus("批注颜色已设定");

                    break;

                case SET_PEN_WIDTH:

                    // A width of 3 is used when the "PenWidth" extra is missing.
                    final int weight = event.getExtras().getInt( "PenWidth", 3 );
                    broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_LINE_WEIGHT_SET, new PDFViewDrawLineWeightChangedEvent( weight ));
                    showStatus("笔宽已设定");

                    break;

                // The orientation is stored in ReaderView's static field, so it applies to every
                // ReaderView in the process. valueOf throws when the string is not a
                // PDFPageOrientation name.
                case SET_ORIENTATION:

                    String orientation = event.getExtras().getString( "Orientation" );

                    if (orientation != null) {
                        PDFPageOrientation pageOrientation = PDFPageOrientation.valueOf(orientation);
                        switch (pageOrientation) {
                            case HORIZON:
                                ReaderView.horizontalMode = true;
                                break;
                            case VERTICAL:
                                ReaderView.horizontalMode = false;
                                break;
                        }
                    }

                    break;

                case SET_VIEW_MODE:

                    // The check reads the launch params' mode, not editMode. A read-only launch
                    // therefore blocks mode changes even after an attachment has replaced
                    // editMode.
                    if(this.params != null && this.params.getMode().equals("ReadOnly")){
                        return;
                    }

                    String viewMode = event.getExtras().getString( "ViewMode" );

                    if (viewMode != null) {

                        // Maps the requested mode to one broadcast; WRITE enters free draw with a
                        // null argument.
                        PDFViewMode vm = PDFViewMode.valueOf(viewMode);

                        switch (vm) {
                            case READ:
                                broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                                break;
                            case WRITE:
                                broadcastInternalEvent(PDFSDKInternalEvent.SET_FREE_DRAW_MODE, new PDFViewFreeDrawModeEvent( null));
                                break;
                            case CONTENT:
                                broadcastInternalEvent(PDFSDKInternalEvent.SET_CONTENT_MODE, new PDFViewContentModeEvent());
                                break;
                        }
                    }

                    break;

                case SELECT_NAVIGATION_TAB:

                    String tabName = event.getExtras().getString("TabTitle");

                    if(tabName != null){
                        // Selects the navigation tab by its title; a missing "TabTitle" extra
                        // leaves the selection unchanged.
                        this.tabView.selectTab(tabName);
                    }

                    break;

                case RETRIEVE_STAMPS:
                    // Asks the content view to load the document's stamp information.
                    contentView.loadStampInfo();
                    break;
            }
        }
    }

    public void onPageOutline(PDFPageOutlineViewEvent e) {

    }

    /**
     * Result of handleUnsavedModes: BLOCKED tells the caller to stop this attempt, and CLEAR lets
     * the close or save proceed.
     */
    public enum IfAnyActionsBlockedSave {
        BLOCKED,
        CLEAR
    }

    /**
     * Stamp and search modes get their exit broadcasts. Stroking with pending strokes opens the
     * save-annotation prompt and blocks. Any non-read mode then gets a read-mode broadcast and
     * also blocks, so the user has to repeat the action. For example, a first back press in SEARCH
     * leaves search and returns BLOCKED; once the mode reads READ, the next press returns CLEAR.
     */
    protected IfAnyActionsBlockedSave handleUnsavedModes(){

        PDFEditor.Mode mode = getMode();

        boolean readMode = PDFEditor.Mode.READ == mode;

        if (mode == PDFEditor.Mode.STAMPING) {

            broadcastInternalEvent(PDFSDKInternalEvent.SET_STAMP_MODE, new PDFViewStampModeEvent( PDFViewStampModeEvent.Type.EXIT));

        } else if (mode == PDFEditor.Mode.SEARCH) {

            broadcastInternalEvent(PDFSDKInternalEvent.SET_SEARCH_MODE, new PDFDocumentContentSearchEvent(PDFDocumentContentSearchEvent.Type.EXIT));

        }

        if (PDFEditor.Mode.STROKING == mode && contentView.hasPendingStrokes()) {
            AppCompatAlertDialog.showAlertWithOptions(this, "提示", getString( R.string.rhmo_exit_annotation_mode ), "保存", "取消", saveAnnotationHandler);
            return IfAnyActionsBlockedSave.BLOCKED;
        }

        if(!readMode){
            broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
            return IfAnyActionsBlockedSave.BLOCKED;
        }

        return IfAnyActionsBlockedSave.CLEAR;
    }

    /**
     * Follows the same sequence as the CLOSE context action, but checks file ops for null and ends
     * with the platform back behaviour instead of finish.
     */
    @Override
    public void onBackPressed() {

        IfAnyActionsBlockedSave ct = handleUnsavedModes();

        if(ct == IfAnyActionsBlockedSave.BLOCKED){
            return;
        }

        if (contentView.getFileOps() != null && contentView.getFileOps().hasUnsavedChanges()) {
            AppCompatAlertDialog.showAlertWithOptions(this, "提示", getString(R.string.rhmo_document_has_changes_save_them_), "保存", "取消", saveOnExitHandler);
        } else {
            final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(contentView.getFilePath(), false);
            InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, getSessionId());
            super.onBackPressed();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * A read-only editor inflates its menu only while the nav controllers' view is GONE. Any other
     * mode clears the menu, and read-only with visible nav controllers leaves it as it is.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if( Objects.equals(editMode, "ReadOnly")){

            if( getNavControllers().getView().getVisibility() == View.GONE){
                getMenuInflater().inflate(R.menu.rhmo_pdf_editor_readonly, menu);
            }

        } else {
            menu.clear();
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Receivers are unregistered and views released before the superclass tears down, so no late
     * broadcast reaches released views.
     */
    @Override
    protected void onDestroy() {

        unregisterEventReceivers();

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The close item follows the closeDocument path, which saves pending changes before
        // finishing.
        if (item.getItemId() == R.id.rhmo_editor_close) {
            closeDocument();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an EXIT action finishes, after a 200 ms delay on a Handler bound to the calling
     * thread's looper; a NONE action leaves the editor open.
     */
    public void onAfterSave(PDFDocumentAfterSaveEvent e) {

        if(e.getAction() == PDFDocumentAfterSaveEvent.Action.EXIT){

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 200);
        }

    }

    /**
     * Missing extras finish the activity at once.
     */
    protected void parseIntentExtras() {

        Bundle extras = getIntent().getExtras();

        if (extras == null) {
            finish();
            return;
        }

        // The Bundle needs the app's class loader so the app's Parcelable types can be
        // unmarshalled.
        extras.setClassLoader(com.evtania.app.support.Params.class.getClassLoader());

        this.params = extras.getParcelable("params");
        this.settings = extras.getParcelable("settings");
        this.fields = extras.getParcelable("fields");
        this.headers = extras.getParcelable("headers");
        this.sessionId = extras.getParcelable("sessionId");

        if (sessionId == null) {

            // A missing session id makes every broadcast impossible to match, so the activity
            // shows a short toast and finishes.
            Toast.makeText(this, "无效的会话", Toast.LENGTH_SHORT).show();

            finish();

            return;
        }

        // The identity fields come from params, and the handlers are created before the receivers
        // and views that may use them.
        documentId = params.getTargetPath();
        filePath = params.getDescription2();
        fileName = params.getAddress();
        editMode = params.getMode();

        this.saveOnExitHandler = new SaveOnExitHandler(this);
        this.saveAnnotationHandler = new SaveAnnotationHandler(this);

        registerEventReceivers();
        initViews();
    }

    /**
     * Each view comes from its own creator in a set order: title, footer, nav controllers, tabs,
     * floating buttons, toast, then content. updateViewModeUi runs last because it needs the tab
     * view and the nav controllers.
     */
    protected void initViews(){

        PDFUITitleViewCreator titleViewCreator = new PDFUITitleViewCreator();
        titleView = titleViewCreator.createView(this);

        PDFUIFooterViewCreator footerViewCreator = new PDFUIFooterViewCreator();
        footerView = (PDFUIFooterView) footerViewCreator.createView(this);

        PDFUIAdditionalNavControllersCreator navControllersCreator = new PDFUIAdditionalNavControllersCreator();
        additionalNavControllers = navControllersCreator.createView(this);

        PDFNavTabViewCreator tabViewCreator = new PDFNavTabViewCreator();
        tabView = tabViewCreator.createView(this);

        PDFUIFloatingActionButtonCreator fabCreator = new PDFUIFloatingActionButtonCreator("rhmo_pdf_editor_fab");
        floatingActionView = (PDFUIFloatingActionView) fabCreator.createView(this);
        floatingActionView.onNoOp();

        // The save floating button is hidden when auto-save is on and shown otherwise.
        if (getSettings().getAutoSave()) {
            floatingActionView.hide();
        } else {
            floatingActionView.show();
        }

        PDFUIFloatingActionButtonCreator fabAttachmentCreator = new PDFUIFloatingActionButtonCreator("rhmo_pdf_editor_attachment_fab");
        floatingAttachmentView = (PDFUIFloatingAttachmentView) fabAttachmentCreator.createAttachmentView(this);
        floatingAttachmentView.onNoOp();

        // The attachment button shows only when params lists at least one attachment.
        if (getAttachments() != null && !getAttachments().isEmpty()) {
            floatingAttachmentView.show();
        } else {
            floatingAttachmentView.hide();
        }

        PDFUIToastViewCreator toastViewFactory = new PDFUIToastViewCreator();
        toastView = (PDFUIToastView) toastViewFactory.createView(this);

        PDFUIContentViewCreator contentViewCreator = new PDFUIContentViewCreator();
        contentView = (PDFUIContentView) contentViewCreator.createView(this);
        // The title is set from the document's own title once the content view runs its pending
        // runnables, replacing any earlier title.
        contentView.addPendingRunnable(new Runnable() {
            @Override
            public void run() {
                titleView.setTitle(contentView.getDocumentTitle());
            }
        });

        updateViewModeUi();
    }

    /**
     * Saves any changes through saveAndRun and finishes when that completes. If handleUnsavedModes
     * blocks, nothing is saved and the activity stays open.
     */
    public void closeDocument() {

        Runnable saveAction = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };

        saveAndRun(saveAction);
    }

    /**
     * Stores the attachment and then, after the same save gate as closeDocument, opens it. An
     * existing local file is handed straight to onAttachmentDownloaded. Otherwise a download
     * screen is started with a callback event, and the PDF file type is used for the download.
     */
    @Override
    public void removeAttachment(Attachment attachment) {

        this.attachment = attachment;

        Runnable saveAction = new Runnable() {
            @Override
            public void run() {

                PDFFileOps fileOps = contentView.getFileOps();

                if (fileOps != null && attachment != null) {

                    com.evtania.app.support.Params.RawFileType fileType = com.evtania.app.support.Params.RawFileType.PDF;

                    if (attachment.getLocalFile() != null && attachment.getLocalFile().exists()) {

                        DocumentDownloadCompleteEvent eventArgs = new DocumentDownloadCompleteEvent(attachment.getLocalFile(), getSupportParams(), fileType.getTypeName());

                        onAttachmentDownloaded(eventArgs);

                    } else {

                        Intent intent = new Intent(getApplicationContext(), FileDownloadingTaskActivity.class);

                        // The intent is started with the application context rather than the
                        // activity, and Android requires FLAG_ACTIVITY_NEW_TASK for that.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);

                        Bundle extras = new Bundle();
                        extras.putString("fileName", attachment.getName());
                        extras.putBoolean("keepOriginalName", false);
                        extras.putString("fileSuffix", fileType.getSuffix());
                        extras.putString("downloadURL", attachment.getDownloadUrl());
                        extras.putParcelable("headers", getRequestHeaders());
                        extras.putParcelable("sessionId", sessionId);
                        extras.putParcelable("callbackParams", getSupportParams());
                        extras.putString("callbackType", fileType.name());
                        extras.putString("callbackEventName", InternalEventType.TypeName.DOWNLOAD_ATTACHMENT_COMPLETE.name());
                        extras.putBoolean("corpInfoVisible", false);

                        intent.putExtras(extras);

                        startActivity(intent);

                    }

                }
            }
        };


        saveAndRun(saveAction);
    }

    @Override
    public String getServerUrl() {
        return filePath;
    }

    /**
     * Nothing runs when handleUnsavedModes blocks or when there is no content view. With pending
     * changes, the core is saved on an AsyncTask, then saved and closed events (closed flagged
     * true) are broadcast before the action. Without changes, a closed event flagged false is
     * broadcast and the action runs directly.
     */
    public void saveAndRun(Runnable action) {

        IfAnyActionsBlockedSave ct = handleUnsavedModes();

        if(ct == IfAnyActionsBlockedSave.BLOCKED){
            return;
        }

        if (contentView != null) {

            MuPDFCore core = contentView.getFileOps().getCore();

            if (core != null && core.hasChanges()) {

                final PDFDocumentAfterSaveEvent savedEvent = createAfterSaveEvent();
                // The saved event carries the content view's file path instead of the filePath
                // field that createAfterSaveEvent used.
                savedEvent.setFilePath(contentView.getFilePath());

                final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(contentView.getFilePath(), true);

                final AsyncTask<MuPDFCore, Void, Void> task = new AsyncTask<MuPDFCore, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                    }

                    @Override
                    protected Void doInBackground(MuPDFCore... cores) {
                        cores[0].save();
                        return null;
                    }

                    // Shared by success and cancellation, so both paths broadcast saved and closed
                    // events and still run the action. Only the success flag differs.
                    private void completeSave(boolean success) {

                        savedEvent.setSuccessful(success);

                        InternalIntents.broadcastSync(getActivity(), InternalEventType.TypeName.PDF_FILE_SAVED, savedEvent, getSessionId());
                        InternalIntents.broadcastSync(getActivity(), InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, getSessionId());

                        if (action != null) {
                            // onPostExecute already runs on the UI thread, so runOnUiThread
                            // executes the action immediately there.
                            runOnUiThread(action);
                        }
                    }

                    @Override
                    protected void onPostExecute(Void result) {

                        completeSave(true);
                    }

                    @Override
                    protected void onCancelled() {

                        completeSave(false);
                    }
                };

                task.execute(contentView.getFileOps().getCore());

            } else {

                final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(contentView.getFilePath(), false);
                InternalIntents.broadcastSync(this, InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, getSessionId());

                if (action != null) {
                    runOnUiThread(action);
                }
            }
        }
    }

    /**
     * Holds the activity weakly, so a pending dialog message cannot keep a destroyed activity
     * alive; a cleared reference makes the message a no-op.
     */
    static class SaveOnExitHandler extends Handler {

        WeakReference<PDFEditorInternalActivity> activityRef;

        SaveOnExitHandler(PDFEditorInternalActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if(activityRef != null){

                PDFEditorInternalActivity activity = activityRef.get();

                if(activity != null){

                    PDFUIContentView contentView = activity.getContentView();
                    final PDFDocumentClosedEvent closedEvent = new PDFDocumentClosedEvent(contentView.getFilePath(), true);

                    switch(msg.what){

                        // Saves synchronously on the handler's thread and broadcasts a saved event
                        // with action EXIT plus a closed event. Finishing is left to whatever
                        // handles the EXIT action, such as onAfterSave.
                        case AppCompatAlertDialog.WHAT_POSITIVE:
                        {
                            contentView.getFileOps().save();
                            PDFDocumentAfterSaveEvent event = activity.createAfterSaveEvent();
                            event.setAction(PDFDocumentAfterSaveEvent.Action.EXIT);
                            event.setSuccessful(true);
                            InternalIntents.broadcastSync(activity, InternalEventType.TypeName.PDF_FILE_SAVED, event, activity.getSessionId());
                            InternalIntents.broadcastSync(activity, InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, activity.getSessionId());
                        }

                        break;

                        // Leaves without saving: a closed event is broadcast and the activity
                        // finishes at once.
                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                        {
                            InternalIntents.broadcastSync(activity, InternalEventType.TypeName.PDF_FILE_CLOSED, closedEvent, activity.getSessionId());
                            activity.finish();
                        }
                        break;
                    }

                }
            }

        }

    }

    /**
     * Resolves the pending-strokes prompt: the positive choice saves the strokes with SAVE_MODE_3,
     * and the negative choice switches to read mode. The source name sent is this handler's class
     * name, because getClass() here refers to the handler.
     */
    static class SaveAnnotationHandler extends Handler {

        WeakReference<PDFEditorInternalActivity> activityRef;

        SaveAnnotationHandler(PDFEditorInternalActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if(activityRef != null){

                PDFEditorInternalActivity activity = activityRef.get();

                if( activity != null ){

                    switch( msg.what ){

                        case AppCompatAlertDialog.WHAT_POSITIVE:
                        {
                            activity.broadcastInternalEvent(PDFSDKInternalEvent.ANNOTATION_DRAW_SAVE,
                                    new PDFViewDrawSaveEvent(getClass().getName(), PDFViewDrawSaveEvent.SAVE_MODE_3));
                        }
                        break;

                        case AppCompatAlertDialog.WHAT_NEGATIVE:
                        {
                            activity.broadcastInternalEvent(PDFSDKInternalEvent.SET_READ_MODE, new PDFViewReadModeEvent());
                        }
                        break;
                    }
                }
            }
        }

    }

}
