package cn.oa.android.app.component.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.oa.android.api.model.PushMessageModel;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.component.types.PushMessageInfo;
import cn.oa.android.support.app.AppContextBase;

import java.util.UUID;

/**
 * 推送通知的点击与移除:点击打开对应模块的详情,点击或移除都删除保存的推送消息;
 * 以及系统消息、工作消息未读数的清零.
 */
public class NotifyUtils {

    public static final String ACTION_NOTIFICATION_CLICK = "cn.oa.android.app.NotificationClick";
    public static final String ACTION_NOTIFICATION_REMOVE = "cn.oa.android.app.NotificationRemove";

    /** 系统消息、工作消息在消息列表中的类型码 */
    private static final int SYS_MESSAGE_CODE = 111;
    private static final int PMS_MESSAGE_CODE = 112;

    /** 只处理本进程发出的点击意图 */
    private static final String TOKEN = UUID.randomUUID().toString();
    private static boolean registered;

    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !TOKEN.equals(intent.getStringExtra("token"))) {
                return;
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
            long moduleid = intent.getLongExtra("moduleId", 0);
            long objid = intent.getLongExtra("objId", 0);
            PushMessageModel.getInstance().deletePushMessage(moduleid, objid);
            if (ACTION_NOTIFICATION_CLICK.equals(intent.getAction())) {
                Intent detail = UIHelper.getNotificationIntent((int) moduleid, objid, intent.getStringExtra("objIdData"));
                detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(detail);
            }
        }
    };

    /**
     * 注册处理通知点击、移除的广播(只注册一次)
     */
    public static synchronized void initRegisterReceiver(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NOTIFICATION_CLICK);
        filter.addAction(ACTION_NOTIFICATION_REMOVE);
        Context app = context.getApplicationContext();
        app.registerReceiver(RECEIVER, filter);
        registered = true;
    }

    /**
     * 通知被点击(click为true)或移除时发出的广播意图
     */
    public static Intent getClickIntent(PushMessageInfo messageInfo, boolean click) {
        Intent intent = new Intent(click ? ACTION_NOTIFICATION_CLICK : ACTION_NOTIFICATION_REMOVE);
        intent.setPackage(AppContextBase.getInstance().getPackageName());
        intent.putExtra("moduleId", messageInfo.getModuleid());
        intent.putExtra("objId", messageInfo.getObjid());
        intent.putExtra("objIdData", messageInfo.getObjid_data());
        intent.putExtra("token", TOKEN);
        return intent;
    }

    /**
     * 打开系统消息或工作消息后,清零其未读数
     */
    public static void updateSysPms(Activity activity, int code) {
        if (code == SYS_MESSAGE_CODE) {
            SharedPreferencesUtils.setParam(activity, SharedPreferencesUtils.SYS_MESSAGE_NUM, 0);
        } else if (code == PMS_MESSAGE_CODE) {
            SharedPreferencesUtils.setParam(activity, SharedPreferencesUtils.PMS_MESSAGE_NUM, 0);
        }
    }
}
