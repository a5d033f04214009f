/*
 * Reply 0x26 is kept only as raw bytes; its checksum is never checked.
 */
package pl.bralelix.integra.command;

public class CAConst2 extends CACommandNotSupported {

    public static final int CA_CONST2 = 0x26;

    CAConst2(byte bytes[]) {
        super(bytes);
    }

}
