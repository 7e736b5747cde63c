/*
 * Configures and drives a document agent on top of AbstractWPSDocumentsAgent, keeping a weak
 * Context, the owning library, two sets of custom fields, session parameters, network logging and
 * timeout settings that the overridden getters expose. Setup runs through initWithContext,
 * initFromResources or initWithSerialNumbers, each of which ends in initialize, and most setters
 * return the agent for chaining. excelService, presentationService and wordService store
 * parameters prepared by a callback and return executors that forward each request to an inherited
 * open or save method. markDestroying drops the field sets, and destroy2 closes the document and
 * broadcasts a request to clear app data.
 */
package com.evtania.app.support;

import android.content.Context;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evtania.app.networking.interceptors.HttpLoggingInterceptor;
import com.evtania.app.res.AppCompatResource;
import com.evtania.app.res.AppCompatResourceImpl;
import com.evtania.app.support.appcompat.InternalEventType;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.RuntimeSessionId;
import com.evtania.app.support.appcompat.SerializableSessionId;
import com.evtania.app.support.callback.DocumentsAgentLifecycle;
import com.evtania.app.support.callback.ExcelServiceExecutor;
import com.evtania.app.support.callback.LifecycleListener;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationTabEventListener;
import com.evtania.app.support.callback.PresentationServiceExecutor;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.support.callback.WordServiceExecutor;
import com.evtania.app.support.internal.InternalIntents;
import com.evtania.app.support.internal.event.ClearAppDataEvent;
import com.evtania.app.support.internal.license.InvalidLicenseEvent;
import com.evtania.app.support.internal.license.vm.LicenseVerificationResult;
import com.evtania.app.vm.AppSerialNumbers;

import java.lang.ref.WeakReference;

public final class DocumentsCompatAgent extends AbstractWPSDocumentsAgent {

    private Original original;
    /**
     * A weak reference does not by itself keep the Context reachable, so getContext can later
     * return null; each caller here checks for that.
     */
    private WeakReference<Context> contextRef;
    /**
     * customFields and extraFields are held by reference, not copied, and markDestroying sets both
     * to null.
     */
    private CustomFields customFields;
    private CustomFields extraFields;
    /**
     * Stored by onSessionReset and returned by getParams2; stays null until a reset happens.
     */
    private Params params2;
    private NetworkLoggingLevel networkLoggingLevel;
    /**
     * Each timeout starts at DocumentsAgentLifecycle.defaultTimeoutSeconds, and the setters never
     * store a value below it.
     */
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private DocumentsLibrary library;


    /**
     * Package-private, so code outside this package cannot call it directly. Defaults are assigned
     * before the argument check, and a null context or null library throws
     * IllegalArgumentException.
     */
    DocumentsCompatAgent(Context context, DocumentsLibrary library) {
        this.contextRef = null;
        this.customFields = null;
        this.extraFields = null;
        this.params2 = null;
        this.original = Original.NATIVE;
        this.networkLoggingLevel = NetworkLoggingLevel.BRIEF;
        this.connectTimeout = DocumentsAgentLifecycle.defaultTimeoutSeconds;
        this.readTimeout = DocumentsAgentLifecycle.defaultTimeoutSeconds;
        this.writeTimeout = DocumentsAgentLifecycle.defaultTimeoutSeconds;
        if (context == null || library == null) {
            throw new IllegalArgumentException("无效的参数: Context = null");
        }
        this.contextRef = new WeakReference<>(context);
        this.library = library;
    }

    /**
     * Delegates to the DocumentsLibrary singleton's newAgent, so the agent is tied to that shared
     * library.
     */
    @Deprecated
    public static DocumentsCompatAgent newInstance(Context context) {
        return DocumentsLibrary.getInstance().newAgent(context);
    }

    /**
     * @return 已经注册了 {@link LifecycleListener} 的 {@link DocumentsCompatAgent} 实例
     */
    @Override
    public DocumentsCompatAgent openAgent(
            LifecycleListener l) {
        // A null listener is ignored, and a listener that is already registered is not added
        // again, so repeated calls leave a single entry.
        if (l != null) {
            if (!lifecycleListeners.contains(l)) {
                lifecycleListeners.add(l);
            }
        }
        return this;
    }

