/*
 * Packs bit fields, BCD nibbles, integers, floats and fixed-size strings into a growing byte
 * buffer, laid out like a C structure. The index field counts every bit written so far, padding
 * included, while single bits and nibbles collect in current until checkCurrent moves it into
 * stream at a byte boundary. Whole-byte writes first call flushByteIfNeeded, so a partial byte is
 * padded and emitted before them and multi-byte values start on a byte boundary. Most multi-byte
 * values follow byteOrder, and getBytes emits any pending partial byte before returning the
 * buffer.
 */
package pl.bralelix.util.binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Stack;

/**
 * This class lets to write binary data like direct C language data structure. Since Java supports only byte arrays you
 * have to group values to bytes (usually) for example two values 4bit each to one byte (as in C). When you will finish
 * to write to your structure you need to call getBytes to get bytes to send or write.
 * <p>
 * It uses buffer as java.io.ByteArrayOutputStream and writes bit values at start (bit 0 etc...)
 */
public class BitOutputStream extends OutputStream {
    /**
     * Holds completed bytes only; a byte still being filled bit by bit stays in current until it
     * is full or flushed.
     */
    protected final ByteArrayOutputStream stream;
    protected final ByteOrder byteOrder;
    /**
     * Fill byte for writeEmpty, and the value current restarts from after checkCurrent stores a
     * finished bit byte.
     */
    protected byte emptyValue = 0;
    /**
     * Byte being assembled from bits; the bit written when index % 8 equals n lands in bit n, so
     * the first bit goes to the least significant position.
     */
    protected byte current;
    /**
     * Total bits written, padding added by flushes included; index / 8 is the count of full bytes
     * and index % 8 the bit offset inside current.
     */
    protected long index;
    /**
     * False while current holds bits not yet written to stream; getBytes and getPosition use it to
     * account for that partial byte.
     */
    protected Boolean currentSavedFlag;
    /**
     * When set, writeBit stores the inverse of each bit it receives; whole-byte writes are not
     * affected.
     */
    protected boolean writeBitTrueAsZero;
    /**
     * Overrides byteOrder for writeUtf16 only; null means byteOrder is used.
     */
    protected ByteOrder utf16ByteOrder = null;

    public BitOutputStream() {
        this(ByteOrder.LITTLE_ENDIAN);
    }

    public BitOutputStream(ByteOrder byteOrder) {
        if (byteOrder == null) {
            throw new InternalError("ByteOrder can't be null");
        }
        this.stream = new ByteArrayOutputStream();
        this.current = emptyValue;
        this.index = 0;
        // Starts as saved because nothing is pending, so getBytes adds no padding byte on an
        // untouched stream.
        this.currentSavedFlag = true;
        this.byteOrder = byteOrder;
        this.writeBitTrueAsZero = false;
    }

    /**
     * Write one bit to current byte in that stream.
     *
     * @param value Boolean value to write.
     */
    public void writeBit(Boolean value) {
        // Unboxes the argument, so a null value throws NullPointerException before any state
        // changes. Example: at index 3, true sets bit 3, making an empty current 0x08.
        boolean realValue = writeBitTrueAsZero ? !value : value;
        if (realValue) {
            current = (byte) (current | (1 << index % 8L));
        } else {
            current = (byte) (current & ~(1 << index % 8L));
        }
        index++;
        // Moves current into stream once index reaches a multiple of 8; otherwise marks it
        // pending.
        checkCurrent();
    }

    /**
     * Write byte
     *
     * @param value byte value to write
     */
    public void writeByte(byte value) {
        // A pending partial byte is emitted as is and index rounded up; e.g. at index 11 the
        // padded byte goes out, index becomes 16, and this byte follows, leaving index at 24.
        flushByteIfNeeded();
        stream.write(value);
        index += 8;
    }

    /**
     * OutputStream.write(byte[]) calls write(int) for each byte, so every fill byte takes the
     * writeByte path; a negative count throws NegativeArraySizeException.
     */
    public void writeEmpty(int count) throws IOException {
        byte[] bytes = new byte[count];
        Arrays.fill(bytes, emptyValue);
        this.write(bytes);
    }

    public void writeEmptyBits(int bitsCount) {
        for (int i = 0; i < bitsCount; i++) {
            // Stores a 1 bit whatever the inversion flag, because writeBit inverts the argument
            // back when the flag is set.
            writeBit(!writeBitTrueAsZero);
        }
    }

