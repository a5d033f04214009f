/*
 * Computes MD5 digests, each held as a signed BigInteger built from the raw digest bytes, either
 * for one array or for each fixed-size chunk of an array.
 */
package pl.bralelix.util.flashmemory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class Md5Generator {

    public List<BigInteger> computeMd5Digests(byte[] data, int chunkLength) {
        ArrayList<BigInteger> output = new ArrayList<BigInteger>();
        byte[] sectorContent;
        // Only whole chunks are digested: 10 bytes with chunkLength 4 give two digests, and the
        // last 2 bytes are ignored. A chunkLength of 0 throws ArithmeticException.
        for (int i = 0; i < data.length / chunkLength; i++) {
            sectorContent = new byte[chunkLength];
            System.arraycopy(data, i * chunkLength, sectorContent, 0, chunkLength);
            output.add(i, computeMd5Digest(sectorContent));
        }

        return output;
    }

    public BigInteger computeMd5Digest(byte[] bytes) {
        BigInteger md5;
        MessageDigest m;
        try {
            m = MessageDigest.getInstance("MD5");
            m.reset();
            m.update(bytes);
            // The one-argument BigInteger constructor reads the bytes as two's complement, so a
            // digest whose first byte has its top bit set becomes negative.
            md5 = new BigInteger(m.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5 = null;
        }
        return md5;
    }
}
