/*
 * Two Robolectric tests, run against the stub server held by the ServerRule field, check how push
 * messages reach the user. The first lets home start PushService, builds that service from the
 * captured start intent, and waits for the notification, the unread badge and the detail intent
 * that the notification's click starts. The second opens XGMessageActivity with a view link whose
 * custom query parameter carries the message JSON, then reads the last activity it started. Both
 * tests compare the detail intent's action with module 2028's package name plus .ui.DetailAction,
 * and check its objid extra.
 */
package cn.oa.android.app.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.XGMessageActivity;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.user.AppModule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** The push service home starts, its notifications and their clicks; the push vendor's deep link. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class PushJobsTest {

    /**
     * Upper bound in milliseconds passed to each StartHost.await in this class.
     */
    private static final long WAIT = 15000;

    /**
     * JUnit applies the rule around each test; the first test edits its server's store before home
     * is opened.
     */
    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    /**
     * Home starts PushService; its poll of apigetpushlist notifies the new message, AppReceiver hands
     * the unread count to the side menu, and the notification's click opens the module's detail.
     */
    @Test
    public void pushListNotifiesAndClickOpensModule() throws Exception {
        // Must run before home opens so that exactly one unread message remains, which is what the
        // single notification and a badge of 1 below depend on.
        host.server.store().markRead(9001, 5001, 1); // only the workflow message is new
        MainActivity home = StartHost.home();
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started services in order; the loop discards those for other classes
        // until PushService's intent turns up or the queue runs out and returns null.
        Intent start = shadowOf(app).getNextStartedService();
        while (start != null && !PushService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertNotNull("home starts the push service", start);
        // Robolectric does not run a started service by itself, so the service is built from the
        // recorded intent and given start id 1.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check needs exactly one notification, so a second one would keep it false until WAIT
        // expires.
        assertTrue("notified", StartHost.await(() -> shadowOf(nm).getAllNotifications().size() == 1, WAIT));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("李四提交了请假申请", shadowOf(n).getContentTitle().toString());
        final Button badge = home.findViewById(R.id.btnMsgCount);
        assertTrue("unread badge", StartHost.await(() -> "1".equals(badge.getText().toString()), WAIT));

        shadowOf(app).checkActivities(false); // the workflow module's screens are not in this program
        // Sending the PendingIntent does what a tap on the notification would; the test then
        // expects the notification to be gone and the detail screen to have been started.
        n.contentIntent.send();
        assertTrue(StartHost.await(() -> shadowOf(nm).getAllNotifications().isEmpty(), WAIT));
        Intent detail = shadowOf(app).getNextStartedActivity();
        // The expected action is built from module code 2028's package name rather than a fixed
        // string.
        assertEquals(AppModule.ModuleCode.valueOf(2028L).packageName() + ".ui.DetailAction", detail.getAction());
        assertEquals(401L, detail.getLongExtra("objid", 0));
        service.destroy();
    }

    /** A push vendor's notification link opens XGMessageActivity, which opens the message's module detail. */
    @Test
    public void deepLinkOpensModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(false);
        // The JSON is URL-encoded into the custom parameter; objid 402 differs from the push
        // list's 401, so the assertion shows that the value came from this link.
        String custom = "{\"type\":1,\"data\":[{\"moduleid\":2028,\"objid\":402,\"title\":\"请审批\"}]}";
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xgscheme://com.xg.push/notify_detail?custom=" + Uri.encode(custom)));
        XGMessageActivity screen = (XGMessageActivity) StartHost.open(link);
        // Waiting for the screen to finish gives it time to start the detail screen before the
        // recorded starts are read.
        assertTrue(StartHost.await(() -> screen.isFinishing(), WAIT));
        Intent detail = null;
        // Drains every recorded start and keeps the last one; if nothing was started, detail stays
        // null and the assertion below throws a NullPointerException.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            detail = i;
        }
        assertEquals(AppModule.ModuleCode.valueOf(2028L).packageName() + ".ui.DetailAction", detail.getAction());
        assertEquals(402L, detail.getLongExtra("objid", 0));
    }
}
