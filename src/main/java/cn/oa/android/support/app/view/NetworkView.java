/*
 * Shows a strip while the device has no usable network and hides it once a connection is back;
 * tapping the strip opens the system wireless settings. Construction inflates the layout hidden,
 * starts a connectivity listener and registers the view on the app's event bus. On API 21 and up a
 * NetworkCallback judges the state through isAvailable and posts a NetworkChangeEvent; below 21 a
 * broadcast receiver posts the event and also messages the handler directly. onEventMainThread
 * turns each event into a handler message that shows or hides the view, and detaching from the
 * window undoes the receiver, callback and bus registrations.
 */
package cn.oa.android.support.app.view;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.lib.global.AppData;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.R;
import cn.oa.android.support.app.event.NetworkChangeEvent;
import cn.oa.android.support.app.util.Log;
import cn.oa.android.support.app.util.PhoneTools;

public class NetworkView extends LinearLayout {
    /**
     * Context given to the constructor; it is used to inflate the layout, start the settings
     * screen, reach ConnectivityManager and register or unregister the receiver.
     */
    private Context context;
    private LinearLayout networkLayout;
    /**
     * Set only on the pre-Lollipop path, so onDestroy checks it for null before unregistering.
     */
    private BroadcastReceiver networkReceiver;

    public NetworkView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public NetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Runs from both constructors after context is assigned; the field initializers for handler
     * and networkCallback have already run by then, so onListenerNetwork can register them.
     */
    private void init() {
        // With a non-null root and attachToRoot true, inflate returns the root, so view is this
        // NetworkView and the next line hides the whole view until an event reports no connection.
        View view = LayoutInflater.from(context).inflate(R.layout.oa_connectivity_top_view, this, true);
        view.setVisibility(GONE);
        networkLayout = (LinearLayout) view.findViewById(R.id.layNetWork);
        networkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                context.startActivity(intent);
            }
        });

        TextView tvNetWork = (TextView) view.findViewById(R.id.tvNetWork);
        tvNetWork.setText(context.getResources().getString(R.string.oa_loading));
        // Registration happens here only, in construction, so once onDetachedFromWindow has undone
        // it a re-attached view receives no further updates.
        onListenerNetwork();

        // Registration failures are swallowed; the isRegistered check stops a second register call
        // for the same instance.
        try {
            if (!AppContextBase.getInstance().getEventBus().isRegistered(this)) {
                AppContextBase.getInstance().getEventBus().register(this);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps message codes to visibility: 1 shows the strip (offline), 2 hides it (online), and any
     * other code is ignored. The no-argument Handler binds to the Looper of the thread that builds
     * the view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setVisibility(VISIBLE);
                    break;
                case 2:
                    setVisibility(GONE);
                    break;
            }
        }

    };

    /**
     * Each callback posts NetworkChangeEvent with the same first argument 2; the connected flag
     * comes from isAvailable, not from the Network passed in.
     */
    public ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback(){
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.d("NetworkView.isConnected");
            boolean connected = isAvailable(context);
            Log.d("NetworkView.isConnected."+connected);
            if(AppData.DEBUG)
                Log.d("NetworkView.isConnected." + connected+",type:"+ PhoneTools.getConnectNetworkType(context));
            AppContextBase.getInstance().getEventBus().post(new NetworkChangeEvent(2, connected));
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Only validated networks post an event, and that event is always connected=true;
            // capability changes without validation post nothing.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.d("NetworkView.onCapabilitiesChanged --->wifi网络已连接");
                } else {
                    Log.d("NetworkView.onCapabilitiesChanged --->移动网络已连接");
                }
                AppContextBase.getInstance().getEventBus().post(new NetworkChangeEvent(2, true));
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.d("NetworkView.disConnected");
            // On onLost another network may still be active, so isAvailable is asked again instead
            // of reporting false outright.
            boolean connected = isAvailable(context);
            Log.d("NetworkView.disConnected."+connected);
            if(AppData.DEBUG)
                Log.d("NetworkView.disConnected." + connected+",type:"+ PhoneTools.getConnectNetworkType(context));
            AppContextBase.getInstance().getEventBus().post(new NetworkChangeEvent(2, connected));
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.d("NetworkView.isUnavailable");
            boolean connected = isAvailable(context);
            Log.d("NetworkView.disConnected."+connected);
            if(AppData.DEBUG)
                Log.d("NetworkView.disConnected." + connected+",type:"+ PhoneTools.getConnectNetworkType(context));
            AppContextBase.getInstance().getEventBus().post(new NetworkChangeEvent(2, connected));
        }
    };

    /**
     * Checks in order: all three NetworkInfo null gives false; an active network decides alone;
     * then wifi, then mobile state; then two PhoneTools checks. Example: active null, wifi
     * DISCONNECTED, mobile CONNECTING returns true from the mobile branch.
     */
    private boolean isAvailable(Context ctx) {
        Log.d("NetworkView.isAvailable");
        ConnectivityManager cManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cManager.getActiveNetworkInfo();
        Log.d("NetworkView.activeNetworkInfo:"+activeNetworkInfo);
        NetworkInfo wifiNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Log.d("NetworkView.wifi:"+wifiNetworkInfo);
        NetworkInfo mobileNetworkInfo = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        Log.d("NetworkView.mobile:"+mobileNetworkInfo);
        if (activeNetworkInfo == null && wifiNetworkInfo == null && mobileNetworkInfo == null) {
            Log.d("NetworkView.false 'cause activeNetworkInfo is null");
            return false;
        }
        // An active network of type wifi, mobile or ethernet counts as connected without looking
        // at its state; any other active type returns false, and the later checks are skipped.
        if (activeNetworkInfo != null) {
            switch (activeNetworkInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_ETHERNET:
                    Log.d("NetworkView.connected.true");
                    return true;
            }
            Log.d("NetworkView.false 'cause of type");
            return false;
        }
        if(wifiNetworkInfo!=null){
            NetworkInfo.State wifiState=wifiNetworkInfo.getState();
            // CONNECTING is treated the same as CONNECTED, so a link still coming up already hides
            // the strip.
            if(wifiState!=null && (wifiState==NetworkInfo.State.CONNECTED|| wifiState==NetworkInfo.State.CONNECTING)){
                Log.d("NetworkView.wifi.connected.true");
                return true;
            }
        }
        if(mobileNetworkInfo!=null){
            NetworkInfo.State mobileState=mobileNetworkInfo.getState();
            if(mobileState!=null && (mobileState==NetworkInfo.State.CONNECTED|| mobileState==NetworkInfo.State.CONNECTING)){
                Log.d("NetworkView.mobile.connected.true");
                return true;
            }
        }
        // Fall back to PhoneTools' own reachability checks
        boolean conn = PhoneTools.isNetworkOnline(ctx);
        // isNetSystemUsable is consulted only when isNetworkOnline reports false; the result of
        // whichever ran last is returned.
        if(!conn){
            conn = PhoneTools.isNetSystemUsable(ctx);
        }
        Log.d("NetworkView.false 'cause activeNetworkInfo is "+conn);
        return conn;
    }

    /**
     * Each release sits in its own try block so a failure in one still lets the others run;
     * unregisterNetworkCallback throws IllegalArgumentException for a callback that was never
     * registered, as on the pre-Lollipop path.
     */
    public void onDestroy() {
        if (networkReceiver != null) {
            try {
                context.unregisterReceiver(networkReceiver);
            } catch (Exception e) {
            }
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
        }
        try {
            AppContextBase.getInstance().getEventBus().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ties listener lifetime to window attachment; exceptions are printed and
        // super.onDetachedFromWindow still runs.
        try {
            onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetachedFromWindow();
    }


    /**
     * Connected maps to message 2 (hide) and disconnected to 1 (show).
     */
    public void onEventMainThread(NetworkChangeEvent event) {
        handler.sendEmptyMessage(event.connected ? 2 : 1);
    }


    /**
     * API 21 and up registers networkCallback with a default NetworkRequest; older versions use a
     * broadcast receiver instead.
     */
    public void onListenerNetwork() {
        int sdkVersion = Build.VERSION.SDK_INT;
        Log.d("NetworkView.onListenerNetwork.SDK_INT:"+sdkVersion+",LOLLIPOP:21");
        if(sdkVersion >=Build.VERSION_CODES.LOLLIPOP){
            Log.d("NetworkView.onListenerNetwork.go");
            final NetworkRequest request=new NetworkRequest.Builder().build();
            final ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(connectivityManager!=null){
                // When checkPhonePermission returns true the callback is registered at once;
                // otherwise the listener's onAllowed registers it.
                if(PhoneTools.checkPhonePermission(context, new PhoneTools.PermissionListener() {
                    @Override
                    public void onAllowed() {
                        connectivityManager.registerNetworkCallback(request,networkCallback);
                    }
                },Manifest.permission.ACCESS_NETWORK_STATE)){
                    connectivityManager.registerNetworkCallback(request,networkCallback);
                }
            }
        }
        else{
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only CONNECTIVITY_ACTION is acted on, although the filter also passes the
                    // two wifi actions.
                    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        boolean connected = PhoneTools.isNetAvailable(context);
                        Log.d("NetworkView.isConnected:"+connected);
                        // Updates visibility directly and also posts the event, so
                        // onEventMainThread sends the same message a second time.
                        handler.sendEmptyMessage(connected ? 2 : 1);
                        AppContextBase.getInstance().getEventBus().post(new NetworkChangeEvent(2, connected));
                    }
                }
            };
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, mFilter);
        }
    }
}
