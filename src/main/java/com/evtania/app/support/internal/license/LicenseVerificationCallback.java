/*
 * Receives each SerialNumberVerification that LicenseTask reports, successes and errors alike.
 */
package com.evtania.app.support.internal.license;

import com.evtania.app.vm.SerialNumberVerification;

public interface LicenseVerificationCallback {
    void onVerificationResult(SerialNumberVerification verification);
}
