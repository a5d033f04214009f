/*
 * Builds a one-byte request holding only the command code, with no password or checksum appended.
 * It names CAReadCRC.Troubles as the reply type to expect.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * MN_AWARIECRC - 85 (hexadecimal) => 133 (decimal)
 *
 */
public class MNAwarieCRC extends MNCommand {
    
    public static final int MN_AWARIECRC = 0x85;

    public MNAwarieCRC() {
        super(MN_AWARIECRC);
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(command);
        return output.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return create(CAReadCRC.Troubles.class);
    }
}
