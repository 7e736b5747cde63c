/*
 * Binder returned by onBind that gives clients in the same process direct access to the
 * RHOfficeService instance.
 */
package com.evtania.app.office.wps;

import android.os.Binder;

public class RHOfficeServiceBinder extends Binder {

    private final RHOfficeService service;

    public RHOfficeServiceBinder(RHOfficeService service) {
        this.service = service;
    }

    public RHOfficeService getService() {
        return this.service;
    }
}