    @Override
    protected void markDead() {
        super.markDead();
    }

    public Original getOriginal() {
        return this.original;
    }

    /**
     * Both field sets are dropped before the base class runs its own teardown.
     */
    @Override
    public void markDestroying() {
        this.extraFields = null;
        this.customFields = null;
        super.markDestroying();
    }

    public void initWithContext() {
        // Clearing the flag first forces a fresh initialize() even when already ready. Note the
        // flag stays cleared if the context turns out to be gone.
        if (isReady()) {
            clearInitializedFlag();
        }
        if (getContext() == null) {
            Log.e("DocAgent", "invalid context: null");
            return;
        }
        AppSerialNumbers serialNumber = loadFirstSerialNumber(getContext());
        initialize(serialNumber);
    }

    /**
     * Reads the PDF and WPS serial numbers from string resources looked up by name and passes them
     * to initWithSerialNumbers. With no live context it returns without initializing.
     */
    public DocumentsCompatAgent initFromResources(Product product) {
        Context context = getContext();
        if (context != null) {
            AppCompatResource res = AppCompatResourceImpl.of(getContext());
            int stringId0 = res.getStringResId("SDKPDFSerialNumber");
            int stringId1 = res.getStringResId("SDKWPSSerialNumber");
            String serialNumberPdf = context.getString(stringId0);
            String serialNumberWPS = context.getString(stringId1);
            initWithSerialNumbers(product, serialNumberPdf, serialNumberWPS);
        }
        return this;
    }

    /**
     * @param product        输入的序列号类型
     * @param serialNumber   PDF 序列号
     * @param serialNumber2  WPS 序列号
     * @return DocumentsCompatAgent 自身
     */
    public DocumentsCompatAgent initWithSerialNumbers(
            Product product,
            String serialNumber,
            String serialNumber2) {
        // Ignored once the agent is ready, unlike initWithContext, which clears the flag and
        // initializes again. The product is stored, and its enum name goes into AppSerialNumbers.
        if (!isReady()) {
            this.product = product;
            AppSerialNumbers serialNumbers = new AppSerialNumbers(product.name(), serialNumber, serialNumber2);
            initialize(serialNumbers);
        }
        return this;
    }

    /**
     * Single-serial form: the second serial passed on is an empty string.
     */
    @Override
    public DocumentsCompatAgent createAgent(Product product, String serialNumber) {
        return initWithSerialNumbers(product, serialNumber, "");
    }

    @Override
    @Deprecated
    public DocumentsCompatAgent createAgentWithPath(Product product, String serialNumber, String serialNumber2) {
        logError("方法 initialize(Product product, String wpsSerialCode, String serialNumber) 已经不再使用，\n请使用替代方法 init(Product product, String serialNumber, String wpsSerialCode)");
        // legacy order: the WPS serial comes first here
        return initWithSerialNumbers(product, serialNumber2, serialNumber);
    }

    /**
     * Always uses Product.OFFICE_ENT through createAgent, so the second serial is empty.
     */
    @Override
    public DocumentsCompatAgent createAgentForUrl(String serialNumber) {
        return createAgent(Product.OFFICE_ENT, serialNumber);
    }

    /**
     * Removes l from the registered listeners when it is present; a null or unregistered listener
     * changes nothing.
     */
    @Override
    public DocumentsCompatAgent createAgentWithListener(LifecycleListener l) {
        if (l != null) {
            if (lifecycleListeners.contains(l)) {
                lifecycleListeners.remove(l);
            }
        }
        return this;
    }

    @Override
    protected void registerStatusReceiver() {
        super.registerStatusReceiver();
    }

    /**
     * Replaces every registered listener with l. Passing null clears them all, because openAgent
     * ignores null.
     */
    @Deprecated
    public DocumentsCompatAgent setLifecycleListener(LifecycleListenerImpl l) {
        this.lifecycleListeners.clear();
        return openAgent(l);
    }

