package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.bralelix.integra.util.Binary;

/**
 * Holds the raw frame bytes. checkCrc compares the crc field with the value computed by the
 * subclass.
 */
public abstract class CACommand extends AbstractCommand {
    protected int crc;
    private final byte bytes[];

    public CACommand(byte bytes[]) {
        this.bytes = bytes;
    }

    /**
     * Reads nrBytesInString bytes, which stay zero if the stream ends early. They are passed
     * through the converter, which gives the characters. Surrounding whitespace
     * is trimmed.
     */
    protected static String getUtfString(ByteArrayInputStream stream, int nrBytesInString, CharacterConverter characterConverter) throws IOException {
        final byte[] bytes = new byte[nrBytesInString];
        stream.read(bytes);
        final char[] bytesInUtf8 = characterConverter.getUtf8(bytes);
        return new String(bytesInUtf8).trim();
    }

    protected static String getAsciString(ByteArrayInputStream stream, int nrBytesInString) throws IOException {
        final byte[] bytes = new byte[nrBytesInString];
        stream.read(bytes);
        return new String(bytes).trim();
    }

    protected static int get(ByteArrayInputStream stream) {
        // Returns -1 once the stream is exhausted.
        return stream.read();
    }

    public static byte[] get(ByteArrayInputStream stream, int nrBytesInString) throws IOException {
        final byte[] bytes = new byte[nrBytesInString];
        stream.read(bytes);
        return bytes;
    }

    /**
     * Big-endian: the first byte read is the most significant. For example 0x01, 0x02 gives 258.
     * The caller must ensure nrBytesInt bytes remain, since -1 from an empty stream would be
     * shifted in.
     */
    protected static int getInteger(ByteArrayInputStream bais, int nrBytesInt) {
        int returnInt = 0;
        for (int i = nrBytesInt - 1; i >= 0; i--) {
            final int nextInt = get(bais) << (i * 8);
            returnInt = returnInt + nextInt;
        }
        return returnInt;
    }

    /**
     * Lists numbers of set bits, where bit j of byte i maps to i*8 + j + nrBitFrom. For example,
     * with nrBitFrom 1, bit 0 of the second byte gives 9.
     */
    protected static ArrayList<Integer> readBitList(ByteArrayInputStream bais, int nrByites, int nrBitFrom) {
        final ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < nrByites; i++) {
            final Binary binary = new Binary(get(bais));
            for (int j = 0; j < 8; j++) {
                if (binary.isBitNumber(j)) {
                    int fromZeroNrBit = i * 8 + j;
                    fromZeroNrBit += nrBitFrom;
                    list.add(fromZeroNrBit);
                }
            }
        }

        return list;
    }

    /**
     * Produces exactly 8 entries per byte, bit 0 first.
     */
    protected static ArrayList<Boolean> readBits (ByteArrayInputStream bais, int nrByites) {
        final ArrayList<Boolean> list = new ArrayList<Boolean>();
        for (int i = 0; i < nrByites; i++) {
            final Binary binary = new Binary(get(bais));
            for (int j = 0; j < 8; j++) {
                list.add(binary.isBitNumber(j));
            }
        }

        return list;
    }

    public byte[] getBytes() {
        // Returns the stored array itself, so changes are visible to this command.
        return bytes;
    }

    /**
     * Sprawdza zgodność aktualnej sumy kontrolnej (atrybut crc) ze spodziewaną poprawną wartością crc, która jest obliczana
     * na podstawie przekazanych danych. Wartość -1 oznacza brak sprawdzania.
     *
     * @param bytes dane, z których liczona jest suma kontrolna
     * @return true, jeśli suma jest zgodna lub nie jest sprawdzana
     */
    public boolean checkCrc(byte[] bytes) {
        final int goodCrc = getGoodCrc(bytes);
        // -1 from getGoodCrc disables the comparison, so the frame is always accepted.
        return goodCrc == -1 || goodCrc == crc;
    }

    /**
     * Zwraca spodziewaną wartość sumy kontrolnej crc, obliczoną na podstawie przekazanych danych,
     * lub -1, jeśli suma nie jest sprawdzana.
     * @param bytes dane, z których liczona jest suma kontrolna
     * @return spodziewana suma kontrolna lub -1
     */
    public abstract int getGoodCrc(byte[] bytes) ;
}
