/*
 * Wraps one id string, set at construction, together with the caller's what code.
 */
package cn.oa.android.app.component.types.event;

import cn.oa.android.support.app.job.event.EventBase;

public class SignFingerEvent extends EventBase {
    private String id;

    public SignFingerEvent(int what, String id) {
        super(what);
        this.id = id;

    }

    public String getId() {
        return id;
    }

}
