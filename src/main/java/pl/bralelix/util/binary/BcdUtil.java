package pl.bralelix.util.binary;

public class BcdUtil {

    /**
     * Metoda zmienia zapis binarny o Dec do BCD
     * np. 125 -> [00000001, 00100101]
     */
    public static byte[] decToBcdArray(long num) throws IllegalArgumentException {
        if (num < 0){
            throw new IllegalArgumentException("num is lower 0");
        }
        // Counts decimal digits. 0 has none, so it yields an empty array.
        int tempNum = 0;
        long bcdAsLong = num;
        while (bcdAsLong != 0) {
            tempNum++;
            bcdAsLong = bcdAsLong / 10;
        }
        // One byte per two digits, rounded up: 125 has 3 digits, so 2 bytes.
        int lenOfBcdInArray = tempNum%2 == 0 ? tempNum / 2 : (1 + tempNum) / 2;
        boolean odd = tempNum%2 > 0;

        byte[] result = new byte[lenOfBcdInArray];

        // Digits are taken lowest first: an even-numbered one into the low nibble, the next into
        // the high nibble. 125 gives [0x25, 0x01] here.
        for (int i = 0; i < tempNum; i++) {
            byte partOfDec = (byte) (num % 10); /* Rzutuję, ponieważ nigdy nie będzie to więcej niż 10*/

            if (i == tempNum - 1 && odd) {
                result[i/2] = partOfDec;
            } else {
                if (i % 2 == 0) {
                    result[i/2] = partOfDec;
                } else {
                    result[i/2] |= (byte) (partOfDec << 4);
                }
            }

            num /= 10;
        }

        // Reversing puts the most significant byte first: [0x01, 0x25].
        for (int i = 0; i < lenOfBcdInArray/2; i++) {
            byte tem = result[i];
            result[i] = result[lenOfBcdInArray-i-1];
            result[lenOfBcdInArray-i-1] = tem;
        }

        return result;
    }

    /**
     * Metoda konwersji zapisu binarnego BCD do int w postaci dec
     * @param badValue wartość, która zostaje zwrócona, w przypadku błędu przy konwersji
     * @return wartość liczbowa binarnie zapisanego numeru w kodzie BCD
     * Przykład:
     *      in: [0b00101001]
     *      out: 29
     */
    public static int byteToBcdInt(byte num, int badValue) {
        // Masking after the shift drops the sign bits a negative byte brings in.
        int digitHigh = (num >> 4) & BinaryConstants.BCD_MASK;

        if (digitHigh > 9) {
            return badValue;
        }

        int digitLow = num & BinaryConstants.BCD_MASK;

        if (digitLow > 9) {
            return badValue;
        }

        // 0x29 gives 2*10+9 = 29. A nibble above 9, as in 0x2A, gives badValue.
        return digitHigh * 10 + digitLow;
    }
}
