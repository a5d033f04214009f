/*
 * Returns one EncryptionHelper per process, created lazily and cached in a static field. It picks
 * the Keystore AES-GCM helper on API 23 and above, and the RSA-wrapped AES helper below that.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

import android.content.Context;
import android.os.Build;

public class EncryptionInstance {

    private static volatile EncryptionHelper defaultInstance;

    public static EncryptionHelper getInstance(Context context) {
        if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
            if (defaultInstance == null) {
                defaultInstance = new EncryptionHelperKeystore();
            }
        } else {
            if (defaultInstance == null) {
                // The context is only used when the first instance is created below API 23. Later
                // calls ignore the context they pass.
                defaultInstance = new EncryptionHelperKeystorePreM(context);
            }
        }

        return defaultInstance;
    }
}
