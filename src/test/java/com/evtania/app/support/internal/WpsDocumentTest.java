/*
 * Runs the document agent against a local OA stub server under Robolectric, with a generated Word
 * file in a temporary folder the server serves from. setUp starts the server as a proxy, writes
 * the file and clears recorded uploads; installWps registers the office package and the two bound
 * services. startOpen initialises an agent whose licence check is refused, then calls the agent's
 * download step directly with hand-built Params and runs the download activity. The lifecycle
 * listener fills opened, failures and uploaded, which the tests poll through waitFor. The tests
 * cover opening and uploading, command answers, fetching the office app when it is absent, a byte
 * cipher provider, and custom upload fields.
 */
package com.evtania.app.support.internal;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.evtania.app.office.RHAppInstallService;
import com.evtania.app.office.wps.RHOfficeService;
import com.evtania.app.office.wps.params.DocumentProtectionType;
import com.evtania.app.office.wps.params.WPSWordParameters;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.view.WPSAppDownloadActivity;
import com.evtania.app.support.internal.license.LicenseInputActivity;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.wps.moffice.service.impl.MOfficeService;
import oa.OaStore;
import oa.OaStubServer;
import oa.docs.DocsApi;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A Word document and its commands, tried from behind the licence check (whose server refuses): the agent's step after
 * the gate downloads an OA document from the stub server, RHOfficeService opens it in the WPS
 * stand-in, WPS's commands answer from the file, and a save is uploaded back to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WpsDocumentTest {

    private Application app;
    private OaStubServer server;
    private DocumentsCompatAgent agent;
    /**
     * Paths reported by onDocumentOpened, in order; openOfficialDocument returns the first.
     */
    private final List<String> opened = new ArrayList<>();
    /**
     * Last document name reported by onUploadSucceed; it stays null until an upload succeeds.
     */
    private final AtomicReference<String> uploaded = new AtomicReference<>();
    /**
     * Messages from onDocumentOpenFailed. The list is copy-on-write so the test thread can read it
     * while callbacks add to it.
     */
    private final List<String> failures = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Folder the stub server reads documents from, handed to it through the oa.stub.docs system
     * property.
     */
    private File store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        grantAgentPermissions(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Port 0 lets the system pick a free port; server.port() later gives the one chosen.
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        server.useAsProxy();
        store = Files.createTempDirectory("oa-docs").toFile();
        Files.write(new File(store, "公文.docx").toPath(), makeDocx());
        // Cleared again in tearDown, so later tests do not inherit this folder.
        System.setProperty("oa.stub.docs", store.getAbsolutePath());
        // UPLOADS is static, so it is cleared here to keep earlier tests' uploads out of the
        // counts.
        DocsApi.UPLOADS.clear();
    }

    /** WPS (professional) is installed and its office service answers a bind; so does the app's RHOfficeService. */
    private void installWps() {
        PackageInfo wps = new PackageInfo();
        wps.packageName = "com.kingsoft.moffice_pro";
        wps.applicationInfo = new ApplicationInfo();
        wps.applicationInfo.packageName = wps.packageName;
        wps.applicationInfo.enabled = true;
        // Installing the package makes the office app look present. Without this call, startOpen
        // goes down the app-download path, which the install test relies on.
        shadowOf(app.getPackageManager()).installPackage(wps);
        // Binds for the office service action in that package are answered by an MOfficeService
        // binder created in this process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("cn.wps.moffice.service.OfficeService").setPackage(wps.packageName),
                new ComponentName(wps.packageName, MOfficeService.class.getName()),
                Robolectric.setupService(MOfficeService.class).onBind(null));
        // RHOfficeService is bound the same way, through its explicit component.
        Intent office = new Intent(app, RHOfficeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(office, office.getComponent(),
                Robolectric.setupService(RHOfficeService.class).onBind(office));
    }

    @After
    public void tearDown() {
        // Releases the agents created during the test, then drops the property and stops the
        // server.
        DocumentsLibrary.getInstance().releaseAll();
        System.clearProperty("oa.stub.docs");
        server.close();
    }

    /**
     * The OA page's open: DocumentsCompatAgentManager's call meets the licence gate, which refuses;
     * then the agent's step after the gate, as the gate would take it when open, downloads the
     * document from the stub server.
     */
    private void startOpen() throws Exception {
        startOpen("%E5%85%AC%E6%96%87.docx", Params.DataType.FILE);
    }

    private void startOpen(String name, Params.DataType dataType) throws Exception {
        // The licence server refuses this serial, so initialising the agent starts the licence
        // input activity.
        agent = DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        assertNotNull("the licence server refuses the serial", awaitStarted(app, LicenseInputActivity.class));
        // Registered before saveDocument below, so the gate's refusal made there lands in
        // failures.
        agent.registerLifecycleListener(new LifecycleListenerImpl() {
            @Override
            public void onDocumentOpened(String path, int errorCode, Params.RawFileType fileType) {
                opened.add(path);
            }

            @Override
            public void onDocumentOpenFailed(Throwable error) {
                failures.add(error.getMessage());
            }

            @Override
            public void onUploadSucceed(String docName, String docKey) {
                uploaded.set(docName);
            }
        });
        String base = "http://127.0.0.1:" + server.port() + "/docs/";
        // Earlier opens on this device used up the opens allowed before a licence is on record.
        app.getSharedPreferences("sn_check_int", android.content.Context.MODE_PRIVATE).edit().putInt("retrieve_count", 2).commit();
        // As DocumentsCompatAgentManager.open calls it; the WPS app's address is one of the WPS parameters.
        agent.wordService(() -> {
            // The agent calls this supplier for the word parameters. The download URL points at
            // moffice.apk on the stub server, which only the install test writes into the store.
            WPSWordParameters parameters = new WPSWordParameters();
            parameters.setDocumentTitle("tester");
            parameters.setEditable(true);
            parameters.setEditMode("EditMode");
            parameters.setDownloadUrl(base + "moffice.apk");
            return parameters;
        }).saveDocument("doc-17", base + name, base + name, null, Params.OfficeVersion.LATEST);
        // The refusal has already arrived, as one message, by the time saveDocument returns.
        // Clearing the list lets later checks see only new failures.
        assertEquals("the gate refuses", "[无效的序列号]", failures.toString());
        failures.clear();

        // The step after the gate, with the parameters openDocumentWithName builds.
        Params params = new Params(Params.SourceType.REMOTE);
        // The raw file type comes from the office version and a .doc suffix; its suffix and name
        // are passed to the download step below.
        params.setRawFileType(Params.OfficeVersion.LATEST.toRawFileType(".doc"));
        params.setTitle(base + name);
        params.setAddress(base + name);
        params.setDataType(dataType);
        params.setOfficeVersion(Params.OfficeVersion.LATEST);
        params.setSourcePath("doc-17");
        // The target path is the MD5 of the same key used as the source path.
        params.setTargetPath(MD5Utils.md5("doc-17"));
        params.setMode("EditMode");
        params.setSdkName("tester");

        // Called directly on the agent, this starts the download activity rather than downloading;
        // the intent is then picked up below.
        agent.startDownloadActivity(params.getSourcePath(), params.getRawFileType().getSuffix(), params.getTitle(),
                params, params.getRawFileType().name(), params.getDownloadOptions(), false);
        Intent download = awaitStarted(app, FileDownloadingTaskActivity.class);
        // Building and setting up the activity is what runs the download, since the started intent
        // is only recorded.
        Robolectric.buildActivity(FileDownloadingTaskActivity.class, download).setup();
    }

    /** The open up to the document open in WPS; the opened file's path. */
    private String openOfficialDocument() throws Exception {
        return openOfficialDocument("%E5%85%AC%E6%96%87.docx", Params.DataType.FILE);
    }

    private String openOfficialDocument(String name, Params.DataType dataType) throws Exception {
        installWps();
        startOpen(name, dataType);
        // Polls until onDocumentOpened has reported a path.
        assertTrue("the document opens in WPS", waitFor(() -> !opened.isEmpty()));
        return opened.get(0);
    }

    @Test
    public void downloadedDocumentOpensInWpsAndItsSaveIsUploaded() throws Exception {
        String local = openOfficialDocument();
        // Only the body part is compared, not the whole file's bytes.
        assertEquals("the open file is the server's document", docxPart(makeDocx(), "word/document.xml"),
                docxPart(Files.readAllBytes(new File(local).toPath()), "word/document.xml"));

        agent.replaceBookmarkText("title", "二稿");
        agent.saveCurrentDocument();

        assertTrue("the save is uploaded", waitFor(() -> uploaded.get() != null));
        // Gives a second upload time to appear, so the count below catches a duplicate; this
        // wait's result is ignored.
        waitFor(() -> DocsApi.UPLOADS.size() > 1);
        assertEquals("one save, one upload", 1, DocsApi.UPLOADS.size());
        DocsApi.Upload upload = DocsApi.UPLOADS.get(0);
        assertEquals("公文.docx", upload.name);
        assertTrue(docxPart(upload.file, "word/document.xml").contains("二稿"));
    }

    @Test
    public void wpsCommandsAnswerFromTheOpenedFile() throws Exception {
        openOfficialDocument();
        final List<Object> answers = new ArrayList<>();
        // Each callback appends to answers in call order, so the expected string lists the
        // bookmarks, then the page total, then the sign bookmark's text.
        agent.retrieveBookmarks(list -> answers.add(list.getBookmarks()));
        agent.retrievePageTotal(answers::add);
        agent.retrieveBookmarkText("sign", answers::add);
        assertEquals("[[title, sign], 2, 签名]", answers.toString());

        File picture = new File(app.getCacheDir(), "seal.png");
        // A few bytes are enough here: the checks below look only at the saved document's parts,
        // not at the image itself.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        agent.insertImageAtBookmark("sign", picture.getAbsolutePath());
        agent.retrievePageNumber(answers::add);
        // The last answer is the page number retrieved after the insert.
        assertEquals("the picture went in on page 2", 2, answers.get(answers.size() - 1));
        agent.protectDocument("secret", DocumentProtectionType.ALLOW_ONLY_READING);
        agent.enterEditMode();
        File copy = new File(app.getCacheDir(), "copy.docx");
        agent.saveDocumentAsDocx(copy.getAbsolutePath());

        byte[] saved = Files.readAllBytes(copy.toPath());
        assertTrue(docxPart(saved, "word/document.xml").contains("r:embed=\"rIdImg1\""));
        assertNotNull(docxPart(saved, "word/media/image1.png"));
        String settings = docxPart(saved, "word/settings.xml");
        // The settings part must show both read-only protection and tracked revisions; the part
        // itself is the failure message.
        assertTrue(settings, settings.contains("w:edit=\"readOnly\"") && settings.contains("trackRevisions"));
        File page = new File(app.getCacheDir(), "page.png");
        // Page index 1 is exported, and the check only asks for a non-empty file.
        agent.exportPageAsImage(1, page.getAbsolutePath());
        assertTrue(page.length() > 0);
    }

    @Test
    public void withoutWpsItsAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Arbitrary bytes; the test checks that they reach the installer unchanged, not that they
        // install.
        byte[] apk = "PK-not-a-real-apk".getBytes("UTF-8");
        Files.write(new File(store, "moffice.apk").toPath(), apk);
        // installWps is not called, so the office app is absent.
        startOpen();

        Intent appDownload = awaitStarted(app, WPSAppDownloadActivity.class);
        assertNotNull("WPS is missing: its app is downloaded", appDownload);
        Robolectric.buildActivity(WPSAppDownloadActivity.class, appDownload).setup();
        Intent install = null;
        // Polls for up to 20 seconds. Each round calls waitFor with an already-true condition,
        // then drains every started service, keeping the RHAppInstallService intent.
        for (long end = System.currentTimeMillis() + 20000; install == null && System.currentTimeMillis() < end; ) {
            waitFor(() -> true);
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && RHAppInstallService.class.getName().equals(next.getComponent().getClassName())) {
                    install = next;
                }
            }
        }
        assertNotNull("the downloaded app goes to the install service", install);
        // The intent service is created and its handleIntent is called by hand with the captured
        // intent.
        Robolectric.buildIntentService(RHAppInstallService.class, install).create().handleIntent();

        // The installer must get a content URI from the app's file provider, and reading that URI
        // back must give the apk bytes.
        Intent installer = awaitStartedAction(Intent.ACTION_INSTALL_PACKAGE);
        assertEquals("content", installer.getData().getScheme());
        assertEquals(app.getPackageName() + ".OfficeFileProvider", installer.getData().getAuthority());
        try (java.io.InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
            assertArrayEquals(apk, com.evtania.app.DocsTestSupport.readAll(in));
        }
        // The install-in-progress notice reaches the listener through onDocumentOpenFailed.
        assertTrue(waitFor(() -> failures.contains("正在安装 WPS 应用，请等待安装完成。")));
    }

    /** A host's cipher for its documents: every byte XOR 0x5A. */
    public static class XorProvider implements DocumentDataProvider {
        @Override
        public boolean dispatchRequest(String url, java.util.Map<String, String> headers, java.util.Map<String, List<String>> params,
                                       Params.DataType dataType, CallbackType callbackType) {
            // Only requests for encrypted files are taken; every other data type returns false.
            return dataType == Params.DataType.ENCRYPTED_FILE;
        }

        @Override
        public byte[] encode(byte[] raw) {
            // Works on a clone, so the caller's array is left as is; for example 0x50 ^ 0x5A gives
            // 0x0A.
            byte[] out = raw.clone();
            for (int i = 0; i < out.length; i++) {
                out[i] ^= 0x5A;
            }
            return out;
        }

        @Override
        public byte[] decode(byte[] raw) {
            // XOR with the same key undoes itself, so decoding is encoding again: 0x0A ^ 0x5A
            // gives back 0x50.
            return encode(raw);
        }
    }

    @Test
    public void encryptedDocumentIsDecryptedForWpsAndEncryptedForUpload() throws Exception {
        // Registered by class before the open, so the downloaded bytes pass through decode.
        DocumentsLibrary.getInstance().registerProvider(app, XorProvider.class);
        Files.write(new File(store, "secret.docx").toPath(), new XorProvider().encode(makeDocx()));

        // The server holds the ciphered file, yet the opened local copy must match the plain
        // document.
        String local = openOfficialDocument("secret.docx", Params.DataType.ENCRYPTED_FILE);
        assertEquals(docxPart(makeDocx(), "word/document.xml"), docxPart(Files.readAllBytes(new File(local).toPath()), "word/document.xml"));
        agent.replaceBookmarkText("title", "密稿");
        agent.saveCurrentDocument();

        assertTrue(waitFor(() -> !DocsApi.UPLOADS.isEmpty()));
        byte[] stored = DocsApi.UPLOADS.get(0).file;
        // The uploaded bytes yield no document.xml part, which shows they were ciphered; decoding
        // them brings back the edited text.
        assertNull("the server gets the cipher text", docxPart(stored, "word/document.xml"));
        assertTrue(docxPart(new XorProvider().decode(stored), "word/document.xml").contains("密稿"));
    }

    @Test
    public void uploadSendsCustomFieldsAsHeadersAndExtraFieldsAsFormFields() throws Exception {
        agent = DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        CustomFields headers = new CustomFields();
        headers.addPairs(new CustomFieldKeyPair("X-Doc-Token", "t-1"));
        CustomFields form = new CustomFields();
        form.addPairs(new CustomFieldKeyPair("docId", "17"));
        // Custom fields are expected as request headers, extra fields as form fields.
        agent.withCustomFields(headers).withExtraFields(form);
        File file = new File(app.getCacheDir(), "saved.docx");
        Files.write(file.toPath(), makeDocx());

        // Passing null as the last argument; the result is checked only through what the stub
        // server records.
        agent.uploadFile("http://127.0.0.1:" + server.port() + "/docs/saved.docx", file, null);

        assertTrue(waitFor(() -> !DocsApi.UPLOADS.isEmpty()));
        DocsApi.Upload upload = DocsApi.UPLOADS.get(0);
        // The header is looked up in lower case, though it was added as X-Doc-Token.
        assertEquals("t-1", upload.headers.get("x-doc-token"));
        assertEquals("{docId=17}", upload.fields.toString());
        assertArrayEquals(Files.readAllBytes(file.toPath()), upload.file);
    }

    private Intent awaitStartedAction(final String action) throws Exception {
        // A one-slot array lets the lambda store the match it finds.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains every started activity, keeping the last one with the action. The
            // others are consumed too, so later reads will not see them.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
