/*
 * Package-private bit widths and masks for the binary helpers; BCD_MASK, BCD_LENGTH bits wide,
 * picks out one four-bit decimal digit.
 */
package pl.bralelix.util.binary;

class BinaryConstants {
    static final int BYTE_LENGTH = 8;
    static final int SHORT_LENGTH = 16;
    static final int INT_LENGTH = 32;

    static final int BYTE_MASK = 0xff;
    static final int BCD_MASK = 0xf;
    static final int BCD_LENGTH = 4;
}
