// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), whose registration and aliases live on Xiaomi's servers:
// the registration id (made once per app id and kept) and the aliases are kept in the app's preferences "mipush";
// each command's result goes to the app's PushMessageReceiver as the SDK sends it (see PushMessageReceiver). A
// registration without app id or app key fails authentication (70000002), as it does with the SDK.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    private static final long SUCCESS = 0;
    private static final long ERROR_AUTHERICATION_ERROR = 70000002;
    private static final long ERROR_NOT_REGISTERED = 70000001;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * The configuration argument is ignored here, so options such as geoEnable have no effect,
     * unlike in the SDK's registration.
     */
    public static void registerPush(Context context, String appId, String appKey, PushConfiguration configuration) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.log("register failed: app id or app key is empty");
            sendCommand(context, PushMessageReceiver.TYPE_REGISTER_RESULT, COMMAND_REGISTER, new ArrayList<String>(),
                    ERROR_AUTHERICATION_ERROR, "app id or app key is empty");
            return;
        }
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regid_" + appId, null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("regid_" + appId, regId).putString("regid", regId).apply();
        Logger.log("register succeeded: " + regId);
        List<String> arguments = new ArrayList<String>(Arrays.asList(regId));
        sendCommand(context, PushMessageReceiver.TYPE_REGISTER_RESULT, COMMAND_REGISTER, arguments, SUCCESS, null);
        sendCommand(context, PushMessageReceiver.TYPE_COMMAND_RESULT, COMMAND_REGISTER, arguments, SUCCESS, null);
    }

    /**
     * Private in this stub, while the SDK's MiPushClient.getRegId is a public method apps call for
     * their registration id.
     */
    private static String getRegId(Context context) {
        return prefs(context).getString("regid", null);
    }

    /**
     * The category argument is ignored and never reaches the command result, unlike the SDK, whose
     * command messages carry it back through getCategory.
     */
    public static void setAlias(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        List<String> arguments = new ArrayList<String>(Arrays.asList(alias));
        if (getRegId(context) == null) {
            sendCommand(context, PushMessageReceiver.TYPE_COMMAND_RESULT, COMMAND_SET_ALIAS, arguments, ERROR_NOT_REGISTERED, "not registered");
            return;
        }
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        aliases.add(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
        sendCommand(context, PushMessageReceiver.TYPE_COMMAND_RESULT, COMMAND_SET_ALIAS, arguments, SUCCESS, null);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        Set<String> aliases = new HashSet<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
        aliases.remove(alias);
        prefs(context).edit().putStringSet("aliases", aliases).apply();
        sendCommand(context, PushMessageReceiver.TYPE_COMMAND_RESULT, COMMAND_UNSET_ALIAS,
                new ArrayList<String>(Arrays.asList(alias)), SUCCESS, null);
    }

    public static List<String> getAllAlias(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("aliases", new HashSet<String>()));
    }

    private static void sendCommand(Context context, int type, String command, List<String> arguments, long resultCode, String reason) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                new MiPushCommandMessage(command, arguments, resultCode, reason));
        context.sendBroadcast(intent);
    }
}