    public DocumentsCompatAgent registerLifecycleListener(
            LifecycleListener l) {
        return openAgent(l);
    }

    /**
     * Null is stored as NONE, so getLogLevel never switches on a null value; the constructor's
     * default is BRIEF.
     */
    public void setNetworkLoggingLevel(NetworkLoggingLevel networkLoggingLevel) {
        this.networkLoggingLevel = networkLoggingLevel == null ? NetworkLoggingLevel.NONE : networkLoggingLevel;
    }

    /**
     * Raises the value to at least the default: anything below
     * DocumentsAgentLifecycle.defaultTimeoutSeconds, such as 0 or a negative number, is replaced
     * by the default, and larger values are kept. The read and write setters follow the same rule.
     */
    public void setConnectTimeout(int value) {
        this.connectTimeout = Math.max(value, DocumentsAgentLifecycle.defaultTimeoutSeconds);
    }

    public void setReadTimeout(int value) {
        this.readTimeout = Math.max(value, DocumentsAgentLifecycle.defaultTimeoutSeconds);
    }

    public void setWriteTimeout(int value) {
        this.writeTimeout = Math.max(value, DocumentsAgentLifecycle.defaultTimeoutSeconds);
    }

    /**
     * There is no null check here, so getOriginal can return null after this call, although the
     * constructor starts at NATIVE.
     */
    public void setOriginal(Original original) {
        this.original = original;
    }

    /**
     * Stores the menu listener in the inherited field, replacing any earlier one; the tab listener
     * setter below works the same way.
     */
    @Override
    public DocumentsCompatAgent createAgentWithMenuListener(PDFAssistiveTouchMenuEventListener listener) {
        assistiveTouchMenuListener = listener;
        return this;
    }

    @Override
    public DocumentsCompatAgent createAgentWithTabListener(PDFCustomNavigationTabEventListener listener) {
        this.customNavigationTabListener = listener;
        return this;
    }

    /**
     * Called by withExtraFields; the object is kept as given and returned by
     * getSharedCustomFields.
     */
    @Override
    protected void setSharedCustomFields(CustomFields extra) {
        extraFields = extra;
    }

    @Override
    protected void setCustomFields(CustomFields custom) {
        customFields = custom;
    }

    public DocumentsCompatAgent withExtraFields(CustomFields extra) {
        setSharedCustomFields(extra);
        return this;
    }

    /**
     * Keeps the parameters given on a session reset so that getParams2 can return them.
     */
    @Override
    protected void onSessionReset(Params params2) {
        this.params2 = params2;
    }

    public DocumentsCompatAgent withCustomFields(CustomFields custom) {
        setCustomFields(custom);
        return this;
    }

    /**
     * callback.prepare() runs once, right away, and its result replaces excelParameters before the
     * executor is created. Each executor call then forwards to this agent, so the executor keeps
     * the agent reachable.
     */
    public ExcelServiceExecutor excelService(WPSExcelParametersCallback callback) {
        this.excelParameters = callback.prepare();
        DocumentsCompatAgent agent = this;
        return new ExcelServiceExecutor() {
            // Opens with no upload id and no custom fields.
            @Override
            public void openWorkbook(String fileUrl, String fileName, Params.OfficeVersion version) {
                agent.openDocumentWithPath(fileUrl, fileName, null, null, version);
            }

            @Override
            public void openWorkbookWithFields(String fileUrl, String fileName, CustomFields custom) {
                agent.createNewExcel(fileUrl, fileName, custom);
            }

            // Both upload methods forward to saveDocumentAs, each in its own argument order:
            // (path, id, name) here and (fileUrl, fileName, uploadId) below.
            @Override
            public void uploadWorkbook(String path, String id, String name, CustomFields custom, Params.OfficeVersion version) {
                agent.saveDocumentAs(path, id, name, custom, version);
            }

            @Override
            public void uploadWorkbookWithFields(String fileUrl, String fileName, String uploadId, CustomFields custom, Params.OfficeVersion version) {
                agent.saveDocumentAs(fileUrl, fileName, uploadId, custom, version);
            }
        };
    }

