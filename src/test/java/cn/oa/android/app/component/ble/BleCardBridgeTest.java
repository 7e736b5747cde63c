package cn.oa.android.app.component.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;

import cn.oa.android.app.component.ComponentScreens;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.ble.card.GYBleManager;
import cn.oa.android.app.component.ui.WebViewActivity;
import cn.oa.android.support.app.FoundationTestApp;

/** W5: a card swiped on the Bluetooth reader reaches the page through the blecard bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FoundationTestApp.class)
public class BleCardBridgeTest {

    @Test
    public void cardNumberFromTheReaderReachesThePage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity caller = ComponentScreens.caller();
        UIHelper.pushWebViewActivity(caller, "http://oa.app.example/html/card/page/index", true, false, false);
        WebViewActivity a = ComponentScreens.started(caller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WebView view = (WebView) a.getWebViewFragment().getWebView();
        ShadowWebView web = shadowOf(view);
        Object blecard = web.getJavascriptInterface("blecard");
        blecard.getClass().getMethod("fineNearBle", String.class, String.class, String.class).invoke(blecard, "onConn", "onCard", "onScan");
        blecard.getClass().getMethod("connectBle", String.class).invoke(blecard, "00:11:22:33:AA:BB");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        Field f = GYBleManager.class.getDeclaredField("gatt");
        f.setAccessible(true);
        BluetoothGatt gatt = (BluetoothGatt) f.get(GYBleManager.getInstance(a));
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onConn('1004')", web.getLastEvaluatedJavascript());

        BluetoothGattCharacteristic card = new BluetoothGattCharacteristic(
                UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        card.setValue("0012345678\r\n".getBytes(StandardCharsets.US_ASCII));
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, card);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("javascript:onCard('0012345678')", web.getLastEvaluatedJavascript());
        assertEquals("0012345678", blecard.getClass().getMethod("getNum").invoke(blecard));
    }
}