    /**
     * Only the low 16 bits are written; e.g. -2 on a little-endian stream gives FE FF.
     */
    public void writeSignedShort(short value) {
        flushByteIfNeeded();
        if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            stream.write((value >> 8) & 0xff);
            stream.write(value & 0xff);
        } else {
            stream.write(value & 0xff);
            stream.write((value >> 8) & 0xff);
        }
        index += 16;
    }

    /**
     * Same layout as writeSignedShort; bits above 16 are dropped, so range checks are left to
     * writeUInt16 and writeInt16.
     */
    public void writeShort(int value) {
        flushByteIfNeeded();
        if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            stream.write((value >> 8) & 0xff);
            stream.write(value & 0xff);
        } else {
            stream.write(value & 0xff);
            stream.write((value >> 8) & 0xff);
        }
        index += 16;
    }

    /**
     * Write 8bit unsigned integer with range check.
     *
     * @param value integer value to write.
     */
    public void writeUInt8(int value) throws IOException {
        // Values above 127 become negative bytes with the same bit pattern, so writeUInt8(200) and
        // writeInt8(-56) both store 0xC8.
        if (value < 0 || value > 0xff) {
            throw new IOException("Out of range value: " + value);
        } else {
            writeByte((byte) value);
        }
    }

    /**
     * Write 8bit signed integer with range check.
     *
     * @param value integer value to write.
     */
    public void writeInt8(int value) throws IOException {
        if (value < Byte.MIN_VALUE || value > Byte.MAX_VALUE) {
            throw new IOException("Out of range value: " + value);
        } else {
            writeByte((byte) value);
        }
    }

    public void writeUInt8(int[] valuesList) throws IOException {
        for (int value : valuesList) {
            writeUInt8(value);
        }
    }

    public void writeUInt16(int value) throws IOException {
        if (value < 0 || value > 0xffff) {
            throw new IOException("Out of range value: " + value);
        } else {
            writeShort(value);
        }
    }

    public void writeInt32(int value) throws IOException {
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new IOException("Out of range value: " + value);
        } else {
            writeInt(value);
        }
    }

    public void writeUInt32(long value) throws IOException {
        if (value < 0 || value > 0xffffffffL) {
            throw new IOException("Out of range value: " + value);
        } else {
            // The cast keeps the low 32 bits, so 0xFFFFFFFF becomes -1 and is written as four 0xFF
            // bytes.
            writeInt((int) value);
        }
    }

    public void writeInt16(int value) throws IOException {
        if (value < Short.MIN_VALUE || value > Short.MAX_VALUE) {
            throw new IOException("Out of range value: " + value);
        } else {
            writeShort(value);
        }
    }

    public void writeInt(int value) {
        flushByteIfNeeded();
        // Big-endian emits the byte at shift 24 first, little-endian the byte at shift 0; e.g.
        // 0x01020304 little-endian gives 04 03 02 01.
        if (this.byteOrder == ByteOrder.BIG_ENDIAN) {
            for (int i = 3; i > -1; --i) {
                stream.write((value >> (8 * i)) & 0xff);
            }
        } else {
            for (int i = 0; i < 4; ++i) {
                stream.write((value >> (8 * i)) & 0xff);
            }
        }
        index += 32;
    }

    public void writeNumber(int value, int bitCount) {
        // The inversion flag is cleared so the value's bits are stored unchanged, and restored
        // afterwards, also before the exception below is thrown.
        boolean a = writeBitTrueAsZero;
        writeBitTrueAsZero = false;
        Boolean[] bits = new Boolean[bitCount];
        if (bitCount > 8) {
            if (getByteOrder() == ByteOrder.BIG_ENDIAN) {
                writeBitTrueAsZero = a;
                throw new BitStreamException("BitOutputStream.writeNumber() doesn't support numbers > 8 bits on BIG_ENDIAN streams");
            }
        }
        // Takes bits from the least significant upward, so bits[0] fills the lowest free position;
        // e.g. value 6 with bitCount 3 gives false, true, true. The unsigned shift lets negative
        // values supply their low bits.
        for (int i = bitCount; i > 0; --i) {
            bits[bitCount - i] = (value & 1) == 1;
            value >>>= 1;
        }
        writeBooleanTable(bits);
        writeBitTrueAsZero = a;
    }

    public void writeBcd(int value, int digits) {
        // Aligns index to a nibble boundary before the digits are placed.
        flushBcd();
        // True when the next digit goes into the high nibble of current.
        boolean byteValue = index % 8 == 4;
        Stack<Integer> digs = new Stack<Integer>();
        int v = value;
        // Pushes the lowest digit first so pops yield the most significant first; absent leading
        // digits come out as 0, and digits beyond the requested count are dropped.
        for (int i = 0; i < digits; ++i) {
            digs.push(v % 10);
            v /= 10;
        }
        // Digits fill the low nibble, then the high one; e.g. value 123 with 4 digits from an
        // aligned position stores 0x10 then 0x32.
        while (!digs.empty()) {
            if (byteValue) {
                current |= ((digs.pop() & 0xf) << 4);
            } else {
                current |= (digs.pop() & 0xf);
            }
            index += 4;
            byteValue = !byteValue;
            checkCurrent();
        }
    }

    /**
     * Write long
     *
     * @param value value to write.
     */
    public void writeLong(long value) {
        // Each byte passes through write and writeByte, lowest byte first; byteOrder is not
        // consulted here.
        for (int i = 0; i < 8; ++i) {
            write((byte) ((value >> (i * 8)) & 0xff));
        }
    }

    /**
     * Write big integer
     *
     * @param value value to write.
     */
    public void writeBigInteger(BigInteger value) {
        // toByteArray gives the minimal big-endian two's-complement form, so the length depends on
        // the value and may include a sign byte; e.g. 128 gives 00 80. For little-endian the array
        // is reversed in place before writing.
        byte[] bytes = value.toByteArray();
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            for (int i = 0; i < bytes.length / 2; i++) {
                byte temp = bytes[i];
                bytes[i] = bytes[bytes.length - i - 1];
                bytes[bytes.length - i - 1] = temp;
            }
        }
        for (byte b : bytes) {
            writeByte(b);
        }
    }

    private void writeString(String value) {
        flushByteIfNeeded();
        // Encodes with the platform default charset.
        for (byte c : value.getBytes()) {
            stream.write(c);
        }
        index += value.length() * 8L;
    }

    public void writeString(String value, String charsetName) throws UnsupportedEncodingException {
        flushByteIfNeeded();
        // index grows per encoded byte, so characters taking several bytes are counted fully.
        for (byte c : value.getBytes(charsetName)) {
            stream.write(c);
            index += 8;
        }
    }

    public void writeString(String value, int size, byte fillValue, String charsetName) throws UnsupportedEncodingException {
        flushByteIfNeeded();
        // index advances by the whole field up front because exactly size bytes are written: at
        // most size encoded bytes, then fillValue for the rest. ASCII "AB" with size 4 writes two
        // character bytes and two fill bytes; "ABCDE" with size 3 keeps the first three.
        index += size * 8L;
        byte[] bytes = value.getBytes(charsetName);
        int bomLen = 0;
        // Java's UTF-16 encoder prefixes a two-byte byte order mark; the UTF_16LE and UTF_16BE
        // charsets used by writeUtf16 add none.
        if (charsetName.equals("UTF-16")) {
            // skip the byte order mark
            bomLen = 2;
        }
        for (int i = bomLen; i < bytes.length; i++) {
            if (--size < 0) {
                break;
            }
            stream.write(bytes[i]);
        }
        while (size > 0) {
            stream.write(fillValue);
            size--;
        }
    }

    public void writeAscii(String value, int size) throws UnsupportedEncodingException {
        writeAscii(value, size, 0);
    }

    /**
     * Write ascii string + padding
     *
     * @param value     value to write.
     * @param size      size of field.
     * @param zeroBytes byte value used to pad the rest of the field.
     */
    public void writeAscii(String value, int size, int zeroBytes) throws UnsupportedEncodingException {
        writeString(value, size, (byte) zeroBytes, StandardCharsets.US_ASCII.name());
    }

    public void writeUtf8(String value, int size) throws IOException {
        writeUtf8(value, size, 0);
    }

    /**
     * Write utf8 string + padding
     *
     * @param value     value to write.
     * @param size      size of field.
     * @param zeroBytes byte value used to pad the rest of the field.
     */
    public void writeUtf8(String value, int size, int zeroBytes) throws IOException {
        writeString(value, size, (byte) zeroBytes, StandardCharsets.UTF_8.name());
    }

    public void writeUtf16(String value, int size) throws IOException {
        writeUtf16(value, size, 0);
    }

    /**
     * Write utf16 string + padding
     *
     * @param value     value to write.
     * @param size      size of field.
     * @param zeroBytes byte value used to pad the rest of the field.
     */
    public void writeUtf16(String value, int size, int zeroBytes) throws IOException {
        // utf16ByteOrder takes precedence over the stream order when it is set.
        ByteOrder bo = this.byteOrder;
        if (this.utf16ByteOrder != null) {
            bo = this.utf16ByteOrder;
        }
        if (bo == ByteOrder.LITTLE_ENDIAN) {
            writeString(value, size, (byte) zeroBytes, StandardCharsets.UTF_16LE.name());
        } else {
            writeString(value, size, (byte) zeroBytes, StandardCharsets.UTF_16BE.name());
        }
    }

    public void writeFloat(float value) throws IOException {
        flushByteIfNeeded();
        // Raw IEEE 754 bits; e.g. 1.0f is 0x3F800000, written 00 00 80 3F little-endian.
        int intValue = Float.floatToIntBits(value);
        byte[] internal;
        if (this.byteOrder == ByteOrder.LITTLE_ENDIAN) {
            internal = new byte[]{(byte) intValue, (byte) (intValue >> 8), (byte) (intValue >> 16), (byte) (intValue >> 24)};
        } else {
            internal = new byte[]{(byte) (intValue >> 24), (byte) (intValue >> 16), (byte) (intValue >> 8), (byte) intValue};
        }
        stream.write(internal);
        index += 32;
    }

    public byte[] getBytes() {
        // Padding and emitting a pending partial byte also advances index to the next byte, so
        // later writes start on a fresh byte.
        if (!currentSavedFlag) {
            flushByte();
        }
        return stream.toByteArray();
    }

    /**
     * Write a boolean table of bits to BitOutputStream.
     *
     * @param buffer Boolean table to write.
     */
    public void writeBooleanTable(Boolean[] buffer) {
        for (Boolean value : buffer) {
            writeBit(value);
        }
    }

    /**
     * checkAddr is a byte count in the sense of getPosition, partial byte included.
     */
    public void checkpoint(long checkAddr) {
        long address = getPosition();
        if (checkAddr != address) {
            throw new BitStreamException("Expected address: " + checkAddr + " but actual is: " +
                    (index / 8 + (currentSavedFlag ? 0 : 1)));
        }
    }

    public int getBitPosition() {
        return (int) (index % 8L);
    }

    public long getPosition() {
        // Counts a partial byte as a whole one; e.g. index 11 gives 2, while getBitPosition gives
        // 3.
        return index / 8 + (currentSavedFlag ? 0 : 1);
    }

    public StreamValidator createValidator() {
        return new StreamValidator.Output(this);
    }

    @Override
    public void write(int value) {
        writeByte((byte) value);
    }

    /**
     * Bits and nibbles advance index by 1 or 4, so each byte boundary is landed on exactly and
     * this check sees it.
     */
    private void checkCurrent() {
        if (index % 8 == 0) {
            if (!currentSavedFlag) {
                stream.write(current);
                current = emptyValue;
                currentSavedFlag = true;
            }
        } else {
            currentSavedFlag = false;
        }
    }

    private void flushByteIfNeeded() {
        if (index % 8 != 0) {
            flushByte();
        }
    }

    /**
     * Writes current whole and rounds index up to the next multiple of 8; when index is already
     * aligned it still writes current and adds a full 8 bits.
     */
    public void flushByte() {
        stream.write(current);
        index += 8 - index % 8;
        current = 0;
        currentSavedFlag = true;
    }

    private void flushBcd() {
        if (index % 8 != 0) {
            // Past the middle of a byte the byte is flushed; inside the low nibble index jumps to
            // bit 4 without writing. E.g. index 13 flushes to 16, index 10 moves to 12.
            if (index % 8 > 4) {
                flushByte();
            } else if (index % 4 != 0) {
                index += 4 - index % 4;
            }
        }
    }

    /**
     * Clears the buffer and counters but keeps emptyValue, the inversion flag and the UTF-16
     * order.
     */
    public void reset() {
        stream.reset();
        index = 0;
        current = 0;
        currentSavedFlag = true;
    }

    public boolean isWriteBitTrueAsZero() {
        return writeBitTrueAsZero;
    }

    public BitOutputStream setWriteBitTrueAsZero(boolean writeBitTrueAsZero) {
        this.writeBitTrueAsZero = writeBitTrueAsZero;
        return this;
    }

    public byte getEmptyValue() {
        return emptyValue;
    }

    public void setEmptyValue(byte emptyValue) {
        this.emptyValue = emptyValue;
        // Only an empty current takes the new value; a byte already holding bits keeps them.
        if ((index % 8) == 0) {
            this.current = this.emptyValue;
        }
    }

    public ByteOrder getByteOrder() {
        return byteOrder;
    }

    public ByteOrder getUtf16ByteOrder() {
        return utf16ByteOrder;
    }

    public void setUtf16ByteOrder(ByteOrder utf16ByteOrder) {
        this.utf16ByteOrder = utf16ByteOrder;
    }

    /**
     * The copy can be read back and padded without touching this stream's buffer or index.
     */
    public TestBitOutputStream test() {
        return new TestBitOutputStream(this);
    }
}
