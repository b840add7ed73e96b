/*
 * Mutable holder for an AppLicense, built empty and filled through setLicense, or built with the
 * license directly.
 */
package com.evtania.app.support.internal.event;

import com.evtania.app.vm.AppLicense;

public class AppLicenseRetrievedEvent {

    private AppLicense license;

    public AppLicenseRetrievedEvent() {
    }

    public AppLicense getLicense() {
        return license;
    }

    public AppLicenseRetrievedEvent(AppLicense license) {

        this.license = license;
    }

    public void setLicense(AppLicense license) {
        this.license = license;
    }
}
