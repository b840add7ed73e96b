package com.evtania.app.office.wps;

import android.os.Binder;

/**
 * The Binder returned when {@link RHOfficeService} is bound in-process.
 */
public class RHOfficeServiceBinder extends Binder {
    private final RHOfficeService service;

    public RHOfficeServiceBinder(RHOfficeService service) {
        this.service = service;
    }

    public RHOfficeService getService() {
        return service;
    }
}
