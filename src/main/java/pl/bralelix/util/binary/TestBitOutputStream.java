/*
 * Adds read-back helpers to BitOutputStream for tests. Each getter calls getInputStream, which
 * builds a BitInputStream over getBytes() with this stream's byte order, empty value, bit
 * inversion flag and UTF-16 order, skips offset and reads one value, so calls never share a
 * reader. As getBytes pads a pending partial byte, reading moves this stream's index; the copy
 * constructor, used by BitOutputStream.test(), lets that happen on a snapshot. The assert methods
 * throw AssertionError and return this for chaining.
 */
package pl.bralelix.util.binary;

import java.io.IOException;
import java.nio.ByteOrder;

public class TestBitOutputStream extends BitOutputStream {

    /**
     * The implicit super() gives a little-endian stream.
     */
    public TestBitOutputStream() {
    }

    public TestBitOutputStream(ByteOrder byteOrder) {
        super(byteOrder);
    }

    public TestBitOutputStream(BitOutputStream out) {
        super(out.byteOrder);
        try {
            // OutputStream.write(byte[]) declares IOException, which is wrapped here.
            this.stream.write(out.stream.toByteArray());
        } catch (IOException e) {
            throw new InternalError("Problem", e);
        }
        // Carries over the pending partial byte and all settings so the copy continues exactly
        // where the source stood.
        this.current = out.current;
        this.index = out.index;
        this.currentSavedFlag = out.currentSavedFlag;
        this.writeBitTrueAsZero = out.writeBitTrueAsZero;
        this.emptyValue = out.emptyValue;
        this.utf16ByteOrder = out.utf16ByteOrder;
    }

    public final int getUInt8(int offset) throws IOException {
        return getInputStream(offset).readUInt8();
    }

    public final int getInt8(int offset) throws IOException {
        return getInputStream(offset).readInt8();
    }

    public final int getUInt16(int offset) throws IOException {
        return getInputStream(offset).readUInt16();
    }

    public final int getInt16(int offset) throws IOException {
        return getInputStream(offset).readInt16();
    }

    public final long getUInt32(int offset) throws IOException {
        return getInputStream(offset).readUInt32();
    }

    public final int getInt32(int offset) throws IOException {
        return getInputStream(offset).readInt32();
    }

    public final byte[] getBytes(int offset, int size) throws IOException {
        byte[] b = new byte[size];
        getInputStream(offset).read(b);
        return b;
    }

    public final String getUnpaddedUtf16(int offset, int size) throws IOException {
        // Strips only trailing NUL characters; padding written with another fill byte stays in the
        // result.
        return getUtf16(offset, size).replaceFirst("\0*$", "");
    }

    public final String getUtf8(int offset, int size) throws IOException {
        return getInputStream(offset).readUtf8(size);
    }

    public final String getUnpaddedUtf8(int offset, int size) throws IOException {
        return getUtf8(offset, size).replaceFirst("\0*$", "");
    }

    public final String getUtf16(int offset, int size) throws IOException {
        return getInputStream(offset).readUtf16(size);
    }

    public final String getUnpaddedAscii(int offset, int size) throws IOException {
        return getAscii(offset, size).replaceFirst("\0*$", "");
    }

    public final String getAscii(int offset, int size) throws IOException {
        return getInputStream(offset).readAscii(size);
    }

    public final String getHexString(int offset, int size) throws IOException {
        return HexUtil.hexToString(getBytes(offset, size));
    }

    public final boolean getBool(int offset, int bitIndex) throws IOException {
        BitInputStream is = getInputStream(offset);
        // Reads and drops bitIndex bits before the wanted one; zero or a negative index reads the
        // first bit.
        if (bitIndex > 0) {
            for (int i = 0; i < bitIndex; i++) {
                is.readBit();
            }
            return is.readBit();
        } else {
            return is.readBit();
        }
    }

    public final boolean areAllEqualTo(int offset, int size, byte b) throws IOException {
        byte[] bytes = getBytes(offset, size);
        for (byte bt : bytes) {
            if (bt != b) {
                return false;
            }
        }
        return true;
    }

    public final boolean areAllZero(int offset, int size) throws IOException {
        return areAllEqualTo(offset, size, (byte) 0);
    }

    public final boolean areAllEmptyValue(int offset, int size) throws IOException {
        return areAllEqualTo(offset, size, emptyValue);
    }

    public final int getBit(int address, int bitIndex) throws IOException {
        int v = getUInt8(address);
        // Bit 0 is least significant; e.g. byte 0x05 gives 1 for bitIndex 0 and 2, and 0 for 1.
        return (v & (1 << bitIndex)) >> bitIndex;
    }

    public final TestBitOutputStream assertBytesCount(long expectedBytesCount) {
        // Counts full bytes only, padding included; a pending partial byte is not counted.
        long bytesCount = index / 8;
        if (bytesCount != expectedBytesCount) {
            throw new AssertionError("Bytes counts differ; expected: " + expectedBytesCount + " but was: " + bytesCount);
        }
        return this;
    }

    public final TestBitOutputStream assertLastByteIsCompleted() {
        if (index % 8 != 0) {
            throw new AssertionError("Last byte is not completed;");
        }
        return this;
    }

    public final TestBitOutputStream assertEmpty() {
        return assertBytesCount(0);
    }

    public BitInputStream getInputStream(int offset) throws IOException {
        // getBytes can pad and emit this stream's pending byte here, moving index.
        BitInputStream is = new BitInputStream(getBytes(), byteOrder);
        is.setEmptyValue(emptyValue);
        is.setReadBitZeroAsTrue(writeBitTrueAsZero);
        is.setUtf16ByteOrder(utf16ByteOrder);
        is.skip(offset);
        return is;
    }
}
