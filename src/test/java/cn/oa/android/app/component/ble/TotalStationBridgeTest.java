package cn.oa.android.app.component.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ble.bluelib.manage.BlueManager;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.support.app.FoundationTestApp;

/** W5: a line measured by a paired total station reaches the page through the tsblue bridge, cut by its flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class TotalStationBridgeTest {

    @Test
    public void measuredLineReachesThePageAndIsCutByFlag() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = "00:11:22:33:44:55";
        shadowOf(adapter.getRemoteDevice(mac)).setBondState(BluetoothDevice.BOND_BONDED);
        Activity caller = ComponentScreens.caller();
        shadowOf((LocationManager) caller.getSystemService(Activity.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/survey/page/index", true, false, false);
        WebViewActivity a = ComponentScreens.started(caller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowWebView web = shadowOf((WebView) a.getWebViewFragment().getWebView());
        Object tsblue = web.getJavascriptInterface("tsblue");
        tsblue.getClass().getMethod("fineNearBlue", String.class, String.class, String.class).invoke(tsblue, "onConn", "onLine", "onScan");
        tsblue.getClass().getMethod("connectBlue", String.class).invoke(tsblue, mac);

        Field f = BlueManager.class.getDeclaredField("socket");
        f.setAccessible(true);
        BlueManager blue = BlueManager.getInstance(a);
        FormsSession.await("connected", () -> {
            try {
                return f.get(blue) != null && web.getLastEvaluatedJavascript() != null
                        && web.getLastEvaluatedJavascript().startsWith("javascript:onConn(");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        OutputStream device = shadowOf((BluetoothSocket) f.get(blue)).getInputStreamFeeder();
        device.write("PT7 X1203.456 Y88.120 Z5.003\r\n".getBytes(StandardCharsets.US_ASCII));
        device.flush();
        FormsSession.await("line", () -> "javascript:onLine('PT7 X1203.456 Y88.120 Z5.003')".equals(web.getLastEvaluatedJavascript()), 10000);

        tsblue.getClass().getMethod("getDataByFlag", String.class, String.class, String.class).invoke(tsblue, "PT7 X1203.456 Y88.120 Z5.003", "Y", "onFlag");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onFlag('Y88.120')", web.getLastEvaluatedJavascript());
        // the last field has no blank after it: the part from the flag on
        tsblue.getClass().getMethod("getDataByFlag", String.class, String.class, String.class).invoke(tsblue, "PT7 X1203.456 Y88.120 Z5.003", "Z", "onFlag");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onFlag('Z5.003')", web.getLastEvaluatedJavascript());
    }
}
