/*
 * Parses a reply starting with 0x34 into a minimum password length between 4 and 8.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAConst7 extends CACommand {

    public static final int CA_CONST7 = 0x34;

    private int passwordMinimumLength;

    CAConst7(byte bytes[]) throws IOException {
        super(bytes);
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        if (get(bais) != CA_CONST7) {
            final String msg = EXCEPTION_INVALID_COMMAND;
            throw new IOException(msg);
        }
        bais.read();
        bais.read();
        // bity 0-2: minimalna dlugosc hasla - 4, najwyzej 8
        passwordMinimumLength = (bais.read() & 0x07) + 4;
        // Three bits plus 4 give 4..11, hence the cap: bits 011 give 7, bits 101 give 9, which
        // becomes 8. A frame that ends early reads -1, whose low bits give 11, capped to 8.
        if (passwordMinimumLength > 8) {
            passwordMinimumLength = 8;
        }

    }

    public int getPasswordMinimumLength() {
        return passwordMinimumLength;
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        return CRC_SUM(bytes);
    }

}
