/*
 * Declares thirteen enum constants naming login progress and results, logout, local login,
 * relogin, PC online state and PC kick results.
 */
package cn.oa.android.support.app.im.event;

//登录消息
public enum LoginEvent
{
    NONE,
    LOGINING,

    LOGIN_OK,
    LOGIN_INNER_FAILED,
    LOGIN_AUTH_FAILED,

    LOGIN_OUT,

    LOCAL_LOGIN_SUCCESS,
    LOCAL_LOGIN_MSG_SERVICE,
    RELOGIN_SUCCESS,

    PC_ONLINE,
    PC_OFFLINE,

    KICK_PC_SUCCESS,
    KICK_PC_FAILED;
}
