/*
 * Drives the about screen and the upgrade screen against the stub server that the rule starts
 * before each test. Check update first toasts the latest-version text; once a release for this
 * client's type is added to the server's store, the same tap starts an intent carrying that
 * release's url. The two upgrade tests share pageAsksToUpdate. It stores a release, opens the
 * upgrade screen on the release's log page and calls the page's script bridge by reflection. It
 * also registers a package installer, so that the install intent the dialog starts can resolve.
 */
package cn.oa.android.app.ui.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.ui.home.AboutActivity;
import cn.oa.android.app.ui.home.FeedBackActivity;
import cn.oa.android.app.ui.home.MainActivity;
import cn.oa.android.app.ui.home.UpGradeActivity;
import cn.oa.android.app.ui.home.UpdateLogActivity;
import cn.oa.android.api.types.UpdateResultInfo;
import com.google.gson.Gson;
import cn.oa.android.app.util.UIHelper;
import cn.oa.android.app.v3.R;
import cn.oa.android.support.app.AppContextBase;
import oa.OaStore;
import oa.OaStubServer;
import oa.usercentre.UserCentreApi;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** Check update (apiupgrade), update log, feedback, the APK upgrade screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class, qualifiers = "w360dp-h640dp")
public class AboutTest {

    /**
     * Assigned by the rule's consumer before each test body runs, so store() always refers to the
     * server of the current test.
     */
    private OaStubServer server;
    @Rule
    public final TestRule stub = AccountScreens.stubServer(s -> server = s);

    @Test
    public void checkUpdateAndLog() {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        StartHost.tapMenuRow(home, home.getString(R.string.slidingmenu_about));
        AboutActivity about = AccountScreens.next();

        // No release is stored yet, so this first check must end in the latest-version toast and
        // start no screen.
        UserTouch.tap(about.findViewById(R.id.layCheckUpdate));
        FormsSession.await("up to date", () -> about.getString(R.string.latest_version).equals(ShadowToast.getTextOfLatestToast()),
                AccountScreens.WAIT);
        // The release's identify must equal the client type the app sends, or the server's check
        // would not match it to this client.
        OaStore.Release release = new OaStore.Release();
        release.identify = AppContextBase.getInstance().getClientType();
        release.version = "9.0.0";
        release.url = "http://app.example/download/oa-9.0.0.html";
        release.log = "新版本";
        server.store().addRelease(release);
        UserTouch.tap(about.findViewById(R.id.layCheckUpdate));
        // Peeking leaves the intent queued, so getNextStartedActivity below still receives it.
        FormsSession.await("the update page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                AccountScreens.WAIT);
        Intent update = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.oa.android.app.AuthenticationTipsAction", update.getAction());
        assertEquals(release.url, update.getStringExtra("url"));

        UserTouch.tap(about.findViewById(R.id.layUpdateLog));
        UpdateLogActivity log = AccountScreens.next();
        // The log screen's page is the first WebView found under its decor view.
        WebView page = ComponentScreens.find(log.getWindow().getDecorView(), WebView.class).get(0);
        // The page url is loaded asynchronously, so this waits until the shadow WebView has
        // recorded one.
        FormsSession.await("the log page", () -> shadowOf(page).getLastLoadedUrl() != null, AccountScreens.WAIT);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/mobile/sys/page/updatelog"));
    }

    /** Feedback from the about screen: an empty opinion is asked for. */
    @Test
    public void feedbackAsksForContent() {
        MainActivity home = AccountScreens.home("zhangsan", "zs123456");
        StartHost.tapMenuRow(home, home.getString(R.string.slidingmenu_about));
        AboutActivity about = AccountScreens.next();
        UserTouch.tap(about.findViewById(R.id.layFeedback));
        FeedBackActivity feedback = AccountScreens.next();
        // The submit button is found by its text, and nothing is typed first, so the opinion is
        // empty.
        UserTouch.tap(FormsSession.withText(feedback.getWindow().getDecorView(), "提交"));
        assertEquals(feedback.getString(R.string.idea_empty), ShadowToast.getTextOfLatestToast());
        // An empty opinion only toasts; the feedback screen stays open.
        assertFalse(feedback.isFinishing());
    }

    /** The upgrade screen: the page's forced update asks to upgrade, downloads the package and opens the installer. */
    @Test
    public void upgradeScreenDownloadsThePackage() throws Exception {
        // A force value of 1 makes the page's request a forced update.
        UpGradeActivity upgrade = pageAsksToUpdate(1);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the main looper 100 ms forward so the screen's delayed posts run before the
        // dialog's button is tapped.
        AccountScreens.idleFor(100);
        UserTouch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = AccountScreens.started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The download is written as OAcn.apk at the root of external storage, which
        // pageAsksToUpdate reports as mounted. Its text starts with the stub server's package
        // content for this identify and version 9.0.0.
        File file = new File(Environment.getExternalStorageDirectory(), "OAcn.apk");
        String identify = AppContextBase.getInstance().getClientType();
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("OA client " + identify + " 9.0.0"));
        assertTrue(upgrade.isFinishing());
    }

