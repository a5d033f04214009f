/*
 * Parses a reply frame that must start with 0x20 and picks a date-time pattern from it. The
 * pattern is chosen by the low three bits of the byte at index 22. It is built once in the
 * constructor, and the getter hands out that same formatter instance. The expected checksum is the
 * additive sum of the given bytes.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

public class CAConst extends CACommand {

    public static final int CA_CONST = 0x20;

    private final SimpleDateFormat dateFormat;

    public CAConst(byte bytes[]) throws IOException {
        super(bytes);
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        // A wrong first byte, including -1 from an empty frame, rejects the whole frame.
        if (get(bais) != CA_CONST) {
            final String msg = EXCEPTION_INVALID_COMMAND;
            throw new IOException(msg);
        }
        // pominiecie pol niewykorzystywanych
        bais.read(new byte[8]);
        bais.read(new byte[4]);
        bais.read(new byte[4]);
        bais.read(new byte[4]);
        bais.read();
        // Bytes 1-21 were skipped above, so this is index 22. Only bits 0-2 count, e.g. 0x0D &
        // 0x07 = 5 selects "dd.MM.yyyy,HH:mm". A frame that ends early makes read return -1, and
        // -1 & 0x07 is 7.
        final int format = bais.read() & 0x07;
        switch (format) {
            case 0x00:
                dateFormat = new SimpleDateFormat("           HH:mm");
                break;
            case 0x01:
                dateFormat = new SimpleDateFormat("        HH:mm:ss");
                break;
            case 0x02:
                // MMM and E print month and weekday names in the default locale of the JVM.
                dateFormat = new SimpleDateFormat("dd MMM yy, HH:mm");
                break;
            case 0x03:
                dateFormat = new SimpleDateFormat("dd MMM, HH:mm:ss");
                break;
            case 0x04:
                dateFormat = new SimpleDateFormat(" dd.MM.yy, HH:mm");
                break;
            case 0x05:
                dateFormat = new SimpleDateFormat("dd.MM.yyyy,HH:mm");
                break;
            case 0x06:
                dateFormat = new SimpleDateFormat("E dd MMM,HH:mm");
                break;
            // Code 7, which includes a frame that ended early, leaves no format, so getDateFormat
            // returns null.
            default:
                dateFormat = null;
        }
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        return CRC_SUM(bytes);
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

}
