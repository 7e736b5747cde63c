/*
 * Holds two unread counters, one for work messages and one for short messages and notes, which can
 * be changed after construction through setters.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.lib.api.types.BaseInfo;

public class UnReadNumsEvent extends BaseInfo {

    private int msgNums;// 短信、留言未读数

    private int pmsNums;// 工作消息未读数

    /**
     * The parameter order is pmsNums first and msgNums second, which is the reverse of the field
     * declaration order, so callers must pass the work-message count first.
     */
    public UnReadNumsEvent(int pmsNums, int msgNums) {
        this.pmsNums = pmsNums;
        this.msgNums = msgNums;
    }

    public int getMsgNums() {
        return msgNums;
    }

    public int getPmsNums() {
        return pmsNums;
    }

    public void setMsgNums(int msgNums) {
        this.msgNums = msgNums;
    }

    public void setPmsNums(int pmsNums) {
        this.pmsNums = pmsNums;
    }

}
