/*
 * Exercises two location services against the test server's location stub. Before each test the
 * app is brought to home, the stub is registered, and the device is placed at the check-in test's
 * fixed coordinates. The first test starts the site-posting service for 77 and expects one post at
 * once, then advances the main looper past the countdown. It then expects a second post, a done
 * event, a first countdown event of 59 and a stored flag under post_site77. The second test
 * schedules the track alarm, runs the service from that alarm's saved intent, and waits for a
 * saved point carrying the latitude.
 */
package cn.oa.android.app.component.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.checkin.CheckInTest;
import cn.oa.android.app.component.types.event.CheckLoadEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.component.util.Tools;
import cn.oa.android.support.app.AppContextBase;
import oa.locate.LocateApi;

/** The site-posting service posts the device's site at once and again when its 60 s countdown ends; the track alarm's service saves points. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class PostSiteServiceTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    private LocateApi locate;

    /** Receives the service's countdown and done events. */
    public static class Events {
        public final List<CheckLoadEvent> got = new ArrayList<>();

        public void onEvent(CheckLoadEvent e) {
            got.add(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        StartHost.home();
        locate = new LocateApi(host.server);
        locate.register();
        CheckInTest.placeDevice(CheckInTest.LAT, CheckInTest.LNG, "天安门", "北京市东城区东长安街");
    }

    @Test
    public void sitePostedAtOnceAndAgainAfterTheCountdown() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        AppContextBase.getInstance().getEventBus().register(events);
        // the services the app started at its start and login (push, IM) are not this one
        while (shadowOf(app).getNextStartedService() != null) {
        }
        PostSiteService.startService(app, 77, false);
        // Robolectric only records the start request. The intent is taken here, and the service is
        // built with it and given one start command by hand.
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<PostSiteService> service = Robolectric.buildService(PostSiteService.class, start).create().startCommand(0, 1);
        FormsSession.await("first post", () -> locate.sites().size() == 1, 10000);
        // The record must begin with 5001, then 77, then the two coordinates, all colon-separated;
        // whatever follows the last colon is not checked. The assertion message is the record
        // itself, so a failure shows what was actually posted.
        assertTrue(locate.sites().get(0), locate.sites().get(0).startsWith("5001:77:" + CheckInTest.LAT + ":" + CheckInTest.LNG + ":"));

        // Idling 61 s of virtual time runs every main-looper task that falls due within that span.
        // That covers the 60 s countdown with one second to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        FormsSession.await("post after the countdown", () -> locate.sites().size() == 2, 10000);
        FormsSession.await("done event", () -> events.got.stream().anyMatch(e -> e.what == CheckLoadEvent.WHAT_FIFTH), 10000);
        // The first recorded event carries 59, one below the 60 s countdown.
        assertEquals(59, events.got.get(0).getTime());
        // The flag is read with an empty default, so an unset key fails the comparison as ""
        // rather than as null.
        assertEquals("true", SharedPreferencesUtils.getParam(app, "post_site77", ""));
        service.destroy();
    }

    @Test
    public void trackAlarmStartsTheTrackServiceThatSavesPoints() {
        Application app = RuntimeEnvironment.getApplication();
        // The trigger is set to seconds since the epoch plus 60, one minute ahead. The test never
        // waits for the alarm: it takes the scheduled PendingIntent's saved intent and starts the
        // service with it directly.
        Tools.startTrackServiceAlarm(app, System.currentTimeMillis() / 1000 + 60);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Intent start = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(TrackLogginService.class, start).create().startCommand(0, 1);
        FormsSession.await("track point", () -> !locate.trackPoints().isEmpty(), 10000);
        // Checking the point's JSON text for "lat": followed by the latitude shows the point was
        // taken at the placed position.
        assertTrue(locate.trackPoints().get(0), locate.trackPoints().get(0).contains("\"lat\":" + CheckInTest.LAT));
    }
}
