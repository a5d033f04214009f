package pl.bralelix.android.mobilekpd2.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/**
 * Static checks that decide whether fingerprint login can be offered, using
 * FingerprintManagerCompat.
 */
public class BiometricUtils {

    /**
     * Check if biometric hardware exists and fingerprint data is enrolled.
     *
     * @param context A valid context
     * @return true if user login using fingerprint is possible
     */
    public static boolean isBiometricSupported(@NonNull final Context context) {
        // The SDK check runs first, so the fingerprint manager is only queried on API 23 (M) and
        // above. All three checks must pass.
        if (!isSdkVersionSupported())
            return false;
        if (!isHardwareSupported(context))
            return false;

        return isFingerprintAvailable(context);
    }

    /**
     * True from API 28 (P). This is independent of isBiometricSupported, so callers check both
     * where needed.
     */
    public static boolean isBiometricPromptEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }


    /**
     * API 23 (M) is the minimum level this class accepts for fingerprint login.
     */
    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }


    /**
     * Check if biometric hardware exists.
     *
     * @param context A valid context
     * @return true if biometric hardware is present in the device
     */
    public static boolean isHardwareSupported(@NonNull final Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return fingerprintManager.isHardwareDetected();
    }

    /**
     * Check if fingerprint biometric data is enrolled.
     *
     * @param context A valid context
     * @return true if fingerprint is enrolled - has collected at least one fingerprint
     */
    public static boolean isFingerprintAvailable(@NonNull final Context context) {
        FingerprintManagerCompat fingerprintManager = FingerprintManagerCompat.from(context);
        return fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * @param context A valid context
     * @return true if application has {@link Manifest.permission#USE_FINGERPRINT} permission granted.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(@NonNull final Context context) {
        // The annotation requires callers to be on API 23 or above before calling this.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT)
                == PackageManager.PERMISSION_GRANTED;
    }

}
