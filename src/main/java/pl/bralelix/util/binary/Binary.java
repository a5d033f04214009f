package pl.bralelix.util.binary;

import java.util.Objects;

public class Binary {

    private long value;

    public Binary(long num){
        value = num;
    }

    /**
     * Each Binary holds 8 bits of the set: index 10 sets mask 4 (bit 2) of binaries[1]. An index
     * past the array also throws ArrayIndexOutOfBoundsException.
     */
    public static void fillBits(Binary[] binaries, int[] indexes) {
        for(int index : indexes) {
            if(index < 0) {
                throw new ArrayIndexOutOfBoundsException("index needs to be at least 0, but is " + index);
            }

            int binaryIndex = index/8;

            binaries[binaryIndex].set(1 << (index - binaryIndex*8));
        }
    }

    /**
     * Metoda zamienia całą tablicę Binary na jego reprezentacje w kodzie hex.
     */
    public static String toString(Binary[] binaries) {
        // Each element contributes the 4 low bytes from getBytes, so bits above 31 are not shown.
        StringBuilder sb = new StringBuilder();
        for (Binary binary : binaries) {
            sb.append(new HexStringBuilder(binary.getBytes()));
        }

        return sb.toString();
    }

    /**
     * Metoda zwraca wartość logiczną bitów sprawdzanych
     * @param bit maska bitów, np. 15, 7, 3
     * @return true, gdy wszystkie bity maski są ustawione
     */
    public boolean is(int bit){
        // True only if every mask bit is set; a mask of 0 is always true.
        return (value & bit) == bit;
    }

    /**
     * Metoda zwraca wartość logiczną bitów sprawdzanych
     * @param bit maska bitów, np. 15, 7, 3
     * @return true, gdy wszystkie bity maski są ustawione
     */
    public boolean is(long bit){
        return (value & bit) == bit;
    }

    /**
     * Metoda setuje bity jako 1(true)
     * @param bit maska bitów, np. 15, 7, 3
     */
    public void set(int bit){
        value = value | bit;
    }

    /**
     * Metoda setuje bity jako 1(true)
     * @param bit maska bitów, np. 15, 7, 3
     */
    public void set(long bit){
        value = value | bit;
    }

    /**
     * Metoda sprawdza, czy bit o danym numerze jest ustawiony
     * @param bitNumber 31, 7, 3 - 31, 7, 3 numer bitu
     */
    public boolean isBitNumber(int bitNumber){
        if (bitNumber < 0 || bitNumber > 31) {
            throw new IllegalArgumentException("index needs to be in range <0, 31>, but is " + bitNumber);
        }
        return this.is(1L << bitNumber);
    }

    /**
     * Metoda setuje bity jako 1(true)
     * @param bitNumber 31, 7, 3 - 31, 7, 3 numer bitu
     */
    public void setBitNumber(int bitNumber){
        // No range check here. An int shift uses bitNumber mod 32, so 33 sets bit 1.
        this.set(1 << bitNumber);
    }

    /**
     * Metoda setuje bity jako 1(true) lub 0 (false)
     * @param bitNumber 31, 7, 3 - 31, 7, 3 numer bitu
     * @param value ustawiana wartość
     */
    public void setBitNumber(int bitNumber, boolean value){
        if (value) {
            this.set(1 << bitNumber);
        } else {
            this.unset(1 << bitNumber);
        }
    }

    public void unset(long bit){
        value = ~bit & value;
    }

    /**
     * Metoda ustawia(resetuje) bity
     * @param bit maska bitów, np. 15, 7, 3
     */
    public void unset(int bit){
        // ~bit is sign-extended to long, so for a non-negative mask the upper 32 bits stay intact.
        value = ~bit & value;
    }

    /**
     * reset true clears the mask bits, false sets them; returns the new value.
     */
    public long set(boolean reset, long mask){
        if(reset){
            value = ~mask & value;
        }else{
            value = value|mask;
        }
        return value;
    }

    public String toString(){
        // Leading zeros are omitted, so 5 gives "101".
        return Long.toBinaryString(value);
    }

