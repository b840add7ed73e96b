/*
 * Single-method listener that receives license check outcomes, including network errors and
 * untrusted-server results.
 */
package com.evtania.app.support.internal.license;

import com.evtania.app.vm.SerialNumberVerification;

public interface LicenseVerificationCallback {
    void onResult(SerialNumberVerification result);
}
