/*
 * Common contract for encrypting and decrypting both strings and byte arrays.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

public interface EncryptionHelper {
    String encrypt(String text) throws Exception;

    String decrypt(String text) throws Exception;

    byte[] encrypt(byte[] text) throws Exception;

    byte[] decrypt(byte[] text) throws Exception;
}
