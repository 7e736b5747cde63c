/*
 * Chat update event: it carries a what code plus three int indexes that mark an update range and a
 * single message to delete. The indexes are set through setters after construction.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class ChatEvent extends EventBase {
    public static final int WHAT_FIRST = 24861;
    public static final int WHAT_SECOND = 24862;
    public static final int WHAT_THIRD = 24863;
    private int endIndex;//更新结束索引
    private int startIndex;//更新开始索引
    private int delectIndex;//删除某条消息，索引


    public int getDelectIndex() {
        return delectIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setDelectIndex(int delectIndex) {
        this.delectIndex = delectIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Every index starts at 0 until its setter runs, so 0 cannot be told apart from "not set".
     */
    public ChatEvent(int what) {
        super(what);
    }
}
