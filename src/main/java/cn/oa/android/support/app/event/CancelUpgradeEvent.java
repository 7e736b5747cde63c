/*
 * Event subclass whose type code marks a cancelled upgrade; TYPE_CANCEL_UPGRADE supplies the value
 * 5.
 */
package cn.oa.android.support.app.event;

import cn.oa.android.support.app.job.event.EventBase;

/**
 * 取消更新时发出的通知
 */
public class CancelUpgradeEvent extends EventBase {

    public final static int TYPE_CANCEL_UPGRADE = 5;

    public CancelUpgradeEvent(int type) {
        super(type);
    }
}
