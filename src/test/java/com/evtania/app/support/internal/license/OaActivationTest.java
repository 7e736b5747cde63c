package com.evtania.app.support.internal.license;

import android.app.Activity;
import android.content.Intent;

import com.evtania.app.database.helper.SQLitDbHelper;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.view.loading.FileDownloadingTaskActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.types.event.DocumentEvent;
import cn.oa.android.app.component.util.DocumentsCompatAgentManager;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.support.app.AppContextBase;
import oa.OaStore;
import oa.OaStubServer;

import static com.evtania.app.DocsTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Licence activation from the OA side: an official document's open activates the OA's code with the licence
 * server (the stub server's, which refuses), so the OA app hears DocumentEvent 5102 and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class OaActivationTest {

    private OaStubServer server;
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        server.useAsProxy();
        AppContextBase.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        AppContextBase.getInstance().getEventBus().unregister(this);
        DocumentsLibrary.getInstance().releaseAll();
        server.close();
    }

    public void onEvent(DocumentEvent event) {
        events.add(event.what);
    }

    @Test
    public void refusedCodeEndsTheOpenWithEvent5102() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesUtils.setParam(page, "oa_ntko_code", "NTKO-2026-0001");

        DocumentsCompatAgentManager.openDocument(page, "doc-17", "http://app.example/docs/a.docx",
                "http://app.example/docs/a.docx", "docx", "{\"username\":\"张三\"}");

        assertTrue("the OA app hears the refusal", waitFor(() -> events.contains(5102)));
        SQLitDbHelper db = new SQLitDbHelper(page);
        assertEquals("NTKO-2026-0001", db.serialNumberHelper().getAll().get(0).getSerialNumber());
        assertTrue("no licence is kept", db.serialNumberVerificationHelper().getAll().isEmpty());
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(FileDownloadingTaskActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
