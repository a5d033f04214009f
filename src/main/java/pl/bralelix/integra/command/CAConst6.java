/*
 * Parses a reply starting with 0x33 into 16 raw gong bytes followed by a flag byte. The flag byte
 * is tested with masks 0x04 and 0x02. getGongs returns the internal array, so a caller that
 * changes it changes this object.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAConst6 extends CACommand {

    public static final int CA_CONST6 = 0x33;

    private byte[] gongs = new byte[16];
    private boolean hideAlarmsIfArm;
    private boolean informAboutChangePassword;

    CAConst6(byte bytes[]) throws IOException {
        super(bytes);
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        if (get(bais) != CA_CONST6) {
            final String msg = EXCEPTION_INVALID_COMMAND;
            throw new IOException(msg);
        }
        // A frame that ends early leaves the remaining gong bytes at zero.
        bais.read(gongs);
        final int byteValue = get(bais);
        // Example: a flag byte of 0x06 sets both flags, while 0x04 sets only hideAlarmsIfArm.
        hideAlarmsIfArm = (byteValue & 0x04) == 0x04;
        informAboutChangePassword = (byteValue & 0x02) == 0x02;    //informuj o zblizajacym sie terminie zmiany hasla
    }

    public byte[] getGongs() {
        return gongs;
    }

    public boolean isHideAlarmsIfArm() {
        return hideAlarmsIfArm;
    }

    public boolean isInformAboutChangePassword() {
        return informAboutChangePassword;
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        return CRC_SUM(bytes);
    }
}
