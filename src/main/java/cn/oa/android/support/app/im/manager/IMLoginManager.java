/*
 * Drives the login to the message server. login asks the socket manager to connect, and the socket
 * manager calls back onMsgServerConnected, onMsgServerConnectFailed or onMsgServerDisconnected;
 * the login reply decides which sticky LoginEvent is posted. The volatile flags kickout and
 * loginOut gate both login and the reconnect manager, which reads them before scheduling.
 * everLogined and localLogined choose between the first-login, local-login and relogin events.
 * Failures and disconnects all go to IMReconnectManager.scheduleReconnect, which later calls login
 * again.
 */
package cn.oa.android.support.app.im.manager;

import android.os.Build;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.api.types.UserInfo;
import cn.oa.android.support.app.im.callback.Packetlistener;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.event.LoginEvent;
import cn.oa.android.support.app.im.event.SocketEvent;
import cn.oa.android.support.app.im.protocol.IMBaseDefine;
import cn.oa.android.support.app.im.protocol.IMLogin;
import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.util.PhoneTools;

/**
 * 登录消息服务器：连上 socket 后发送登录请求，按结果发出 LoginEvent；
 * 被踢下线或退出登录后不再自动登录。
 */
public class IMLoginManager extends IMManager {
    private Logger logger = Logger.getLogger(IMLoginManager.class);
    private static IMLoginManager instance = new IMLoginManager();

    private volatile long loginId;
    private volatile long enterpriseNo;
    /** 被服务器踢下线 */
    private volatile boolean kickout = false;
    /** 主动退出登录 */
    private volatile boolean loginOut = true;
    /** 本次登录已经成功过一次，之后的登录都是重连 */
    private volatile boolean everLogined = false;
    /** 连接失败时已经用本地数据登录过 */
    private volatile boolean localLogined = false;

    public static IMLoginManager getInstance() {
        if (null == instance) instance = new IMLoginManager();
        return instance;
    }

    @Override
    public void doOnStart() {
        // A user number of zero or below means no account is stored, so the service start does
        // nothing; a kick-out stays in force across restarts until setKickout(false) is called.
        if (AppContextBase.getInstance().getUserNo() <= 0 || kickout) {
            logger.d("login#doOnStart skipped, no user or kicked out");
            return;
        }
        // Clearing loginOut here is what re-enables login and reconnection after an earlier logOut
        // or reset.
        loginOut = false;
        login();
    }

    /**
     * 连接消息服务器，连上后发送登录请求
     */
    public void login() {
        if (loginOut || kickout) {
            return;
        }
        // An open socket is left as it is, so a scheduled reconnect that fires after the
        // connection has already come back ends here.
        if (IMSocketManager.getInstance().isSocketConnect()) {
            return;
        }
        triggerEvent(LoginEvent.LOGINING);
        IMSocketManager.getInstance().connectMsgServer();
    }

    public void onMsgServerConnected() {
        long userNo = AppContextBase.getInstance().getUserNo();
        long entNo = AppContextBase.getInstance().getEnterpriseNo();
        UserInfo userInfo = AppContextBase.getInstance().getUserInfo();
        // A missing user info or auth code falls back to an empty string instead of null, so the
        // request can still be built.
        String token = userInfo == null || userInfo.getAuthcode() == null ? "" : userInfo.getAuthcode();
        String deviceFlag = PhoneTools.getDeviceId(context);
        IMLogin.IMLoginReq loginReq = IMLogin.IMLoginReq.newBuilder().clear()
                .setVersion(PhoneTools.getVersionCode(context))
                .setType((byte) 1)
                .setEnterpriseno(entNo)
                .setUserno(userNo)
                .setToken(token)
                .setDeviceid((byte) SysConstant.ClientType.ANDROID.value())
                .setDeviceFlag(deviceFlag == null ? "" : deviceFlag)
                .setDeviceName(Build.MODEL == null ? "" : Build.MODEL)
                .build();
        IMSocketManager.getInstance().sendRequest(loginReq, IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_USERLOGIN, new Packetlistener() {
            @Override
            public void onSuccess(Object response) {
                // The reply is parsed here, on the socket reader thread, which is the thread that
                // calls onSuccess.
                onRepMsgServerLogin(IMLogin.IMLoginRsp.parseFrom((DataBuffer) response));
            }

            @Override
            public void onFaild() {
                onLoginFailed();
            }

            @Override
            public void onTimeout() {
                // A timeout also drops the socket; the disconnect callback asks for a reconnect
                // too, which the reconnect manager ignores because one is already pending.
                onLoginFailed();
                IMSocketManager.getInstance().disconnectMsgServer();
            }
        });
    }

