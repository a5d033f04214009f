/*
 * Encrypts on devices below API 23, using a random 16-byte AES key wrapped by an RSA pair held in
 * the Android Keystore. The first getKey call with no stored key creates the AES key, encrypts it
 * with the pair's public key and saves it Base64-encoded in shared preferences. Every encrypt or
 * decrypt reads that preference, unwraps the key with the private key, and runs AES/ECB/PKCS7
 * through the "BC" provider. The RSA pair is created lazily by getKeystoreEntry before any
 * wrapping. If the preference is cleared, a new AES key replaces the old one and earlier
 * ciphertext can no longer be read.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.StandardCharsets;

public class EncryptionHelperKeystorePreM implements EncryptionHelper {
    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String AES_MODE = "AES/ECB/PKCS7Padding";
    private static final String RSA_MODE = "RSA/ECB/PKCS1Padding";
    public static final String KEY_ALIAS = "zZivi_encrpt_KeY";
    public static final String PREF_ENCRYPTED_AES_KEY = "zZivi_encrpted_KeY";

    /**
     * Used to reach shared preferences and to build the key pair spec, and held for the lifetime
     * of this helper.
     */
    Context context;

    public EncryptionHelperKeystorePreM(Context context) {
        this.context = context;
    }

    @Override
    public String encrypt(String text) throws Exception {
        // Strings go out as Base64 of the AES output, matching the layout of the API 23+ helper
        // but under a different key and cipher mode.
        byte[] encryption = encrypt(text.getBytes(StandardCharsets.UTF_8));
        return new String(Base64.encode(encryption, Base64.DEFAULT));
    }

    @Override
    public String decrypt(String text) throws Exception {
        byte[] result = Base64.decode(text, Base64.DEFAULT);
        return new String(decrypt(result), StandardCharsets.UTF_8);
    }

    public byte[] encrypt(byte[] text) throws Exception {
        // ECB takes no IV, so equal plaintexts under the same key give equal ciphertexts.
        Cipher cipher = Cipher.getInstance(AES_MODE, "BC");
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        return cipher.doFinal(text);
    }

    public byte[] decrypt(byte[] encryption) throws Exception {
        Cipher cipher = Cipher.getInstance(AES_MODE, "BC");
        cipher.init(Cipher.DECRYPT_MODE, getKey());
        return cipher.doFinal(encryption);
    }

    /**
     * The stored key is read and unwrapped with RSA on every call, with no in-memory caching.
     */
    private Key getKey() throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException, InvalidKeyException, IOException, CertificateException, UnrecoverableEntryException, KeyStoreException, InvalidAlgorithmParameterException {
        String encryptedKeyBase64Encoded = context
                .getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE)
                .getString(PREF_ENCRYPTED_AES_KEY, null);

        // Only the first call finds no preference. It generates and persists a key, and later
        // calls reuse the stored one.
        if (encryptedKeyBase64Encoded == null) {
            encryptedKeyBase64Encoded = generateRSAKey();
        }

        // NO_PADDING matches the flag used when encoding in generateRSAKey.
        byte[] encryptedKey = Base64.decode(encryptedKeyBase64Encoded, Base64.NO_PADDING);
        byte[] key = rsaDecrypt(encryptedKey);
        // The unwrapped 16 bytes make an AES-128 key.
        return new SecretKeySpec(key, "AES");
    }

    private String generateRSAKey() throws NoSuchProviderException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IOException, CertificateException, UnrecoverableEntryException, KeyStoreException, InvalidAlgorithmParameterException {
        byte[] key = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(key);

        byte[] encryptedKey = rsaEncrypt(key);
        String encryptedKeyBase64Encoded = Base64.encodeToString(encryptedKey, Base64.NO_PADDING);

        SharedPreferences.Editor pref = context.getSharedPreferences(
                context.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit();
        pref.putString(PREF_ENCRYPTED_AES_KEY, encryptedKeyBase64Encoded);
        // commit writes synchronously, so the key is saved before the caller uses it.
        pref.commit();
        return encryptedKeyBase64Encoded;
    }

    private KeyStore.Entry getKeystoreEntry() throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableEntryException, InvalidAlgorithmParameterException, NoSuchProviderException, IllegalStateException {
        KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
        keyStore.load(null);

        // The RSA pair is generated once under KEY_ALIAS, with a certificate valid from now for 30
        // years.
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            end.add(Calendar.YEAR, 30);

            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS)
                    .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE);
            kpGenerator.initialize(spec);
            kpGenerator.generateKeyPair();
        }

        // getEntry is called with no protection parameter. Both RSA helpers cast the result to
        // PrivateKeyEntry.
        return keyStore.getEntry(KEY_ALIAS, null);
    }

    private byte[] rsaEncrypt(byte[] secret) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, CertificateException, UnrecoverableEntryException, KeyStoreException, InvalidAlgorithmParameterException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeystoreEntry();

        Cipher inputCipher = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        // Wrapping uses the certificate's public key, so only the keystore's private key can
        // unwrap the result.
        inputCipher.init(Cipher.ENCRYPT_MODE, privateKeyEntry.getCertificate().getPublicKey());

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, inputCipher);
        cipherOutputStream.write(secret);
        // Closing finishes the cipher, and only then are the RSA output bytes written to
        // outputStream. That is why close must come before toByteArray.
        cipherOutputStream.close();

        return outputStream.toByteArray();
    }

    private byte[] rsaDecrypt(byte[] encrypted) throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, CertificateException, UnrecoverableEntryException, KeyStoreException, InvalidAlgorithmParameterException {
        KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) getKeystoreEntry();

        Cipher output = Cipher.getInstance(RSA_MODE, "AndroidOpenSSL");
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());

        CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(encrypted), output);
        ArrayList<Byte> values = new ArrayList<>();

        int nextByte;

        // The stream is read one byte at a time until -1, collecting the decrypted key bytes.
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }

        // The boxed byte list is copied into a primitive array of the same length.
        byte[] bytes = new byte[values.size()];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i);
        }

        return bytes;
    }
}
