/*
 * Checks the start path when the server's store holds a guide for this client type. The splash
 * screen leads to the welcome screen, whose pager holds one page per guide image plus one more.
 * The button on the last page carries the configured text, opens login, and the welcome screen
 * finishes. The rule starts the server and hands it to the field, so the guide is added before the
 * splash activity is built.
 */
package cn.oa.android.app.ui.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import cn.oa.android.app.SplashScreenActivity;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.app.ui.welcome.WelcomeActivity;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import oa.OaStore;
import oa.OaStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A guide configured for the client opens the guide pages at start; their button goes to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class GuideTest {

    /**
     * Set by the rule's callback before each test runs; the test body reads and fills its store.
     */
    private OaStubServer server;
    @Rule
    public final TestRule stub = AccountScreens.stubServer(s -> server = s);

    @Test
    public void guidePagesThenLogin() {
        OaStore.Guide guide = new OaStore.Guide();
        // The guide is matched against the client type, so it takes the app's own value.
        guide.verId = AppContextBase.getInstance().getClientType();
        guide.images.add("http://app.example/guide/1.png");
        guide.images.add("http://app.example/guide/2.png");
        guide.btnData.addProperty("text", "立即体验");
        server.store().addGuide(guide);

        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        WelcomeActivity welcome = AccountScreens.next();
        ViewPager pager = ComponentScreens.find(welcome.getWindow().getDecorView(), ViewPager.class).get(0);
        // Two images give three pages, so the count includes one page beyond the images.
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps to index 2, the last page, with no animation; the short idle lets the page settle
        // before its button is looked up.
        pager.setCurrentItem(2, false);
        AccountScreens.idleFor(100);
        Button go = welcome.findViewById(R.id.bt_login);
        assertEquals("立即体验", go.getText().toString());
        UserTouch.tap(go);
        Activity next = AccountScreens.next();
        assertTrue(next instanceof LoginActivity);
        assertTrue(welcome.isFinishing());
    }
}
