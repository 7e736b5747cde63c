/*
 * Checks that the licence gate refuses, and that nothing is stored or opened past it, against a
 * local stub server started in setUp. One test calls activateWithSerials with an empty serial and
 * then a real one, and checks the callback, the serials the server saw and the empty verification
 * table. Another drives the licence input activity that a refused agent starts, entering a new
 * serial. The last marks the allowed opens as used up and checks that openDocument fails and
 * starts no editor.
 */
package com.evtania.app.support.internal.license;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.evtania.app.R;
import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.pdfkit.viewer.PDFEditorMainActivity;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.LifecycleListenerImpl;
import com.evtania.app.support.appcompat.Product;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Activation against the licence host, which refuses; nothing gets past the check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LicenceActivationTest {

    private Application app;
    private oa.OaStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = startServer();
        // VERIFIED_SERIALS is static, so it is cleared to keep each test's checks to its own
        // requests.
        oa.docs.DocsApi.VERIFIED_SERIALS.clear();
    }

    @After
    public void tearDown() {
        // Agents from the test are released before the server stops.
        DocumentsLibrary.getInstance().releaseAll();
        stopServer(server);
    }

    private String storedSerial() {
        // Reads the first stored serial row, so at least one row must exist when it is called.
        return new SQLitDbHelper(app).serialNumberHelper().getAll().get(0).getSerialNumber();
    }

    @Test
    public void activationIsRefusedAndTheCallerHears() throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        DocumentsLibrary.getInstance().activateWithSerials(app, Product.OFFICE_ENT, "", "", result::set);
        // The empty serial is answered before the call returns, and the server is never asked, as
        // the empty VERIFIED_SERIALS shows.
        assertEquals("an empty serial is answered at once", Boolean.FALSE, result.get());
        assertTrue(oa.docs.DocsApi.VERIFIED_SERIALS.isEmpty());

        // Reset so the wait below sees only the second answer.
        result.set(null);
        DocumentsLibrary.getInstance().activateWithSerials(app, Product.OFFICE_ENT, "SN-DOCS-0001", "", result::set);
        assertTrue(waitFor(() -> result.get() != null));
        assertEquals(Boolean.FALSE, result.get());
        assertEquals("the licence server is asked", "[SN-DOCS-0001]", oa.docs.DocsApi.VERIFIED_SERIALS.toString());
        // An empty verification table shows that the refusal kept no licence.
        assertTrue("no licence is kept", new SQLitDbHelper(app).serialNumberVerificationHelper().getAll().isEmpty());
    }

    @Test
    public void refusedAgentOpensLicenceInputWhichSavesNoUnverifiedSerial() throws Exception {
        grantAgentPermissions(app);

        DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        Intent licenceInput = awaitStarted(app, LicenseInputActivity.class);
        assertNotNull("the refused agent asks for a serial", licenceInput);

        LicenseInputActivity activity = Robolectric.buildActivity(LicenseInputActivity.class, licenceInput).setup().get();
        EditText input = activity.findViewById(R.id.rhmo_license_number_input);
        // The field is prefilled with the serial the agent was given.
        assertEquals("SN-DOCS-0001", input.getText().toString());
        input.setText("SN-DOCS-0002");
        cn.oa.android.app.UserTouch.tap(activity.findViewById(R.id.rhmo_validate_and_save));

        // Waits for the refusal dialog, recognised by the start of its text.
        assertTrue(waitFor(() -> shownDialogText().startsWith("错误")));
        // The last serial the server checked is the newly typed one.
        assertEquals("SN-DOCS-0002", oa.docs.DocsApi.VERIFIED_SERIALS.get(oa.docs.DocsApi.VERIFIED_SERIALS.size() - 1));
        // The stored row still holds the first serial, not the refused one.
        assertEquals("the refused serial is not saved", "SN-DOCS-0001", storedSerial());
        // The activity stays open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutAVerifiedLicenceAnOpenIsRefused() throws Exception {
        grantAgentPermissions(app);
        // Earlier opens on this device used up the opens allowed before a licence is on record.
        app.getSharedPreferences("sn_check_int", Context.MODE_PRIVATE).edit().putInt("retrieve_count", 2).commit();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        DocumentsCompatAgent agent = DocumentsLibrary.getInstance().createNativeAgent(app)
                .initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0001", "");
        agent.registerLifecycleListener(new LifecycleListenerImpl() {
            @Override
            public void onDocumentOpenFailed(Throwable error) {
                failure.set(error);
            }
        });
        assertNotNull(awaitStarted(app, LicenseInputActivity.class));

        agent.openDocument("tester", makePdf(app.getFilesDir(), "any.pdf", 1, null).getAbsolutePath());

        // The failure is already set when openDocument returns, so it is read without waiting.
        assertEquals("无效的序列号", failure.get().getMessage());
        // The first activity started is the licence input; the loop then drains the rest and fails
        // on any PDF editor start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LicenseInputActivity.class.getName(), next.getComponent().getClassName());
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(PDFEditorMainActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
