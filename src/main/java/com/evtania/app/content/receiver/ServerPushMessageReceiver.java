/*
 * Receives Xiaomi push callbacks and records command results and message routing fields in
 * instance fields. Pass-through messages are turned into an activity launch. A successful
 * registration result starts a server registration. That step reads the server address,
 * participant code and token from the "docflow_settings" preferences and sets the participant code
 * as the push alias. It then posts the device's details and push registration ID to the server's
 * "api/recipients" endpoint. Message content flows from onReceivePassThroughMessage, URL-decoded,
 * into WebLinksInvokerActivity as the "json" extra.
 */
package com.evtania.app.content.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.evtania.app.networking.NetworkingLib;
import com.evtania.app.networking.common.Priority;
import com.evtania.app.networking.error.ANError;
import com.evtania.app.networking.interfaces.OkHttpResponseAndParsedRequestListener;
import com.evtania.app.utils.AndroidDeviceInfo;
import com.evtania.app.utils.OkHttpClients;
import com.evtania.app.vm.DeviceVendor;
import com.evtania.app.vm.Recipient;
import com.evtania.app.vm.RecipientResolve;
import com.evtania.app.web.WebLinksInvokerActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Response;

/**
 * 接收来自小米PUSH的推送消息
 */
public class ServerPushMessageReceiver extends PushMessageReceiver {
    public static final String LOG_TAG = "示例应用";
    private String regId;
    private String alias;
    private String topic;
    private String userAccount;
    private String acceptTimeStart;
    private String acceptTimeEnd;
    private String content;
    private String pendingTitle;
    private String pendingDescription;
    private long lastReceivedTime = -1;

    /**
     * Maps a manufacturer name to a vendor by case-insensitive substring match, checked in order,
     * so the first match wins. For example, "HUAWEI" gives HUAWEI and an unlisted maker gives
     * OTHER_ANDROID. Because "zte" is tested before "nubia", a name containing both maps to ZTE.
     */
    private DeviceVendor detectVendor(String deviceMaker) {
        String lowerName = deviceMaker.toLowerCase();
        if(lowerName.contains("huawei")) {
            return DeviceVendor.HUAWEI;
        } else if(lowerName.contains("vivo")) {
            return DeviceVendor.VIVO;
        } else if(lowerName.contains("oppo")) {
            return DeviceVendor.OPPO;
        } else if(lowerName.contains("xiaomi")) {
            return DeviceVendor.XIAOMI;
        } else if(lowerName.contains("lenovo")) {
            return DeviceVendor.LENOVO;
        } else if(lowerName.contains("samsung")) {
            return DeviceVendor.SAMSUNG;
        } else if(lowerName.contains("meizu")) {
            return DeviceVendor.MEIZU;
        } else if(lowerName.contains("zte")) {
            return DeviceVendor.ZTE;
        } else if(lowerName.contains("nubia")) {
            return DeviceVendor.ZTE_NUBIA;
        } else {
            return DeviceVendor.OTHER_ANDROID;
        }
    }

    /**
     * Called from onReceiveRegisterResult with the push registration ID as participantName, which
     * is stored as the recipient's registration ID. A missing server address or participant code
     * stops here with an error log, and no request is sent.
     */
    private void registerRecipient(Context context, String participantName) {
        SharedPreferences settings = context.getSharedPreferences("docflow_settings", Context.MODE_PRIVATE);

        String serverAddress = settings.getString("server", null);
        if(serverAddress == null) {
            Log.e(LOG_TAG, "invalid server address");
            return;
        }

        // Ensures exactly one slash before the path, e.g. a stored value "srv" becomes "srv/" and
        // the request goes to "srv/api/recipients".
        if(!serverAddress.endsWith("/")) {
            serverAddress += "/";
        }

        String participantCode = settings.getString("participant", null);
        if(participantCode == null) {
            Log.e(LOG_TAG, "invalid participant");
            return;
        }

        // When no token was saved, a fixed default is used and persisted, so later registrations
        // reuse it.
        String oauthToken = settings.getString("token", null);
        if(oauthToken == null) {
            oauthToken = "**********************************************************";
            settings.edit().putString("token", oauthToken).apply();
        }

        // The participant code becomes the push alias and is also sent as the recipient's alias,
        // so the server can address this device by participant.
        MiPushClient.setAlias(context, participantCode, null);

        AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo(context);

        String deviceFingerprint = deviceInfo.getFingerprint();
        // Device settings are joined with semicolons as manufacturer;model;brand;OS version;SDK
        // version.
        String deviceSetting = deviceInfo.getManufacturer()
                + ";" + deviceInfo.getModel()
                + ";" + deviceInfo.getBrand()
                + ";" + deviceInfo.getOsVersion()
                + ";" + deviceInfo.getSdkVersion();

        Recipient recipientVM = new Recipient();
        recipientVM.setDeviceSettings(deviceSetting);
        recipientVM.setParticipant(participantCode);
        recipientVM.setDeviceFingerprint(deviceFingerprint);
        recipientVM.setRegistrationId(participantName);
        recipientVM.setAlias(participantCode);
        recipientVM.setRemark("N/A");
        recipientVM.setVendor(detectVendor(deviceInfo.getManufacturer()));

        RecipientResolve resolveData = new RecipientResolve();
        resolveData.setRecipient(recipientVM);
        resolveData.setToken(oauthToken);

        // The JSON body is the recipient plus token, sent with immediate priority and no response
        // caching; the reply is parsed into a Recipient.
        NetworkingLib.post(serverAddress + "api/recipients")
                .setPriority(Priority.IMMEDIATE)
                .doNotCacheResponse()
                .addApplicationJsonBody(resolveData)
                .setOkHttpClient(OkHttpClients.newClient(10, 10, 10, true))
                .build()
                .getAsOkHttpResponseAndObject(Recipient.class, new OkHttpResponseAndParsedRequestListener<Recipient>() {
                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; there is no retry, so the server learns of
                        // this device only on a later successful register result.
                        Log.e(LOG_TAG, "recipient resolve failed: " + anError.getErrorDetail());
                    }

                    @Override
                    public void onResponse(Response response, Recipient recipientVM) {
                        String stringBuilder = "recipient resolved: " +
                                recipientVM.getId() +
                                ", " +
                                recipientVM.getAlias();
                    }
                });
    }

    /**
     * Stores the first argument, and the second for accept-time, only when the result code is 0.
     * Failed or unrecognised commands leave every field unchanged.
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                regId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0) {
                alias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0) {
                topic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0) {
                acceptTimeStart = cmdArg1;
                acceptTimeEnd = cmdArg2;
            }
        }
    }

    /**
     * Only one routing field is updated, by precedence: topic, then alias, then user account,
     * whichever is first non-empty.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }
    }

    /**
     * Unlike the notification callbacks, this one also opens an activity for every pass-through
     * message received.
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // jsonurlencoded
        content = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            topic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            alias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            userAccount = message.getUserAccount();
        }

        try {
            // UTF-8 is always supported by Java, so the catch is not expected to run; if it did,
            // the undecoded content would be passed on.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // ignore
        }

        Intent docflowIntent = new Intent(context, WebLinksInvokerActivity.class);
        docflowIntent.putExtra("json", content);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        docflowIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        docflowIntent.setAction(Intent.ACTION_VIEW);

        context.startActivity(docflowIntent);
    }

    /**
     * Only a successful "register" result triggers recipient registration, and it does so again on
     * each such result.
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0) {
                regId = cmdArg1;
                registerRecipient(context, cmdArg1);
            }
        }
    }
}
