/*
 * Checks that configuring push for a participant ends with a recipient record on a local docflow
 * server, and that a pass-through push broadcast starts the deep-link activity with the decoded
 * JSON. setUp starts the server on a free port and empties the shared DocsApi.RECIPIENTS map, so
 * the size check counts only this test's registration. tearDown closes the server. The participant
 * is set before configurePush is called, and the recipient's participant and alias are both
 * expected to equal it.
 */
package com.evtania.app.content.receiver;

import android.app.Application;
import android.content.Intent;

import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.web.WebLinksInvokerActivity;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import oa.OaStore;
import oa.OaStubServer;
import oa.docs.DocsApi;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;

/**
 * Push set up through the library registers with the push service (its stand-in), and the
 * receiver then registers this device as the participant's recipient with the docflow server;
 * a pass-through message opens the deep-link screen with its JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
public class PushRecipientTest {

    private Application app;
    private OaStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, and server.port() then supplies it for the push
        // configuration URL.
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        DocsApi.RECIPIENTS.clear();
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void registeredDeviceBecomesRecipientAndPassThroughOpensTheLink() throws Exception {
        DocumentsLibrary.getInstance().setParticipant(app, "zhangsan");
        DocumentsLibrary.getInstance().configurePush(app, "http://127.0.0.1:" + server.port(), "token-1", "app-1", "key-1");

        // Registration completes asynchronously, so the test polls with waitFor instead of
        // asserting at once.
        assertTrue("the device is registered", waitFor(() -> DocsApi.RECIPIENTS.size() == 1));
        JsonObject recipient = DocsApi.RECIPIENTS.values().iterator().next();
        assertEquals("zhangsan", recipient.get("participant").getAsString());
        assertEquals("zhangsan", recipient.get("alias").getAsString());
        // The registration id the server records must match the one kept under "regid" in the
        // "mipush" shared preferences.
        assertEquals(app.getSharedPreferences("mipush", 0).getString("regid", null), recipient.get("registrationId").getAsString());
        // A limit of -1 keeps trailing empty fields, so "a;b;;;" still counts as 5 fields, and the
        // settings string must have exactly five fields even when some are empty.
        assertEquals(5, recipient.get("deviceSettings").getAsString().split(";", -1).length);

        String json = "{\"type\":\"office\",\"invoke\":\"open\",\"body\":{\"fileName\":\"a.pdf\"}}";
        MiPushMessage message = new MiPushMessage();
        // The JSON is URL-encoded as push content, and the final assertion expects the receiver to
        // decode it back to the exact original text.
        message.setContent(URLEncoder.encode(json, "UTF-8"));
        // setPackage makes the broadcast explicit to this app's package.
        Intent push = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        push.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.TYPE_PASS_THROUGH);
        push.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        app.sendBroadcast(push);

        Intent link = awaitStarted(app, WebLinksInvokerActivity.class);
        assertNotNull("the pass-through message opens the link screen", link);
        assertEquals(json, link.getStringExtra("json"));
    }
}