    /**
     * Metoda zwraca ustawione bity jako int
     * biteStart 0 bit0 bit31 - 31.
     * biteStop 32 bit0 bit31 - 31. - zwróci bity od <0, 31]
     */
    public int getInt(int biteStart, int biteStop){
        throwIfRangeNotValid(biteStart, biteStop);
        int finalInt;
        // 1 << 32 on an int is 1, not 0, so a full 32-bit width needs its own all-ones mask.
        // getInt(4, 8) on 0xAB gives 0xA.
        int tempBiteStop = biteStop - biteStart;
        if(tempBiteStop == 32){
            finalInt = 0xffffffff;
        }else{
            finalInt = 1 << tempBiteStop;
            finalInt--;
        }
        return ((int)(value>>biteStart))&finalInt;
    }

    /**
     * Metoda zwraca ustawione bity jako long
     * biteStart 0 bit0 bit63 - zwróci bity od <0, 63]
     * biteStop 64 bit0 bit63 - zwróci bity od <0, 64]
     * Bit ma min wartość 1, więc nie ma dziwnych wartość jak np 4.5 mimo tego,
     * że wartość funkcji by to zwracala
     * @param biteStart wartość int jako indeks tablicy <0, 63>
     * @param biteStop wartość int jako indeks tablicy <1, 64>
     * @return Dane od biteStart do biteStop
     */
    public long getLong(int biteStart, int biteStop){
        long finalLong;

        // The double 2^63 casts to Long.MAX_VALUE, which already is the 63-bit mask, so
        // subtracting 1 would lose a bit.
        long tmpLong = (long)Math.pow(2, biteStop - biteStart);
        if(biteStop - biteStart >= 64) {
            finalLong = -1L;
        } else if(tmpLong >= Long.MAX_VALUE) {
            finalLong = tmpLong;
        } else {
            finalLong = tmpLong - 1L;
        }

        return (value>>biteStart)&finalLong;
    }

    public void setLong(int biteStart, int biteStop, long value){
        long finalInt = 0;
        for(int i = biteStart; i < biteStop;i++){
            // Mask of bits biteStart to biteStop-1. setLong(4, 8, 0x1F) clears 0xF0 and writes
            // 0xF0, dropping value bits beyond the width.
            finalInt += 1L << i;
        }

        // The parameter shadows the field; unset and set change the field.
        unset(finalInt);
        set((value<<biteStart)&finalInt);
    }

    /**
     *
     * @return Wartość int całego pola long
     */
    public long getLong(){
        // The mask covers bits 0 to 62, so the sign bit is not returned.
        return getLong(0, 63);
    }

    public byte[] getBytes(){
        // Low 32 bits, most significant byte first: 0x01020304 gives [1, 2, 3, 4].
        return new byte[]{(byte) (value>>24), (byte) (value>>16), (byte) (value>>8) , (byte) (value)};
    }

    public void setInt(int biteStart, int biteStop, int value){
        // Same masking as setLong, limited to the int range checked here: setInt(0, 4, 0x12)
        // writes 0x2.
        throwIfRangeNotValid(biteStart, biteStop);
        int finalInt = 0;
        for(int i = biteStart; i < biteStop;i++){
            finalInt += 1 << i;
        }

        unset(finalInt);
        set((value<<biteStart)&finalInt);
    }

    private void throwIfRangeNotValid(int biteStart, int biteStop) throws IllegalArgumentException {
        if(biteStart < 0 || biteStart > 31) {
            throw new IllegalArgumentException("biteStart needs to be in range <0, 31>, but is " + biteStart);
        }

        if(biteStop < 1 || biteStop > 32) {
            throw new IllegalArgumentException("biteStop needs to be in range <1, 32>, but is " + biteStop);
        }

        // Together with the checks above, the width is 1 to 32 bits.
        if(biteStop <= biteStart) {
            throw new IllegalArgumentException("biteStart needs to be lower than biteStop");
        }
    }

    /**
     * Metoda zwraca ustawione bity jako int
     */
    public int getInt(){
        return getInt(0,32);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        // Comparing classes makes a subclass instance never equal to a Binary.
        if(getClass() != obj.getClass()) return false;

        final Binary other = (Binary) obj;

        return this.value == other.value;
    }

    @Override
    public int hashCode() {
        // Hashes value alone, matching equals.
        return Objects.hash(value);
    }
}
