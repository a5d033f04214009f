/*
 * Holds an image of a flash memory region as a byte array mapped at baseAddress, so callers read
 * and write by absolute address and the buffer subtracts the base. The region is split into
 * sectors of sectorSize for address arithmetic and into chunks of md5SectorSize for MD5
 * comparison. Digests are computed lazily in diff and cached until the next set. set, get and the
 * digest step lock on the buffer, whose position is also moved by getSector and write.
 */
package pl.bralelix.util.flashmemory;

import java.util.stream.IntStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class MemoryBuffer {

    /**
     * Wraps the caller's array without copying, so changes made through either side are visible in
     * the other; the capacity fixes the region's length.
     */
    private final ByteBuffer buffer;
    private final int baseAddress;
    private final int sectorSize;
    private final int md5SectorSize;
    /**
     * Per-chunk digests of the whole array; null means not yet computed or outdated by a set.
     */
    private List<BigInteger> md5;

    public MemoryBuffer(int baseAddress, int sectorSize, byte[] boot) {
        this.baseAddress = baseAddress;
        this.buffer = ByteBuffer.wrap(boot);
        this.sectorSize = sectorSize;
        this.md5SectorSize = sectorSize;
    }

    public MemoryBuffer(int baseAddress, int sectorSize, int md5SectorSize, byte[] buffer) {
        this.baseAddress = baseAddress;
        this.buffer = ByteBuffer.wrap(buffer);
        this.sectorSize = sectorSize;
        this.md5SectorSize = md5SectorSize;
    }

    public void fill(File source) throws IOException {
        try (FileInputStream fis = new FileInputStream(source)) {
            this.fill(fis);
        }
    }

    public void fill(InputStream isFile) throws IOException {
        // The stream's available() count is taken as the file size, and the data is always written
        // at baseAddress, that is, at offset 0.
        if (isFile.available() > buffer.capacity()) {
            String errMsg = String.format("File is too large (buffer capacity: %d file size:%d)", buffer.capacity(), isFile.available());
            throw new IOException(errMsg);
        }
        byte[] buffer = new byte[Math.min(isFile.available(), this.buffer.capacity())];
        // A single read must deliver every byte; a short read throws rather than reading again.
        if (buffer.length != isFile.read(buffer)) {
            throw new IOException("Error reading from stream");
        }
        this.set(baseAddress, buffer);
    }

    public void write(File target) throws IOException {
        try (FileChannel outChannel = new FileOutputStream(target).getChannel()) {
            // rewind moves the position to 0, so the whole buffer up to its limit is written,
            // whatever position an earlier get, set or getSector left behind.
            buffer.rewind();
            outChannel.write(buffer);
        }
    }

    public MemoryRange getMemoryRange() {
        return new MemoryRange(baseAddress, baseAddress + this.length());
    }

    public int getBaseAddress() {
        return baseAddress;
    }

    public int getSectorAddress(int sectorNr) {
        // Example: base 0x08000000 with sectorSize 0x4000 puts sector 2 at 0x08008000.
        return baseAddress + sectorSize * sectorNr;
    }

    public int getFinalAddress() {
        // One past the last byte: base 0x1000 with 0x100 bytes gives 0x1100.
        return baseAddress + this.length();
    }

    public int length() {
        return buffer.capacity();
    }

    public int getSectorsCount() {
        // Integer division drops a trailing partial sector: 10000 bytes in 4096-byte sectors count
        // as 2.
        return buffer.limit() / sectorSize;
    }

    public int getSectorSize() {
        return sectorSize;
    }

    public int getMd5SectorSize() {
        return md5SectorSize;
    }

    public ByteBuffer getSector(int sectorNr) {
        // Returns the shared buffer itself, positioned at the sector's offset, not a separate
        // slice; this repositioning does not take the buffer lock.
        int start = sectorNr * sectorSize;
        buffer.position(start);
        return buffer;
    }

    public int getSectorNumber(int memoryAddress) {
        // Inverse of getSectorAddress: base 0x1000, sectorSize 0x100 and address 0x1250 give
        // sector 2.
        return (memoryAddress - this.baseAddress) / this.sectorSize;
    }

    public IntStream orderedSectors(int sectorStart, int sectorEnd) throws IOException {
        List<Integer> orderedSectors = new ArrayList<>();
        // Both bounds must be valid sector numbers, or IOException is thrown.
        if (sectorStart < 0 || sectorStart > this.getSectorsCount() - 1) {
            throw new IOException("Wrong first sector number");
        }
        if (sectorEnd < 0 || sectorEnd > this.getSectorsCount() - 1) {
            throw new IOException("Wrong last sector number: " + sectorEnd + " / " + this.getSectorsCount());
        }
        // When sectorEnd is below sectorStart the stream wraps around: with 8 sectors, start 6 and
        // end 2, it yields 6, 7, 0, 1, 2, 3, 4, 5, covering every sector from the start onward.
        if (sectorEnd < sectorStart) {
            return IntStream.concat(IntStream.range(sectorStart, this.getSectorsCount()), IntStream.range(0, sectorStart));
        } else {
            return IntStream.rangeClosed(sectorStart, sectorEnd);
        }
    }

    public void set(int position, byte[] data) {
        synchronized (buffer) {
            // Positions are absolute addresses. An address below the base or past the end makes
            // position throw, and data longer than the room left makes put throw.
            buffer.position(position - baseAddress);
            buffer.put(data);
            // Any write clears the digest cache so that the next diff recomputes it.
            md5 = null;
        }
    }

    public void set(byte[] data) {
        this.set(baseAddress, data);
    }

    public byte[] get(int position, byte[] data) {
        synchronized (buffer) {
            // Fills the caller's array from the given address and returns that same array.
            buffer.position(position - baseAddress);
            buffer.get(data);
            return data;
        }
    }


    public void diff(List<BigInteger> externalMd5, Consumer<Integer> forEachDiffAddress) {
        List<BigInteger> internalMd5;
        synchronized (buffer) {
            // Digests the whole backing array under the lock. The comparison then runs on a local
            // reference, so a concurrent set only clears the field and does not disturb it.
            if (md5 == null) {
                Md5Generator md5Generator = new Md5Generator();
                md5 = md5Generator.computeMd5Digests(buffer.array(), md5SectorSize);
            }
            internalMd5 = md5;
        }
        // Lists of different lengths cannot be matched chunk by chunk, so in that case every chunk
        // is reported as differing.
        if (internalMd5.size() != externalMd5.size())
            externalMd5 = null;
        for (int i = 0; i < internalMd5.size(); i++) {
            if (externalMd5 == null || !internalMd5.get(i).equals(externalMd5.get(i))) {
                // Reports the start address of each differing chunk: base 0x08000000,
                // md5SectorSize 0x1000 and a mismatch at index 3 give 0x08003000.
                forEachDiffAddress.accept(baseAddress + md5SectorSize * i);
            }
        }
    }

    public List<Integer> diff(List<BigInteger> externalMd5) {
        List<Integer> differing = new ArrayList<>();
        diff(externalMd5, differing::add);
        return differing;
    }

    public ByteBuffer buffer() {
        return buffer;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects settings for a MemoryBuffer. Unset base address and sector size stay 0, and build
     * without any byte source passes a null array to the constructor.
     */
    public static class Builder {
        private int baseAddress;
        private byte[] memory;
        private int sectorSize;
        private Integer md5SectorSize;

        public Builder() {
        }

        public Builder withBytes(byte[] memory) {
            this.memory = memory;
            return this;
        }

        public Builder withInputStream(InputStream inputStream) throws IOException {
            // Uses available() as the total length and needs one read to fill it, or IOException
            // is thrown.
            this.memory = new byte[inputStream.available()];
            if (inputStream.read(memory) != memory.length)
                throw new IOException("Error reading from stream");
            return this;
        }

        public Builder withByteBuffer(ByteBuffer buffer) {
            // Copies the source's remaining bytes, leaving the source's position at its limit.
            this.memory = new byte[buffer.remaining()];
            buffer.get(memory);
            return this;
        }

        public Builder withSectorSize(int sectorSize) {
            this.sectorSize = sectorSize;
            return this;
        }

        public Builder withBaseAddress(int baseAddress) {
            this.baseAddress = baseAddress;
            return this;
        }

        public Builder withMd5SectorSize(int md5SectorSize) {
            this.md5SectorSize = md5SectorSize;
            return this;
        }

        public MemoryBuffer build() {
            // The default is written into the builder's own field, so a later build keeps this MD5
            // size even if withSectorSize changes.
            if (md5SectorSize == null) {
                md5SectorSize = sectorSize;
            }
            return new MemoryBuffer(baseAddress, sectorSize, md5SectorSize, memory);
        }
    }
}
