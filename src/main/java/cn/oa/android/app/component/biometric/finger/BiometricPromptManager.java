/*
 * Wraps the platform FingerprintManager for one activity. from() builds an instance, and the two
 * checks report whether hardware exists and whether fingerprints are enrolled. authenticate()
 * starts one scan and relays each outcome to a caller-supplied callback. Every authenticate call
 * replaces the stored CancellationSignal, so cancelling that signal ends the current scan and
 * fires onCancel.
 */
package cn.oa.android.app.component.biometric.finger;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * 指纹验证:检查设备是否支持并已录入指纹,发起一次验证并回调结果.
 */
public class BiometricPromptManager {

    public interface OnBiometricIdentifyCallback {
        void onUsePassword();

        void onSucceeded(int fingerId, int groupId, long deviceId);

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    private final FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    private BiometricPromptManager(Activity activity) {
        fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    public boolean isHardwareDetected() {
        // getSystemService yields null where the fingerprint service does not exist, so both
        // checks return false there instead of throwing.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * 发起指纹验证
     */
    public void authenticate(final OnBiometricIdentifyCallback callback) {
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
        // The scan runs with no crypto object, flags 0 and no handler, and it keeps going until
        // success, error or cancellation.
        fingerprintManager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // A null error message is passed on as an empty string, so the callback never gets
                // null.
                callback.onError(errorCode, errString == null ? "" : errString.toString());
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // Success is reported with finger, group and device ids all set to zero, and the
                // AuthenticationResult is not inspected.
                callback.onSucceeded(0, 0, 0L);
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }
        }, null);
    }
}
