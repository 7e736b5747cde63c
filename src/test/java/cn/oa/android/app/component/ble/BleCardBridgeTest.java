/*
 * Drives the blecard bridge object of the portal page through reflection, standing in for both the
 * page's JavaScript and the card reader's Bluetooth stack. Each step feeds the app one event (a
 * scan hit, a GATT connection, a characteristic notification) and then waits for the JavaScript
 * the app evaluates in reply. The steps must run in this order, scan, connect, card, because each
 * event only reaches the app once the step before has registered the callback or opened the GATT
 * connection it arrives on.
 */
package cn.oa.android.app.component.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.oa.android.app.StartHost;
import cn.oa.android.app.StartTestApp;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ui.webview.PortalPage;

/** The portal page finds the Bluetooth card reader, connects to it and gets the swiped card's number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTestApp.class)
public class BleCardBridgeTest {

    @Rule
    public final StartHost.ServerRule host = new StartHost.ServerRule();

    @Test
    public void readerFoundConnectedAndCardNumberReachThePage() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The shadow adapter has to report itself enabled before the page asks for a scan.
        shadowOf(adapter).setEnabled(true);
        PortalPage portal = PortalPage.open();
        Object blecard = portal.bridge("blecard");
        // Looked up by name with three String parameters: the names of the page's callbacks for
        // connection state, card number and scan hits, passed in that order on the next line.
        Method find = blecard.getClass().getMethod("fineNearBle", String.class, String.class, String.class);
        // join() returns once the call has run, so the assertion after it only polls for the
        // page's reply.
        PortalPage.call(() -> invoke(find, blecard, "onConn", "onCard", "onScan")).join();
        assertTrue("scan started: " + portal.sent(), StartHost.await(() -> "javascript:onConn('2001')".equals(portal.sent()), 5000));
        // the reader advertises nearby
        BluetoothDevice reader = adapter.getRemoteDevice("00:11:22:33:AA:BB");
        shadowOf(reader).setName("GY-Card");
        shadowOf(reader).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // Every registered scan callback gets the hit (signal -40, timestamp 0), so the test works
        // whichever callback the app registered.
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(0, new ScanResult(reader, null, -40, 0L));
        }
        assertTrue(portal.sent(), StartHost.await(() -> "javascript:onScan('GY-Card','00:11:22:33:AA:BB','2')".equals(portal.sent()), 5000));

        // the search ends and the app connects the reader it found
        Field f = GYBleManager.class.getDeclaredField("gatt");
        // The field is private; the await below polls it on the singleton for up to 10 s until the
        // app has stored its GATT connection.
        f.setAccessible(true);
        assertTrue("connecting", StartHost.await(() -> gattOf(f) != null, 10000));
        BluetoothGatt gatt = gattOf(f);
        // Reports a successful connection through the callback the app itself handed over when it
        // connected.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(portal.sent(), StartHost.await(() -> "javascript:onConn('1004')".equals(portal.sent()), 5000));

        // A notifying characteristic with the 0000ffe1 UUID carries the swiped number; its value
        // ends in CR LF, and both the page call and getNum give the ten digits without that
        // ending.
        BluetoothGattCharacteristic card = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        card.setValue("0012345678\r\n".getBytes(StandardCharsets.US_ASCII));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, card);
        assertTrue(portal.sent(), StartHost.await(() -> "javascript:onCard('0012345678')".equals(portal.sent()), 5000));
        assertEquals("0012345678", blecard.getClass().getMethod("getNum").invoke(blecard));
    }

    private static BluetoothGatt gattOf(Field f) {
        try {
            // Reads the field on the instance getInstance(null) returns; it stays null until the
            // app connects.
            return (BluetoothGatt) f.get(GYBleManager.getInstance(null));
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static void invoke(Method m, Object target, Object... args) {
        // Turns any reflection failure into an AssertionError, so the test fails with the cause
        // kept.
        try {
            m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
