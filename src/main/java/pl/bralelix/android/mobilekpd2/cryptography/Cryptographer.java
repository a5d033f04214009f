/*
 * Declares one operation that turns ciphered bytes back into plain bytes.
 */
package pl.bralelix.android.mobilekpd2.cryptography;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public interface Cryptographer {
    byte[] decrypt(byte ciphered[]) throws BadPaddingException, IllegalBlockSizeException;
}
