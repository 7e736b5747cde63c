/*
 * Runs the tsblue bridge of the portal page against a shadow Bluetooth socket. The page's calls go
 * in by reflection, a measured line is written into the socket's input as the total station would
 * send it, and each check reads the JavaScript the web view evaluated last. The wait for the
 * connection reads BlueManager's private socket field, and that same socket then carries the line,
 * so nothing can be written before the connection is up.
 */
package cn.oa.android.app.component.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.FormsSession;
import cn.oa.android.app.component.ble.bluelib.manage.BlueManager;
import cn.oa.android.app.component.ui.webview.PortalPage;

/** A line measured by a paired total station reaches the portal page through the tsblue bridge, cut by its flag. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class TotalStationBridgeTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void measuredLineReachesThePageAndIsCutByFlag() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        String mac = "00:11:22:33:44:55";
        // Only the bond state is set: connectBlue is given this address directly, with no scan hit
        // needed.
        shadowOf(adapter.getRemoteDevice(mac)).setBondState(BluetoothDevice.BOND_BONDED);
        PortalPage portal = PortalPage.open();
        Activity a = portal.home;
        // GPS is switched on through the home screen's LocationManager before the bridge runs.
        shadowOf((LocationManager) a.getSystemService(Activity.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowWebView web = shadowOf(portal.view);
        Object tsblue = portal.bridge("tsblue");
        // Both calls run inside one PortalPage.call: the search hands over the callback names
        // onConn, onLine and onScan, then connectBlue opens the socket to the bonded device.
        PortalPage.call(() -> {
            try {
                tsblue.getClass().getMethod("fineNearBlue", String.class, String.class, String.class).invoke(tsblue, "onConn", "onLine", "onScan");
                tsblue.getClass().getMethod("connectBlue", String.class).invoke(tsblue, mac);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }).join();

        Field f = BlueManager.class.getDeclaredField("socket");
        f.setAccessible(true);
        BlueManager blue = BlueManager.getInstance(a);
        // Holds until the socket field is set and the page has had an onConn call, whatever code
        // that call carries.
        FormsSession.await("connected", () -> {
            try {
                return f.get(blue) != null && web.getLastEvaluatedJavascript() != null
                        && web.getLastEvaluatedJavascript().startsWith("javascript:onConn(");
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 10000);
        // Bytes written to the feeder show up on the socket's input stream as if the device had
        // sent them.
        OutputStream device = shadowOf((BluetoothSocket) f.get(blue)).getInputStreamFeeder();
        // The line ends in CR LF; onLine receives it with that ending removed.
        device.write("PT7 X1203.456 Y88.120 Z5.003\r\n".getBytes(StandardCharsets.US_ASCII));
        device.flush();
        FormsSession.await("line", () -> "javascript:onLine('PT7 X1203.456 Y88.120 Z5.003')".equals(web.getLastEvaluatedJavascript()), 10000);

        // Invoked directly rather than through PortalPage.call; for flag Y, onFlag gets the field
        // that starts at Y and stops before the next blank, Y88.120.
        tsblue.getClass().getMethod("getDataByFlag", String.class, String.class, String.class).invoke(tsblue, "PT7 X1203.456 Y88.120 Z5.003", "Y", "onFlag");
        // Lets 200 ms of posted main-looper work run before the last evaluated script is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onFlag('Y88.120')", web.getLastEvaluatedJavascript());
        // the last field has no blank after it: the part from the flag on
        tsblue.getClass().getMethod("getDataByFlag", String.class, String.class, String.class).invoke(tsblue, "PT7 X1203.456 Y88.120 Z5.003", "Z", "onFlag");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onFlag('Z5.003')", web.getLastEvaluatedJavascript());
    }
}
