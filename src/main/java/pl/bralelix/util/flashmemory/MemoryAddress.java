/*
 * Wraps an int memory address in which any negative value means "no address"; isNaN tests for it,
 * and toString prints either NaN or the address in hex.
 */
package pl.bralelix.util.flashmemory;

import java.util.Objects;

public class MemoryAddress {

    private int address;


    public MemoryAddress(int address) {
        // Negative inputs are stored as -1, so every NaN address made by the constructor equals
        // every other.
        this.address = address < 0 ? -1 : address;
    }

    public static MemoryAddress valueOf(int address) {
        return new MemoryAddress(address);
    }

    public int value() {
        return address;
    }

    public void set(int address) {
        // Unlike the constructor, this stores negatives unchanged, so an address set to -5 is NaN
        // yet not equal to one built from -5, which holds -1.
        this.address = address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MemoryAddress that = (MemoryAddress) o;
        return address == that.address;
    }

    public boolean isNaN() {
        return address < 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(address);
    }

    @Override
    public String toString() {
        return this.isNaN() ? "NaN" : "0x" + Integer.toHexString(address);
    }
}
