/*
 * Runs the GPS check-in screen against the stub server's locate and upload APIs, with the device's
 * fix, geocoder answer, media store and camera all set up through Robolectric shadows. setUp
 * registers both APIs and places the device before logging zhangsan in, so every test starts on
 * home with a fix at LAT, LNG and a known address. Helpers open the screen with a rule point, take
 * a photo through a stand-alone camera activity and submit a remark. The tests then read what the
 * server stored, what toast was shown or what result the screen handed back.
 */
package cn.oa.android.app.component.checkin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.UserTouch;
import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.checkin.ui.CheckInActivity;
import cn.oa.android.app.component.checkin.ui.CheckLocInfo;
import cn.oa.android.support.app.AppData;
import cn.oa.android.support.app.QueryOnlyProvider;
import cn.oa.android.support.app.dao.LocationInfo;
import cn.oa.android.support.app.user.LoginConfig;
import oa.locate.LocateApi;
import oa.components.ComponentsApi;
import standin.DeviceLocation;

/** The GPS check-in screen locates, takes a photo and a remark, and submits (apiadd + the photo's upload). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInTest {
    /**
     * The fix every test starts from; CheckInRecordTest posts its check-in at this same point.
     */
    public static final double LAT = 39.908692, LNG = 116.397477;

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    LocateApi locate;
    ComponentsApi uploads;
    /** home after zhangsan's login */
    Activity home;

    @Before
    public void setUp() throws Exception {
        locate = new LocateApi(host.server);
        locate.register();
        uploads = new ComponentsApi(host.server);
        uploads.register();
        // The device is placed before login, so the screen finds a fix and an address as soon as
        // it opens.
        placeDevice(LAT, LNG, "天安门", "北京市东城区东长安街");
        home = ComponentScreens.home("zhangsan", "zs123456");
    }

    /** The device's GPS fix and what the geocoder says is there. */
    public static void placeDevice(double lat, double lng, String name, String line) {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted to the application before any location is read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address a = new Address(Locale.CHINA);
        a.setFeatureName(name);
        a.setAddressLine(0, line);
        a.setLatitude(lat);
        a.setLongitude(lng);
        // The geocoder shadow answers lookups with this single address; its address line is what
        // the screen shows in tvLoc and what the server stores as addr.
        shadowOf(DeviceLocation.geocoder(app)).setFromLocation(Collections.singletonList(a));
    }

    /** The check-in screen as the check-in module opens it, with a rule point and range. */
    CheckInActivity open(double ruleLat, double ruleLng, double range) {
        // The range becomes the rule's error distance; the tests compare the fix against this rule
        // point and range.
        CheckLocInfo rule = new CheckLocInfo();
        rule.setLat(ruleLat);
        rule.setLng(ruleLng);
        rule.setErrorDistance(range);
        // Opens the screen for a result under REQUEST_CODE_1590, with an empty list and an empty
        // string for the other arguments; idle() then runs posted work so tvLoc is filled before
        // the screen is returned.
        UIHelper.startCheckInActivity(home, rule, new ArrayList<>(), "", UIHelper.CheckIn.REQUEST_CODE_1590);
        CheckInActivity a = ComponentScreens.started(home);
        ComponentScreens.idle();
        return a;
    }

    /** The user taps the remark field, types the remark, scrolls down to the submit button and taps it. */
    static void submit(Activity a, String remark) {
        // The field is tapped before its text is set, as a user would focus it; dragUp by 200 then
        // brings the submit button into view before it is tapped.
        UserTouch.tap(a.findViewById(R.id.etMsg));
        ((EditText) a.findViewById(R.id.etMsg)).setText(remark);
        ComponentScreens.dragUp(a.findViewById(R.id.scrollView), 200);
        UserTouch.tap(a.findViewById(R.id.btnSubmit));
    }

    /** The device's media store: it indexes the file the app hands the camera and opens it for the camera to write. */
    public static class Media extends QueryOnlyProvider {
        /**
         * Shared between call and openFile: openFile opens whatever file the last call indexed, so
         * call must come first.
         */
        static File indexed;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The argument is taken as the path of the file to index; the answer is always the
            // same content URI, with id 1, under EXTRA_STREAM.
            indexed = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(indexed, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Query answers with no cursor; only call and openFile are served.
            return null;
        }
    }

    /**
     * The user scrolls down to the photo, taps it and 拍照 (on a device the app hands the camera a file); the
     * camera writes its photo at the address the capture asked for and hands RESULT_OK back to the request.
     */
    static byte[] takePhoto(Activity a) throws Exception {
        // Mounted external storage, a device brand and the media provider under
        // MediaStore.AUTHORITY make up the device the app hands its file to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBuild.setBrand("xiaomi");
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // the device's camera app
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        // The camera is registered with an IMAGE_CAPTURE filter in the default category, so the
        // app's capture intent resolves to an activity.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ComponentScreens.dragUp(a.findViewById(R.id.scrollView), 200);
        UserTouch.tap(a.findViewById(R.id.ivPhoto));
        FormsSession.tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
        // The output URI is read from the request as delivered; the photo is then written there
        // through the content resolver.
        Uri output = ComponentScreens.delivered(asked).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 16 by 16 bitmap compressed to JPEG at quality 90 serves as the photo; its bytes are
        // returned for comparison with the upload.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            out.write(photo.toByteArray());
        }
        // RESULT_OK comes with no data intent, so the app has only the output URI to find the
        // photo.
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
        // Waits until the photo view holds a drawable, meaning the app has loaded the file.
        assertTrue("photo shown", StartHost.await(() -> ((ImageView) a.findViewById(R.id.ivPhoto)).getDrawable() != null, 10000));
        return photo.toByteArray();
    }

    @Test
    public void checkInInsideTheRangeIsSubmittedWithPhotoAndRemark() throws Exception {
        // The rule point lies 0.0005 degrees of latitude north of the fix, about 56 m (a degree of
        // latitude is about 111 km). That is inside the 200 m range, so the address shows with no
        // distance prefix.
        CheckInActivity a = open(LAT + 0.0005, LNG, 200);
        TextView loc = a.findViewById(R.id.tvLoc);
        assertTrue(loc.getText().toString(), loc.getText().toString().startsWith("北京市东城区东长安街"));

        byte[] photo = takePhoto(a);
        submit(a, "拜访客户");
        // Waits up to 15 s for the stub server to record the posted check-in.
        assertTrue("check-in posted", StartHost.await(() -> !locate.checkIns().isEmpty(), 15000));

        LocateApi.CheckIn c = locate.checkIns().get(0);
        assertEquals(LAT, c.lat, 1e-9);
        assertEquals(LNG, c.lng, 1e-9);
        assertEquals("拜访客户", c.remark);
        assertEquals("北京市东城区东长安街", c.addr);
        // attid is parsed as the key of the uploaded file, whose bytes must equal the photo byte
        // for byte.
        ComponentsApi.StoredFile att = uploads.files.get(Long.parseLong(c.attid));
        assertArrayEquals(photo, att.data.toByteArray());
        // a main-mode success opens the customer module's home, which is not part of this program
        assertTrue("module home tried", StartHost.await(
                () -> a.getString(R.string.oa_not_install_module).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Out of the rule's range the address gets the red distance prefix (the code refuses nothing); with no fix it refuses to submit. */
    @Test
    public void outOfRangeShowsTheDistanceAndNoFixIsNotSubmitted() throws Exception {
        LoginConfig.setMapType(RuntimeEnvironment.getApplication(), AppData.MapVendor.Baidu);
        // Seen from the fix, this rule point is 0.0054 degrees north (about 605 m) and 0.0134
        // degrees east (about 1.15 km at this latitude), some 1.3 km in all. That is past the 200
        // m range and past 1 km, as the prefix shows.
        CheckInActivity far = open(39.914136, 116.410855, 200);
        TextView loc = far.findViewById(R.id.tvLoc);
        assertTrue(loc.getText().toString(), loc.getText().toString().startsWith("  >1km    北京市东城区东长安街"));

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known fix makes the next screen open without a location.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        CheckInActivity none = open(LAT, LNG, 200);
        String noFix = none.getString(R.string.check_getlocerror);
        assertEquals(noFix, ((TextView) none.findViewById(R.id.tvLoc)).getText().toString());
        // Submitting with no fix only shows the error toast and posts nothing.
        submit(none, "");
        assertEquals(noFix, ShadowToast.getTextOfLatestToast());
        assertTrue(locate.checkIns().isEmpty());
    }

    /** From a form (not the main screen) the saved record goes back to the form with its field and rule flag. */
    @Test
    public void formCheckInHandsTheSavedRecordBack() throws Exception {
        // This overload takes the form field f1, false, the fix's coordinates, null and request
        // code 911; once the server has saved the record, the screen finishes itself.
        UIHelper.startCheckInActivity(home, "f1", false, LAT, LNG, null, 911);
        CheckInActivity a = ComponentScreens.started(home);
        ComponentScreens.idle();
        submit(a, "");
        assertTrue("record handed back", StartHost.await(a::isFinishing, 15000));
        Intent back = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("f1", back.getStringExtra("formitem"));
        // The default of true makes this check meaningful: the extra must be present and set to
        // false.
        assertEquals(false, back.getBooleanExtra("rule_error", true));
        LocationInfo info = (LocationInfo) back.getSerializableExtra("LocationInfo");
        // The record handed back carries the locaid the server gave the first stored check-in.
        assertEquals(locate.checkIns().get(0).locaid, (long) info.getLocaid());
        assertEquals("北京市东城区东长安街", info.getAddr());
    }
}
