/*
 * Job event for tab data: the constructor stores its second argument as tabId, and tabIndex stays
 * 0 unless set afterwards.
 */
package cn.oa.android.support.app.job.event;

/**
 * 一些tab拉取数据事件
 */
public class FetchTabDataEvent extends EventBase {
    public long tabId;
    public int tabIndex;

    public FetchTabDataEvent(int what, long formId) {
        super(what);
        this.tabId = formId;
    }
}
