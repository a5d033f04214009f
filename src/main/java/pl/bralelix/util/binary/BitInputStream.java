/*
 * Reads a byte stream as a run of bits and of byte-aligned values: single bits, small numbers, BCD
 * digits, big integers, 8- to 64-bit integers, floats and fixed-width strings. A bit counter and
 * one cached byte are shared by all readers. Bits come out lowest bit first, while multi-byte
 * values follow the byte order given at construction. Every byte-level read first skips the rest
 * of a partly read byte, so mixing bit and byte reads drops the leftover bits. String reads take
 * their bytes straight from the wrapped stream and then move the counter past them. Mark and reset
 * save and restore the counter and cached byte together with the wrapped stream's own mark.
 */
package pl.bralelix.util.binary;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Extends InputStream so read(), skip(), mark() and reset() keep the bit counter in step with the
 * wrapped stream.
 */
public class BitInputStream extends InputStream implements AutoCloseable {

    private final InputStream buf;
    private final ByteOrder byteOrder;
    /**
     * When set, readBit inverts each bit; readNumber turns it off for its own reads.
     */
    private boolean readBitZeroAsTrue;
    /**
     * Count of bits consumed so far: index / 8 is the byte number and index % 8 the next bit
     * within it.
     */
    private long index;
    /**
     * Byte holding the bits at index / 8 while isCurrentReadFlag is set; it is signed, so readers
     * mask with 0xFF before combining.
     */
    private byte current;
    /**
     * True once current has been fetched from buf and not fully consumed; cleared at each byte
     * boundary so the next access fetches a fresh byte.
     */
    private Boolean isCurrentReadFlag = Boolean.FALSE;

    /**
     * Snapshot taken by mark(). The zero defaults match a ByteArrayInputStream whose mark is still
     * at the start, so reset() without a prior mark returns to bit 0.
     */
    private long markIndex;
    private byte markCurrent;
    private Boolean markCurrentReadFlag = Boolean.FALSE;
    /**
     * Byte that, when it fills a whole string field, makes readString(int, String) return an empty
     * string; zero turns the check off.
     */
    private byte emptyValue = 0;

    /**
     * użyte w czasie czytania ciągu kodowanego w UTF16.
     * Jeśli 'null' to przyjmowane jest takie samo kodowanie jak dla BitInputStream.
     * Jesli ustawione przyjmowane jest takie kodowanie jakie zostało ustawione.
     */
    private ByteOrder utf16ByteOrder = null;

    public BitInputStream(byte[] bytes, ByteOrder byteOrder) {
        this(new ByteArrayInputStream(bytes), byteOrder);
    }

    /**
     * Starts at bit 0 with no cached byte and with bit inversion off.
     */
    public BitInputStream(InputStream buf, ByteOrder byteOrder) {
        this.buf = buf;
        this.byteOrder = byteOrder;
        index = 0L;
        current = 0;
        isCurrentReadFlag = false;
        readBitZeroAsTrue = false;
    }

    private void readCurrentIfNeeded() throws IOException {
        if (!isCurrentReadFlag) {
            readCurrent();
        }
    }

    /**
     * Acts only mid-byte: it discards the rest of the cached byte and fetches the next one, so the
     * value starts on a byte boundary.
     */
    private void readNextByteIfNeeded() throws IOException {
        if ((index % 8) != 0) {
            readNextByte();
        }
    }

    /**
     * With index at 3 the mask is 1 << 3, so byte 0x08 yields true. After the eighth bit of a
     * byte, the cached byte is marked stale so the next call fetches another.
     */
    public Boolean readBit() throws IOException {
        Boolean flag;

        readCurrentIfNeeded();

        if (!isCurrentReadFlag) {
            throw new BitStreamException("Problem z czytaniem następnego bajtu");
        }

        if ((current & (1 << ((int) (index % 8L)))) == 0) {
            flag = false;
        } else {
            flag = true;
        }

        if (readBitZeroAsTrue) {
            flag = !flag;
        }

        index++;

        if (index % 8 == 0) {
            isCurrentReadFlag = false;
        }

        return flag;
    }

