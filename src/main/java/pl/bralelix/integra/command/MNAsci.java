/*
 * Builds a two-byte request: the command byte followed by the raw key byte, with no password or
 * checksum. The factory chooses it for keys outside the key range, and getReplyClasses returns
 * null rather than a list.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * MN_ASCI - 0E (hex) => 14 (dec)
 *
 */
public class MNAsci extends MNCommand {
    
    public static final int MN_ASCI = 0x0E;

    private byte key;

    public MNAsci(byte key) {
        super(MN_ASCI);
        this.key = key;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(command);
        output.write(key);
        return output.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return null;
    }
}
