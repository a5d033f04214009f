package pl.bralelix.util.flashmemory;

/**
 * An address range of memory: from the start address up to, not including, the final address.
 */
public class MemoryRange {

    private final int startAddress;
    private final int finalAddress;

    public MemoryRange(int startAddress, int finalAddress) {
        this.startAddress = startAddress;
        this.finalAddress = finalAddress;
    }

    public int getStartAddress() {
        return startAddress;
    }

    public int getFinalAddress() {
        return finalAddress;
    }
}