    /**
     * Mid-byte, the remaining bits are dropped and the next byte is returned. On a boundary, the
     * cached or freshly fetched byte is returned and index moves a whole byte, e.g. from 8 to 16.
     */
    public byte readByte() throws IOException {
        readNextByteIfNeeded();
        readCurrentIfNeeded();

        byte rd = current;

        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    /**
     * Bytes 0x12 0x34 give 0x1234 big-endian and 0x3412 little-endian; the 0xFF and 0xFF00 masks
     * strip the sign extension of the signed byte.
     */
    public short readShort() throws IOException {

        readNextByteIfNeeded();
        readCurrentIfNeeded();

        short rd;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            int first = ((int) current) << 8;
            readNextByte();
            rd = (short) ((0xFF00 & first) | (0xFF & ((int) current)));
        } else {
            int last = current;
            readNextByte();
            rd = (short) ((0xFF & last) | (0xFF00 & (((int) current) << 8)));
        }

        // readNextByte left index at the start of the second byte, so this adds a full 8 to step
        // past it.
        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    /**
     * Each lower byte is masked before OR-ing, and only the top byte keeps its sign, so the result
     * is a signed 32-bit value.
     */
    public int readInt() throws IOException {
        int rd = 0;

        if ((index % 8) != 0) {
            readNextByte();
        } else {
            readCurrentIfNeeded();
        }

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            rd = current;
            rd = rd << 24;
            readNextByte();
            rd |= (0xFF0000 & (((int) current) << 16));
            readNextByte();
            rd |= (0xFF00 & (((int) current) << 8));
            readNextByte();
            rd |= (0xFF & (int) current);
        } else {
            rd = (int) current;
            rd &= 0xFF;
            readNextByte();
            rd |= (0xFF00 & (((int) current) << 8));
            readNextByte();
            rd |= (0xFF0000 & (((int) current) << 16));
            readNextByte();
            // ~0xFFFFFF equals 0xFF000000, keeping only the last byte read as the high byte.
            rd |= (~0xFFFFFF & (((int) current) << 24));
        }

        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    /**
     * Each read() call realigns to a byte boundary, so a partly read byte is skipped before the
     * first of the eight bytes.
     */
    public long readLong() throws IOException {
        long rd = 0;
        // Bytes are combined in byteOrder. read() yields 0..255, so the sum never carries between
        // bytes.
        for (int i = 0; i < 8; i++) {
            if (byteOrder == ByteOrder.BIG_ENDIAN) {
                rd = (rd << 8) | read();
            } else {
                rd += (long) read() << (8 * i);
            }
        }

        return rd;
    }

    /**
     * @param bitCount liczba bitów do czytania
     * @return liczba czytana jako little endian
     * @throws IOException Błąd operacji IO
     */
    public int readNumber(int bitCount) throws IOException {
        // Inversion is saved and switched off so the value reflects the raw bits; the finally
        // block restores it even when a read throws.
        boolean readBitZeroAsTrueTempValue = this.isReadBitZeroAsTrue();
        /* Tymczasowo ustawione na zachowanie domyślne */
        this.setReadBitZeroAsTrue(false);
        int ret = 0;

        try {
            // At most 31 bits keeps the highest set bit at 1 << 30, so the result stays
            // non-negative.
            if (bitCount > 31) {
                throw new IndexOutOfBoundsException("maksimum dla bitCount to 31");
            }

            bitCount -= 1;
            // Bit i of the result is the i-th bit read, so bits 1,0,1 give 5. A bitCount of zero
            // or less reads nothing and returns 0.
            for (int i = 0; bitCount + 1 > 0; bitCount -= 1, i += 1) {
                ret |= (this.readBit() ? 1 : 0) << i;
            }
        } finally {
            /* Przywracanie poprzedniej wartości ustawienia */
            this.setReadBitZeroAsTrue(readBitZeroAsTrueTempValue);
        }
        return ret;
    }

    /**
     * Czyta liczbę sztuk cyfr kodu BCD z czytanej struktury.
     *
     * @param digits ilość cyfr, dziesiętnych, które będą faktycznie czytane (digits cyfr => digits * 4 bity)
     * @return uzyskana wartość
     * @throws IOException
     */
    public int readBcd(int digits) throws IOException {
        // Each earlier nibble is the more significant digit. For the aligned byte 0x21 with digits
        // 2, the low nibble gives 1 and then the high nibble gives 2, so the result is 12.
        int rd = 0;
        for (int i = 0; i < digits; i++) {
            rd = rd * 10 + readBcd();
        }
        return rd;
    }

    /**
     * Bits are gathered in groups of eight, and each group is reversed so the first bit read
     * becomes its lowest. Groups are appended in stream order, giving a big-endian binary string.
     * Unlike readNumber, this honours bit inversion.
     */
    public BigInteger readBigInteger(int bitCount) throws IOException {
        String str = "";
        String tempBinBuffer = "";
        String binary = "";
        int readBits;

        for (readBits = 0; readBits < bitCount; readBits++) {
            if (this.readBit()) {
                tempBinBuffer += "1";
            } else {
                tempBinBuffer += "0";
            }
            if (((readBits + 1) % 8 == 0) && (readBits != 0)) {
                binary = binary + new StringBuilder(tempBinBuffer).reverse().toString();
                tempBinBuffer = "";
            }
        }

        // A trailing partial group is reversed and appended as the lowest bits: bits
        // 1,0,0,0,0,0,0,0,1,0 give 00000001 followed by 01, which is 5.
        if (bitCount % 8 != 0) {
            binary += new StringBuilder(tempBinBuffer).reverse().toString();
        } else {
            str = tempBinBuffer;
        }

        if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
            str = new StringBuilder(str).reverse().toString();
        }

        // With bitCount zero the string is empty, which BigInteger rejects with a
        // NumberFormatException.
        return new BigInteger(binary, 2);
    }

