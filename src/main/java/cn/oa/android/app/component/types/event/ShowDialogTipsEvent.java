/*
 * Carries a title and a message for a dialog along with the what code. encUrl has a getter, but
 * the constructor does not assign it.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class ShowDialogTipsEvent extends EventBase {
    String title;
    String msg;
    String encUrl;

    public String getEncUrl() {
        return encUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Title and message are stored as given, so either may be null.
     */
    public ShowDialogTipsEvent(int what,String title,String msg) {
        super(what);
        this.title = title;
        this.msg = msg;
    }
}
