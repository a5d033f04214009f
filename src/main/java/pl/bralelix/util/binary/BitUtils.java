/*
 * Converts between sets of bit numbers and packed byte arrays, bit n being bit n % 8 of byte n / 8
 * counted from the least significant end, the order BitOutputStream.writeBit fills.
 */
package pl.bralelix.util.binary;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class BitUtils {

    public static byte[] selectBits(List<Boolean> bitList) {
        // Positions of true entries form the set, and the list size keeps trailing false entries
        // in the output length.
        return selectBits(IntStream.range(0, bitList.size()).filter(i -> bitList.get(i)).boxed().collect(Collectors.toSet()), bitList.size());
    }

    public static byte[] selectBits(Set<Integer> bits, int acceptableSize) {

        // An empty set yields min 0 and an array sized by acceptableSize alone.
        final int min = bits.isEmpty() ? 0 : Collections.min(bits);
        if (min < 0) {
            throw new IllegalArgumentException("Bit number needs to be >= 0");
        }

        // Example: bits {0, 9} with size 4 give max 10, so 2 bytes, 0x01 and 0x02.
        final int max = Math.max(acceptableSize, bits.isEmpty() ? 0 : Collections.max(bits) + 1);
        byte[] bytesToSend = new byte[max / 8 + (max % 8 != 0 ? 1 : 0)];

        for (Integer bit : bits) {
            int byteId = bit / 8;
            bytesToSend[byteId] = (byte) (bytesToSend[byteId] | (1 << (bit - byteId * 8)));
        }

        return bytesToSend;
    }

    public static SortedSet<Integer> parseBits(byte[] bytes) {
        TreeSet<Integer> inputs = new TreeSet<>();

        // Bit numbers come out ascending, the inverse of selectBits.
        for (int b = 0; b < bytes.length; ++b) {
            for (int bit = 0; bit < 8; ++bit) {
                byte mask = (byte) (1 << bit);
                if ((bytes[b] & mask) != 0) {
                    inputs.add(b * 8 + bit);
                }
            }
        }

        return inputs;
    }

}
