/*
 * Declares two enum constants, USER_INFO_OK and USER_INFO_UPDATE.
 */
package cn.oa.android.support.app.im.event;

//用户信息消息
public enum UserInfoEvent
{
    USER_INFO_OK,
    USER_INFO_UPDATE
}
