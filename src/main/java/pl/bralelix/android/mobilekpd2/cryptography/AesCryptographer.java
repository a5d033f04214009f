/*
 * Encrypts and decrypts byte arrays with AES in ECB mode and PKCS5 padding, using a key supplied
 * by the caller. Both public methods go through aes, which builds a fresh Cipher on every call.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Provides AES encryption module for simple arrays.
 */
public class AesCryptographer {
    private static final String KEY_ALG = "AES";
    private static final String CIPHER_ALG = "AES/ECB/PKCS5Padding";
    private final Key key;

    /**
     * The bytes must form a valid AES key length. Otherwise cipher init fails, and aes rethrows
     * that as a RuntimeException.
     */
    public AesCryptographer(byte[] key) {
        this.key = new SecretKeySpec(key, KEY_ALG);
    }

    public byte[] encrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        return aes(data, Cipher.ENCRYPT_MODE);
    }

    public byte[] decrypt(byte[] data) throws BadPaddingException, IllegalBlockSizeException {
        return aes(data, Cipher.DECRYPT_MODE);
    }

    /**
     * t is a Cipher mode constant. Setup failures become unchecked exceptions, while padding and
     * block-size errors reach the caller, for example when decrypting with the wrong key.
     */
    public byte[] aes(byte[] data, int t) throws BadPaddingException, IllegalBlockSizeException {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER_ALG);
            cipher.init(t, key);
            return cipher.doFinal(data);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }
}
