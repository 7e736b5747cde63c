/*
 * Declares three enum constants: NONE, SUCCESS and DISABLE.
 */
package cn.oa.android.support.app.im.event;

//重连信令
public enum ReconnectEvent
{
    NONE,
    SUCCESS,
    DISABLE
}
