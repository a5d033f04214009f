/*
 * Encrypts with AES-GCM using a key kept in the Android Keystore under the alias KEY, created on
 * first use. Each encryption uses a new random 12-byte IV placed before the ciphertext and its
 * 16-byte tag. Decryption first tries that layout, then falls back to the fixed IV with the whole
 * input treated as ciphertext. The string methods encode text as UTF-8 and wrap the bytes in
 * Base64.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import pl.bralelix.android.mobilekpd2.StandardCharsets;

@RequiresApi(Build.VERSION_CODES.M)
public class EncryptionHelperKeystore implements EncryptionHelper {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String AES_MODE = "AES/GCM/NoPadding";
    public static final String KEY = "zZiv!_encrpt_KeY";
    private static final String FIXED_IV = "v!_encrpt_Ke";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    /**
     * Loads the keystore and generates the AES key only if the alias is absent, so every later
     * call returns the same key. Randomized encryption is switched off because both encryption and
     * the fallback decryption pass their own IV to the cipher.
     */
    private Key getKey() throws KeyStoreException, IOException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, InvalidAlgorithmParameterException, NoSuchProviderException, IllegalStateException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new IllegalStateException("Method not supported for OS version: " + Build.VERSION.SDK_INT);
        }

        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);

        if (!keyStore.containsAlias(KEY)) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
            keyGenerator.init(
                    new KeyGenParameterSpec.Builder(
                            KEY,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setRandomizedEncryptionRequired(false)
                            .build());
            keyGenerator.generateKey();
        }

        // Keystore-held keys are fetched without a password, hence null.
        return keyStore.getKey(KEY, null);
    }

    @Override
    public String encrypt(String text) throws Exception {
        byte[] encryption = encrypt(text.getBytes(StandardCharsets.UTF_8));
        // Base64.DEFAULT inserts line breaks, and decrypt's Base64.decode accepts them.
        return new String(Base64.encode(encryption, Base64.DEFAULT));
    }

    @Override
    public String decrypt(String text) throws Exception {
        byte[] result = Base64.decode(text, Base64.DEFAULT);
        return new String(decrypt(result), StandardCharsets.UTF_8);
    }

    @Override
    public byte[] encrypt(byte[] text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new GCMParameterSpec(TAG_LENGTH, iv));
        byte[] encrypted = cipher.doFinal(text);
        // Output layout is IV followed by ciphertext and tag. For example, 5 input bytes give 12 +
        // 5 + 16 = 33 bytes.
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    @Override
    public byte[] decrypt(byte[] encryption) throws Exception {
        Key key = getKey();
        // The minimum is 12 + 128 / 8 = 28 bytes. Anything shorter cannot hold an IV and a tag, so
        // it goes straight to the fixed-IV path.
        if (encryption.length >= IV_LENGTH + TAG_LENGTH / 8) {
            try {
                Cipher cipher = Cipher.getInstance(AES_MODE);
                cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, encryption, 0, IV_LENGTH));
                // The IV is the first 12 bytes, and the rest is ciphertext plus tag.
                return cipher.doFinal(encryption, IV_LENGTH, encryption.length - IV_LENGTH);
            } catch (AEADBadTagException e) {
                // data written by earlier versions uses the fixed IV
            }
        }
        // Reached when the input is too short or the tag check failed. The whole array is
        // decrypted with the fixed IV, and a failure here propagates to the caller.
        Cipher cipher = Cipher.getInstance(AES_MODE);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH, FIXED_IV.getBytes()));
        return cipher.doFinal(encryption);
    }
}