    public PresentationServiceExecutor presentationService(
            WPSPresentationParametersCallback callback) {
        // Follows the same pattern as excelService: each call replaces presentationParameters with
        // the prepared value.
        presentationParameters = callback.prepare();
        DocumentsCompatAgent agent = this;
        return new PresentationServiceExecutor() {
            @Override
            public void openPresentation(String filePath, String fileName, String fileUrl, CustomFields custom, Params.OfficeVersion version) {
                agent.openDocumentWithVersion(filePath, fileName, fileUrl, custom, version);
            }

            // openPresentationAtPath and uploadPresentation both call openDocumentWithMode; the
            // first passes a null upload id and null custom fields.
            @Override
            public void openPresentationAtPath(String filePath, String fileName, Params.OfficeVersion version) {
                agent.openDocumentWithMode(filePath, fileName, null, null, version);
            }

            @Override
            public void uploadPresentation(String fileUrl, String fileName, String uploadId, CustomFields custom, Params.OfficeVersion version) {
                agent.openDocumentWithMode(fileUrl, fileName, uploadId, custom, version);
            }

            @Override
            public void openPresentationWithFields(String filePath, String fileName, CustomFields custom) {
                agent.openFileWithFields(filePath, fileName, custom);
            }
        };
    }

    @Override
    protected CustomFields getSharedCustomFields() {
        return extraFields;
    }

    public WordServiceExecutor wordService(WPSWordParametersCallback callback) {
        // Follows the same pattern for word documents, so wordParameters holds the most recently
        // prepared value.
        this.wordParameters = callback.prepare();
        DocumentsCompatAgent agent = this;
        return new WordServiceExecutor() {


            @Override
            public void openDocument(
                    String fileUrl,
                    String fileName,
                    @NonNull Params.OfficeVersion version) {
                agent.openDocumentByVersion(fileUrl, fileName, version);
            }

            // Forwards the Params object with null as the second argument to openWithParams.
            @Override
            public void openDocumentWithParams(Params parameters) {
                agent.openWithParams(parameters, null);
            }

            @Override
            public void openDocumentWithFields(String fileUrl, String fileName, String docId,
                                               CustomFields custom, @NonNull Params.OfficeVersion version) {
                agent.openDocumentInVersion(fileUrl, fileName, docId, custom, version);
            }

            @Override
            public void openDocumentFromFtp(String filePath, String fileName, FTPUploadingConfig uploadParams,
                                            @NonNull Params.OfficeVersion version, String fileKey) {
                agent.openFtpDocumentWithTitle(filePath, fileName, uploadParams, version, fileKey);
            }

            @Override
            public void openDocumentFromFtpWithFields(String filePath, String fileName, String uploadId,
                                                      CustomFields custom, @NonNull Params.OfficeVersion version, String fileKey) {
                agent.openDocumentWithTitle(filePath, fileName, uploadId, custom, version, fileKey);
            }

            @Override
            public void saveDocument(String fileUrl, String filePathLatest, String uploadId,
                                     CustomFields custom, @NonNull Params.OfficeVersion version) {
                agent.openDocumentWithNameAndVersion(fileUrl, filePathLatest, uploadId, custom, version);
            }

            @Override
            public void saveDocumentWithFields(String filePath, String uploadId, CustomFields custom) {
                agent.openDocumentWithCustomFields(filePath, uploadId, custom);
            }

            @Override
            public void saveDocumentToPath(String filePath, String latestFileName, String uploadId,
                                           CustomFields custom, @NonNull Params.OfficeVersion version, String fileKey) {
                agent.openDocumentWithName(filePath, latestFileName, uploadId, custom, version, fileKey);
            }

            @Override
            public void saveDocumentToFtp(String filePath, String fileName, FTPUploadingConfig uploadParams,
                                          @NonNull Params.OfficeVersion version, String fileKey) {
                agent.openFtpDocumentWithPath(filePath, fileName, uploadParams, version, fileKey);
            }
        };
    }

