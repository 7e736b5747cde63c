package cn.oa.android.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.oa.android.app.component.types.event.UnReadNumsEvent;
import cn.oa.android.app.component.util.SharedPreferencesUtils;
import cn.oa.android.app.ui.user.LoginActivity;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.util.Log;

public class AppReceiver  extends BroadcastReceiver{

    public final static String logTag="AppReceiver";
    public final static String newMsgAction="cn.oa.getNewMsg";
    public final static String newMsgExtraKey="newMsgEvent";


    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.getLogger().i(logTag,"全局广播"+intent.getAction());
        if ("cn.oa.stopService".equals(intent.getAction())) {
            Intent loginIntent = new Intent(context.getApplicationContext(),
                    LoginActivity.class);
            loginIntent.putExtra("comefrom", "service");
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(
                    loginIntent);
            System.exit(0);
        }else if(newMsgAction.equals(intent.getAction())){//收到新消息事件
            Log.i("chx","收到广播");
            UnReadNumsEvent event=(UnReadNumsEvent) intent.getSerializableExtra(newMsgExtraKey);
            if(event!=null) {
                AppContextBase.getInstance().getEventBus().post(event);
                int oldSysNum= (Integer) SharedPreferencesUtils.getParam(context,"sys_messgae_num",0);
                int oldPmsNum= (Integer) SharedPreferencesUtils.getParam(context,"pms_message_num",0);
                int sysNum=oldSysNum+event.getMsgNums();
                int pmsNum=oldPmsNum+event.getPmsNums();
                SharedPreferencesUtils.setParam(context,"sys_messgae_num",sysNum>99?99:sysNum);
                SharedPreferencesUtils.setParam(context,"pms_message_num",pmsNum>99?99:pmsNum);
            }
        }
    }


}