    private void onRepMsgServerLogin(IMLogin.IMLoginRsp loginRsp) {
        // A non-zero result is a refusal. The socket is reset, which closes it without the
        // disconnect callback, so no reconnect is scheduled.
        if (loginRsp.getResult() != 0) {
            logger.e("login#msg server refused, result:%d", loginRsp.getResult());
            triggerEvent(LoginEvent.LOGIN_AUTH_FAILED);
            IMSocketManager.getInstance().reset();
            return;
        }
        loginId = loginRsp.getUserno();
        enterpriseNo = loginRsp.getEnterpriseno();
        logger.i("login#msg server login ok, user:%d", loginId);
        // The first success after reset posts LOGIN_OK, or LOCAL_LOGIN_MSG_SERVICE if the UI
        // already entered on local data. Any later success is a reconnect and posts
        // LOCAL_LOGIN_MSG_SERVICE and then RELOGIN_SUCCESS.
        if (!everLogined) {
            everLogined = true;
            if (localLogined) {
                triggerEvent(LoginEvent.LOCAL_LOGIN_MSG_SERVICE);
            } else {
                triggerEvent(LoginEvent.LOGIN_OK);
            }
        } else {
            triggerEvent(LoginEvent.LOCAL_LOGIN_MSG_SERVICE);
            triggerEvent(LoginEvent.RELOGIN_SUCCESS);
        }
        IMMessageManager.getInstance().sendMsgDisturbList(getEnterpriseNo(), getLoginId());
    }

    private void onLoginFailed() {
        triggerEvent(LoginEvent.LOGIN_INNER_FAILED);
        IMReconnectManager.getInstance().scheduleReconnect();
    }

    /**
     * 连接不上时先用本地数据登录，界面可以离线查看；网络恢复后由重连完成登录
     */
    public void onMsgServerConnectFailed() {
        // Only the first failed connect before any successful login posts LOCAL_LOGIN_SUCCESS;
        // localLogined stops later failures from posting it again, while every failure still
        // schedules a retry.
        if (!everLogined && !localLogined && !loginOut) {
            localLogined = true;
            triggerEvent(LoginEvent.LOCAL_LOGIN_SUCCESS);
        }
        IMReconnectManager.getInstance().scheduleReconnect();
    }

    public void onMsgServerDisconnected() {
        logger.d("login#msg server disconnected");
        IMReconnectManager.getInstance().scheduleReconnect();
    }

    public void onKickout(IMLogin.IMKickUserNotify notify) {
        logger.i("login#kicked out, reason:%d", notify.getReason());
        // Setting the flag before the reset makes login and scheduleReconnect refuse from now on;
        // the reset closes the socket without a disconnect callback.
        setKickout(true);
        IMSocketManager.getInstance().reset();
        AppContextBase.getInstance().getEventBus().postSticky(SocketEvent.KICKOUT);
    }

    public boolean isKickout() {
        return kickout;
    }

    public void setKickout(boolean kickout) {
        this.kickout = kickout;
    }

    public boolean isLoginOut() {
        return loginOut;
    }

    public void logOut() {
        logger.i("login#logOut");
        if (IMSocketManager.getInstance().isSocketConnect()) {
            // Sent only while connected and without a listener, so nothing waits for a reply.
            IMSocketManager.getInstance().sendRequest(IMLogin.IMLogoutReq.newBuilder().build(),
                    IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_LOGINOUT);
        }
        // From here on, login returns at once and scheduleReconnect posts ReconnectEvent.DISABLE
        // instead of retrying.
        loginOut = true;
        triggerEvent(LoginEvent.LOGIN_OUT);
    }

    public long getLoginId() {
        // Until a login reply stores the server's user number, this falls back to the number held
        // by the app context; getEnterpriseNo does the same.
        return loginId > 0 ? loginId : AppContextBase.getInstance().getUserNo();
    }

    public long getEnterpriseNo() {
        return enterpriseNo > 0 ? enterpriseNo : AppContextBase.getInstance().getEnterpriseNo();
    }

    /**
     * Posting sticky keeps the last event for subscribers that register later.
     */
    private void triggerEvent(LoginEvent event) {
        AppContextBase.getInstance().getEventBus().postSticky(event);
    }

    @Override
    public void reset() {
        // kickout is left untouched, so a kick-out survives reset; loginOut goes back to true, so
        // nothing logs in until doOnStart runs again.
        loginId = 0;
        enterpriseNo = 0;
        everLogined = false;
        localLogined = false;
        loginOut = true;
    }
}