    /**
     * @return liczba czytana jako BCD z uwzględnieniem little endian
     * @throws IOException
     */
    public int readBcd() throws IOException {
        // Returns the raw four-bit value, 0 to 15.
        return this.readNumber(4);
    }

    /**
     * Narrows a long to int and throws ArithmeticException when the value does not fit.
     */
    private int toIntExact(long value) {
        int result = (int) value;
        if (result != value) {
            throw new ArithmeticException("integer overflow");
        }
        return result;
    }

    /**
     * Decodes a fixed-width field of size bytes as ISO-8859-2 up to the first zero byte; the whole
     * field is consumed whatever its content.
     */
    public String readString(int size) throws IOException {
        String s = "";

        // Drops unread bits. Mid-byte, current's byte has already been taken from buf, so the
        // bytes read next are the ones after it.
        if (index % 8 > 0) {
            index += 8 - index % 8;
        }

        byte[] bytes = new byte[size];
        int rd = buf.read(bytes);

        // Fewer bytes than size, including end of stream, raise IndexOutOfBoundsException.
        if (rd != size) {
            throw new IndexOutOfBoundsException();
        }

        // Moves the counter to the end of the field (index 24 with size 4 gives 56) and marks the
        // cache stale so the next bit read fetches from buf.
        index = ((long) toIntExact(index / 8) + size) * 8;
        isCurrentReadFlag = false;

        int len = 0;
        for (len = 0; len < size; len++) {
            if (bytes[len] == 0) {
                break;
            }
        }

        s = new String(bytes, 0, len, "ISO-8859-2");

        return s;
    }

    /**
     * Same as readString(int), but decoded with the given charset name.
     */
    public String readString(int size, String encoding) throws IOException {
        String s = "";

        if (index % 8 > 0) {
            index += 8 - index % 8;
        }

        byte[] bytes = new byte[size];
        int rd = buf.read(bytes);

        if (rd != size) {
            throw new IndexOutOfBoundsException();
        }

        index = ((long) toIntExact(index / 8) + size) * 8;
        isCurrentReadFlag = false;

	/* Sprawdzenie czy szukamy w części UTF16BE */
        boolean isUtf16BE = encoding.equals("UTF-16BE");
        // Only the exact names UTF-16BE and UTF-16LE switch to two-byte scanning; other names such
        // as UTF-16 end at the first zero byte.
        boolean isUtf16 = isUtf16BE || encoding.equals("UTF-16LE");
	/* Zmienna na rzeczywistą realizację zakończenia stringu */
        int len = 0;

        // UTF-16 is scanned in two-byte units and stops at the first unit whose both bytes are
        // zero; a trailing odd byte is ignored. Every other encoding stops at the first zero byte.
        for (len = 0; (isUtf16 ? len + 1 < size : len < size)
                && (!isUtf16 || bytes[len] != 0 || bytes[len + 1] != 0)
                && (isUtf16 || bytes[len] != 0); len += isUtf16 ? 2 : 1)
            ;

	/* Sprawdzenie, czy nie odczytano ciągu zdefiniowanego jako pusty */
        if ((rd > 0) && (this.emptyValue != 0)) {
            // The counter has already moved, so a field filled with emptyValue is still consumed:
            // with emptyValue 0x20 and size 4, bytes 20 20 20 20 give an empty string.
            byte[] emptyTextTest = new byte[size];
            Arrays.fill(emptyTextTest, emptyValue);

            if (Arrays.equals(emptyTextTest, bytes)) {
                return "";
            }
        }
        /* Czytanie rzeczywistego ciągu tekstowego */
        s = new String(bytes, 0, len, encoding);
        return s;
    }

