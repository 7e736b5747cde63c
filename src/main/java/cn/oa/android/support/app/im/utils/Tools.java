/*
 * Static IM helpers that each pull shared state from app singletons: the user info and job queue
 * in AppContextBase, the per-login ConfigurationSp store, and the member lookup in ColleagueModel.
 */
package cn.oa.android.support.app.im.utils;

import android.content.Context;
import android.os.Build;

import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.api.IMSubmitLogJob;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.MessageBase;
import cn.oa.android.support.app.im.manager.IMLoginManager;
import cn.oa.android.support.app.im.model.ConfigurationSp;
import cn.oa.android.support.app.im.protocol.helper.EntityChangeEngine;
import cn.oa.android.support.app.model.ColleagueModel;
import cn.oa.android.support.app.util.PhoneTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * IM 公共方法
 */
public class Tools {

    /** 未命名的群用前几个成员的名字做群名 */
    private static final int GROUP_NAME_MEMBERS = 6;

    /**
     * 推送通知文字：发送人名字加消息摘要
     */
    public static String getNotifyName(MessageBase msg) {
        // The name comes from the UserInfo held by AppContextBase, not from the message; with no
        // user or no name the text starts with ": ".
        UserInfo userInfo = AppContextBase.getInstance().getUserInfo();
        String name = userInfo == null || userInfo.getUsername() == null ? "" : userInfo.getUsername();
        return name + ": " + msg.getMessageDisplay();
    }

    /**
     * 把 IM 的异常提交到日志收集服务（后台任务，需要网络）
     */
    public static void submitPostLog(Context context, String errorContent) {
        HashMap<String, String> deviceInfo = new HashMap<String, String>();
        // Device id, model and app version travel with each report under fixed keys.
        deviceInfo.put("mieino", PhoneTools.getDeviceId(context));
        deviceInfo.put("mobilemodel", Build.MODEL);
        deviceInfo.put("oaversion", PhoneTools.getVersionName(context));
        // Only queues the job; the call returns before anything is sent.
        AppContextBase.getInstance().getJobManager().addJobInBackground(new IMSubmitLogJob(deviceInfo, errorContent));
    }

    /**
     * 保存会话的免打扰设置
     *
     * @param flag 1 打开免打扰，2 关闭
     */
    public static void setDisturbSp(Context context, long sessionId, int flag, int sessionType) {
        String sessionKey = EntityChangeEngine.getSessionKey(sessionId, sessionType);
        // Stored per login id and per session key built from id and type. Any flag other than
        // disturbOn, not just 2, stores false.
        ConfigurationSp.getInstance(context, IMLoginManager.getInstance().getLoginId())
                .setCfg(sessionKey, ConfigurationSp.CfgDimension.NOTIFICATION, flag == SysConstant.DisturbType.disturbOn);
    }

    /**
     * 用前几个成员的名字拼成群名，如 "张三、李四、王五"
     */
    public static String getGroupName(List<Long> userIds) {
        List<Long> ids = new ArrayList<Long>();
        // Only the first six ids are looked up; ten members give a name built from at most six.
        for (int i = 0; i < userIds.size() && i < GROUP_NAME_MEMBERS; i++) {
            ids.add(userIds.get(i));
        }
        StringBuilder name = new StringBuilder();
        List<MemberInfo> members = ColleagueModel.getInstance().loadMemberListByUsers(ids);
        if (members != null) {
            // Names follow the order of the returned member list, and ids with no member record
            // add nothing. An empty or null result gives an empty string.
            for (MemberInfo member : members) {
                if (name.length() > 0) {
                    name.append("、");
                }
                name.append(member.getProfname());
            }
        }
        return name.toString();
    }
}
