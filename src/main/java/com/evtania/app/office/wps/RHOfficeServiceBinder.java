package com.evtania.app.office.wps;

import android.os.Binder;

/**
 * 进程内绑定 {@link RHOfficeService} 时得到的 Binder。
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
