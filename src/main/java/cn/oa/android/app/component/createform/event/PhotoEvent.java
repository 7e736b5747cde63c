/*
 * Event carrying a code handed to EventBase, plus a public string key set at construction.
 */
package cn.oa.android.app.component.createform.event;

import cn.oa.android.support.app.job.event.EventBase;

public class PhotoEvent extends EventBase {

    public String key;

    public PhotoEvent(int what, String key) {
        super(what);
        this.key = key;
    }

}
