/*
 * Accepts a frame only if its first byte is 0x40 and reads nothing more; getGoodCrc returns 0 for
 * any input.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAFlashing extends CACommand {

    public static final int CA_FLASING = 0x40;

    public CAFlashing(byte[] bytes) throws IOException {
        super(bytes);
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        if (get(stream) != CA_FLASING) {
            throw new IOException("Invalid command");
        }
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        return 0;
    }
}
