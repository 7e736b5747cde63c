package com.evtania.app.view.loading;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.internal.license.LicenseInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import oa.OaStore;
import oa.OaStubServer;

import static com.evtania.app.DocsTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * An agent started without the file and network permissions asks for them on the permission
 * screen; once the user grants them the agent goes on with its start, which meets the licence
 * server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = cn.oa.android.app.StartTestApp.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class PermissionRequestTest {

    private Application app;
    private OaStubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new OaStubServer(OaStore.load(OaStore.seedPath()), "127.0.0.1", 0).start();
        server.useAsProxy();
    }

    @After
    public void tearDown() {
        DocumentsLibrary.getInstance().releaseAll();
        server.close();
    }

    @Test
    public void grantedPermissionsLetTheAgentStart() throws Exception {
        PermissionRequestDialog dialog = askWithoutStorage();
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The user grants what the screen asks.
        shadowOf(app).grantPermissions(asked);
        grantAgentPermissions(app);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, asked, results);

        assertNotNull("the agent starts and meets the refusal", awaitStarted(app, LicenseInputActivity.class));
        assertTrue(waitFor(dialog::isFinishing));
    }

    @Test
    public void deniedStorageKeepsTheAgentWaiting() throws Exception {
        PermissionRequestDialog dialog = askWithoutStorage();
        String[] asked = shadowOf(dialog).getLastRequestedPermission().requestedPermissions;

        // The user grants all but storage, which is asked after the others.
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(asked[i]);
            results[i] = storage ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (!storage) {
                shadowOf(app).grantPermissions(asked[i]);
            }
        }
        dialog.onRequestPermissionsResult(shadowOf(dialog).getLastRequestedPermission().requestCode, asked, results);

        // Granted, the agent goes on within a second; denied, the screen stays and the agent waits.
        long until = System.currentTimeMillis() + 5000;
        waitFor(() -> dialog.isFinishing() || System.currentTimeMillis() > until);
        assertFalse("the screen stays", dialog.isFinishing());
        assertNull("the agent waits for storage", awaitStartedNow(LicenseInputActivity.class));
    }

    /** The agent starts without storage, and the user taps the permission screen's grant button. */
    private PermissionRequestDialog askWithoutStorage() throws Exception {
        // Storage is not granted yet on this device (the host's package manager answers from its package record).
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> held = new ArrayList<>(java.util.Arrays.asList(info.requestedPermissions));
        held.remove(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.requestedPermissions = held.toArray(new String[0]);
        info.requestedPermissionsFlags = null;
        shadowOf(app).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DocumentsLibrary.getInstance().createNativeAgent(app).initWithSerialNumbers(Product.OFFICE_ENT, "SN-DOCS-0003", "");
        Intent ask = awaitStarted(app, PermissionRequestDialog.class);
        assertNotNull("the agent asks for its permissions", ask);
        assertNull(awaitStartedNow(LicenseInputActivity.class));

        PermissionRequestDialog dialog = Robolectric.buildActivity(PermissionRequestDialog.class, ask).setup().get();
        assertTrue(waitFor(() -> findText(dialog.getWindow().getDecorView(), "授予权限") != null));
        cn.oa.android.app.UserTouch.tap(findText(dialog.getWindow().getDecorView(), "授予权限"));
        return dialog;
    }

    private Intent awaitStartedNow(Class<?> type) {
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static View findText(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : views) {
            if (view instanceof TextView && view.isShown()) {
                return view;
            }
        }
        return null;
    }
}