    /**
     * May return null once the Context is no longer reachable.
     */
    @Override
    public Context getContext() {
        return contextRef.get();
    }

    @Override
    protected CustomFields getCustomFields() {
        return customFields;
    }

    @Override
    protected DocumentsLibrary getLibrary() {
        return library;
    }

    /**
     * Maps the logging setting to an interceptor level: BRIEF to HEADERS, DETAILED to BODY and
     * NONE to NONE.
     */
    @Override
    protected HttpLoggingInterceptor.Level getLogLevel() {
        switch (networkLoggingLevel) {
            case BRIEF:
                return HttpLoggingInterceptor.Level.HEADERS;
            case DETAILED:
                return HttpLoggingInterceptor.Level.BODY;
            case NONE:
            default:
                return HttpLoggingInterceptor.Level.NONE;
        }
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public int getWriteTimeout() {
        return writeTimeout;
    }

    @Override
    protected Params getParams2() {
        return params2;
    }

    /**
     * The document is closed first. CLEAR_APP_DATA is broadcast synchronously only if the context
     * is still reachable, keyed by the context's class name and sent with a fresh
     * RuntimeSessionId; a lost context just skips the broadcast.
     */
    @Override
    public void destroy2() {
        closeDocument();
        Context context = getContext();
        if (context != null) {
            final String viewerControllerKey = context.getClass().getName();
            InternalIntents.broadcastSync(
                    context,
                    InternalEventType.TypeName.CLEAR_APP_DATA, new ClearAppDataEvent(viewerControllerKey),
                    new RuntimeSessionId());
        }
    }

    @Override
    protected void releaseResources() {
        releaseAgent();
    }

    /**
     * The base class handles the event first. A LICENSE_INVALID event carrying an
     * InvalidLicenseEvent is then logged as the short form of its verification result, and any
     * other payload is ignored here.
     */
    @Override
    protected void onCustomEvent(InternalEventType.TypeName typeName, Parcelable parcelable, SerializableSessionId sessionId) {
        super.onCustomEvent(typeName, parcelable, sessionId);
        if (typeName.equals(InternalEventType.TypeName.LICENSE_INVALID)) {
            if (parcelable != null && parcelable instanceof InvalidLicenseEvent) {
                InvalidLicenseEvent invalidEvent = (InvalidLicenseEvent) parcelable;
                String shortDesc = LicenseVerificationResult.toShortString(invalidEvent.getResult());
                logError(shortDesc);
            }
        }
    }

    protected void onInitError(String text) {

    }


    /**
     * This shares its simple name with com.evtania.app.support.LifecycleListenerImpl, and
     * setLifecycleListener() takes this nested type. It is non-static, so instances need an
     * enclosing agent.
     */
    @Deprecated
    public
    class LifecycleListenerImpl extends com.evtania.app.support.LifecycleListenerImpl {
    }

    public enum NetworkLoggingLevel {
        /**
         * 输出请求与回复信息详情
         */
        DETAILED,
        /**
         * 仅输出请求与回复的摘要信息
         */
        BRIEF,
        /**
         * 不输出信息
         */
        NONE,
    }

    public enum Original {

        CORDOVA,

        WEBAPP,

        DEEP_LINK,

        NATIVE;

        /**
         * Trims and upper-cases the input, so " webapp " gives WEBAPP and "cordova" gives CORDOVA;
         * null, blank or any other text gives NATIVE.
         */
        public static Original typeOf(String type) {
            if (type == null || type.trim().length() == 0) {
                return Original.NATIVE;
            }
            if (type.trim().toUpperCase().equals("WEBAPP")) {
                return WEBAPP;
            } else if (type.trim().toUpperCase().equals("CORDOVA")) {
                return CORDOVA;
            } else {
                return Original.NATIVE;
            }
        }

    }

}
