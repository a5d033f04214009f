/*
 * Wraps another MN command in a frame with these bytes in order: 0x80, a station byte, the inner
 * command's length, the inner bytes and a checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MNData extends MNCommand {

    public static final int MN_DATA = 0x80;

    private MNCommand mnCommand;
    private int station = 0x30;

    public MNData(MNCommand mnCommand) {
        super(MN_DATA);
        this.mnCommand = mnCommand;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(MN_DATA);
        bos.write(station);
        byte[] bytes = mnCommand.toBytes();
        // The length is a single byte, because write(int) keeps only the low eight bits, so the
        // inner command must be at most 255 bytes.
        bos.write(bytes.length);
        bos.write(bytes);
        // The checksum is computed over the frame written so far.
        bos.write(CRC_SUM(0x13, bos.toByteArray(), 1));
        return bos.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // Replies are matched by the wrapped command's own reply classes.
        return mnCommand.getReplyClasses();
    }
}
