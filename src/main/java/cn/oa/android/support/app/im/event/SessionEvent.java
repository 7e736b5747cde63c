/*
 * Declares four enum constants: three for recent-session list results and updates, plus
 * SET_SESSION_TOP.
 */
package cn.oa.android.support.app.im.event;

//会话信令
public enum SessionEvent
{
    RECENT_SESSION_LIST_SUCCESS,
    RECENT_SESSION_LIST_FAILURE,
    RECENT_SESSION_LIST_UPDATE,
    // 通知列表页把与该联系人的会话置顶
    SET_SESSION_TOP;
}