    public String readAscii(int size) throws IOException {
        return readString(size, StandardCharsets.US_ASCII.name());
    }

    public String readUtf8(int size) throws IOException {
        return readString(size, StandardCharsets.UTF_8.name());
    }

    /**
     * When utf16ByteOrder is set, it overrides the stream's byte order for text only.
     */
    public String readUtf16(int size) throws IOException {
        ByteOrder inBtOrder = this.byteOrder;
        if (this.utf16ByteOrder != null) {
            inBtOrder = this.utf16ByteOrder;
        }
        if (inBtOrder == ByteOrder.LITTLE_ENDIAN) {
            return readString(size, StandardCharsets.UTF_16LE.name());
        } else {
            return readString(size, StandardCharsets.UTF_16BE.name());
        }
    }

    /**
     * Java evaluates operands left to right, so the first read() supplies the leftmost term. Each
     * read() returns 0 to 255, so the shifted parts never overlap.
     */
    public float readFloat() throws IOException {
        int rd32;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            rd32 = read() << 24 | read() << 16 | read() << 8 | read();
        } else {
            rd32 = read() | read() << 8 | read() << 16 | read() << 24;
        }
        return Float.intBitsToFloat(rd32);
    }

    /**
     * Each element goes through readBit, so inversion applies.
     */
    public Boolean[] readBooleanTable(int size) throws IOException {
        Boolean[] booleanTable = new Boolean[size];

        for (int i = 0; i < size; i++) {
            booleanTable[i] = this.readBit();
        }

        return booleanTable;
    }

    /**
     * Compares against the rounded-up byte position, treating a partly read byte as consumed.
     */
    public void checkpoint(long address) {
        long pos = getPosition();

        if (address != pos) {
            throw new BitStreamException("Expected address: " + address + " but actual is: " + pos);
        }
    }


    public int getBitPosition() {
        return (int) (index % 8);
    }

    /**
     * Rounds up: index 17 gives byte 3.
     */
    public long getPosition() {
        long pos = index / 8 + ((index % 8) > 0 ? 1 : 0);

        return pos;
    }

    /**
     * End of stream is reported as IndexOutOfBoundsException, not as -1.
     */
    private void readCurrent() throws IOException {
        int rd = buf.read();

        if (rd == -1) {
            throw new IndexOutOfBoundsException();
        }

        this.current = (byte) rd;
        isCurrentReadFlag = true;
    }

    /**
     * Moves index to the start of the byte after the one current holds (3 becomes 8, and 8 becomes
     * 16), then fetches it.
     */
    private void readNextByte() throws IOException {
        index += 8 - index % 8;
        readCurrent();
    }

    @Override
    public void close() throws IOException {
        buf.close();
    }

    /**
     * Returns the next byte-aligned byte as 0 to 255; at end of stream readCurrent throws instead
     * of returning -1.
     */
    @Override
    public int read() throws IOException {
        return readUInt8();
    }

    public int readUInt8() throws IOException {
        return ((int) readByte()) & 0xFF;
    }

    /**
     * Fills the given array in place and returns that same array.
     */
    public int[] readUInt8(int[] table) throws IOException {

        for (int i = 0; i < table.length; i++) {
            table[i] = readUInt8();
        }

        return table;
    }

    /**
     * Sign-extended: 0xFF gives -1.
     */
    public int readInt8() throws IOException {
        return (int) readByte();
    }

    /**
     * Bytes FF FF give 65535.
     */
    public int readUInt16() throws IOException {
        readNextByteIfNeeded();
        readCurrentIfNeeded();

        int rd;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            int first = ((int) current) << 8;
            readNextByte();
            rd = (int) ((0xFF00 & first) | (0xFF & ((int) current)));
        } else {
            int last = current;
            readNextByte();
            rd = (int) ((0xFF & last) | (0xFF00 & (((int) current) << 8)));
        }

        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    /**
     * Same bytes as readShort, widened to int with sign: FF FF gives -1.
     */
    public int readInt16() throws IOException {
        readNextByteIfNeeded();
        readCurrentIfNeeded();

        short rd;
        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            int first = ((int) current) << 8;
            readNextByte();
            rd = (short) ((0xFF00 & first) | (0xFF & ((int) current)));
        } else {
            int last = current;
            readNextByte();
            rd = (short) ((0xFF & last) | (0xFF00 & (((int) current) << 8)));
        }

        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    /**
     * The long type and masks keep the value unsigned: FF FF FF FF gives 4294967295.
     */
    public long readUInt32() throws IOException {
        readNextByteIfNeeded();
        readCurrentIfNeeded();

        long rd;

        if (byteOrder == ByteOrder.BIG_ENDIAN) {
            rd = ((long) current) << 24 & 0xFF000000L;
            readNextByte();
            rd |= 0x00FF0000 & (((long) current) << 16);
            readNextByte();
            rd |= 0x0000FF00 & (((long) current) << 8);
            readNextByte();
            rd |= (0xFF & (long) current);
        } else {
            rd = ((long) current) & 0xFF;
            readNextByte();
            rd |= (0x0000FF00 & (((long) current) << 8));
            readNextByte();
            rd |= (0x00FF0000 & (((long) current) << 16));
            readNextByte();
            rd |= (0xFF000000L & (((long) current) << 24));
        }

        index += 8 - index % 8;
        isCurrentReadFlag = false;

        return rd;
    }

    public int readInt32() throws IOException {
        return this.readInt();
    }

    public boolean isReadBitZeroAsTrue() {
        return readBitZeroAsTrue;
    }

    public void setReadBitZeroAsTrue(boolean readBitZeroAsTrue) {
        this.readBitZeroAsTrue = readBitZeroAsTrue;
    }

    public StreamValidator createValidator() {
        return new StreamValidator.Input(this);
    }

    @Override
    public long skip(long n) throws IOException {
        long result = buf.skip(n);
        // buf.skip consumed whole bytes after any cached one, so the counter first rounds up the
        // partial byte, then adds 8 per byte actually skipped: index 3 with 2 skipped gives 3 + 16
        // + 5 = 24.
        index += 8 * result + (8 - index % 8) % 8;
        isCurrentReadFlag = false;
        return result;
    }

    /**
     * Reads and discards bits one at a time, so running past the end throws.
     */
    public void skipBits(int n) throws IOException {
        while (n-- > 0) {
            readBit();
        }
    }

    @Override
    public int available() throws IOException {
        return buf.available();
    }

    @Override
    public synchronized void reset() throws IOException {
        // The wrapped stream is reset first, so if it throws, the bit state stays as it was.
        buf.reset();

        index = markIndex;
        current = markCurrent;
        isCurrentReadFlag = markCurrentReadFlag;
    }

    @Override
    public synchronized void mark(int readlimit) {
        // readlimit counts bytes of buf, not bits.
        buf.mark(readlimit);

        markIndex = index;
        markCurrent = current;
        markCurrentReadFlag = isCurrentReadFlag;
    }

    @Override
    public boolean markSupported() {
        // Reports support only for a ByteArrayInputStream-backed stream, and then only as that
        // stream reports it.
        if (buf instanceof ByteArrayInputStream) {
            return buf.markSupported();
        }
        return false;
    }

    /**
     * @return Bajt który w pamięci oznaczał że ciąg jest ciągiem pustym.
     */
    public byte getEmptyValue() {
        return emptyValue;
    }

    /**
     * @param emptyValue Definiuje wartość porównawczą bajtów które mają definiować
     *                   że ciąg jest ciągiem pustym.
     */
    public void setEmptyValue(byte emptyValue) {
        this.emptyValue = emptyValue;
    }

    /**
     * @return the utf16ByteOrder
     */
    public ByteOrder getUtf16ByteOrder() {
        return utf16ByteOrder;
    }

    /**
     * @param utf16ByteOrder the ByteOrder to set
     */
    public void setUtf16ByteOrder(ByteOrder utf16ByteOrder) {
        this.utf16ByteOrder = utf16ByteOrder;
    }
}
