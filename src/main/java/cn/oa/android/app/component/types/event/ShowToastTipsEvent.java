/*
 * Carries a toast message along with the what code. encUrl has a getter, but the constructor does
 * not assign it.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class ShowToastTipsEvent extends EventBase {
    String msg;
    String encUrl;

    public String getEncUrl() {
        return encUrl;
    }

    public String getMsg() {
        return msg;
    }

    public ShowToastTipsEvent(int what,String msg) {
        super(what);
        this.msg = msg;
    }
}