    /** The page's optional update asks to upgrade (升级 or 取消), and 升级 downloads the package and opens the installer. */
    @Test
    public void optionalUpdateAsksToUpgrade() throws Exception {
        // A force value of 0 makes the request optional, so the dialog offers both buttons.
        UpGradeActivity upgrade = pageAsksToUpdate(0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        AccountScreens.idleFor(100);
        assertEquals("升级", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        UserTouch.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent install = AccountScreens.started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(upgrade.isFinishing());
    }

    /** Opens the upgrade screen on a new release's log page, whose script asks for an update (forced or not) of the stored package. */
    private UpGradeActivity pageAsksToUpdate(int force) throws Exception {
        // One client type ties together the stored release, the page url and the package url.
        String identify = AppContextBase.getInstance().getClientType();
        OaStore.Release release = new OaStore.Release();
        release.identify = identify;
        release.version = "9.0.0";
        release.log = "新版本";
        server.store().addRelease(release);
        // The package is saved under external storage, so the storage state is set to mounted
        // before the download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String pageUrl = "http://app.example/mobile/sys/page/updatelog?identify=" + identify + "&curver=9.0.0";
        Activity caller = ComponentScreens.caller();
        // The UpdateResultInfo is parsed from JSON that holds only the page url.
        UIHelper.pushUpdateActivity(caller, new Gson().fromJson("{\"url\":\"" + pageUrl + "\"}", UpdateResultInfo.class), false);
        UpGradeActivity upgrade = ComponentScreens.started(caller);
        WebView page = ComponentScreens.find(upgrade.getWindow().getDecorView(), WebView.class).get(0);
        // The upgrade screen must load exactly the url it was given.
        assertEquals(pageUrl, shadowOf(page).getLastLoadedUrl());

        // The package url points directly at the stub server's host and port. Its query names the
        // same identify and version as the stored release.
        String apk = "http://" + server.host() + ":" + server.port() + UserCentreApi.PACKAGE_PATH + "?identify=" + identify + "&version=9.0.0";
        Object bridge = shadowOf(page).getJavascriptInterface("update");
        // The object registered as "update" stands in for the page's script. Its checkupdate(int,
        // int, String) is found reflectively, and setAccessible lets the call proceed whatever the
        // bridge class's visibility.
        Method checkupdate = bridge.getClass().getMethod("checkupdate", int.class, int.class, String.class);
        checkupdate.setAccessible(true);
        checkupdate.invoke(bridge, force, 1, apk);
        // The installer is registered before the caller taps the dialog's positive button, which
        // is the step that starts the install intent.
        installer();
        return upgrade;
    }

    /** The device's package installer, which opens APK files. */
    private static void installer() throws Exception {
        // Robolectric's package manager knows no installer by default. Adding one with a VIEW,
        // DEFAULT, content-scheme, APK-type filter lets the install intent resolve to an activity.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, filter);
    }
}
