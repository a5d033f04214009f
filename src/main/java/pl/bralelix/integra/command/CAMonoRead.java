/*
 * Decodes a reply to command 0xF4 into an output number and a time in milliseconds, and any other
 * leading byte raises an IOException. The fields are read in this order: command, output number,
 * then two time bytes.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAMonoRead extends CACommand {
    public static final int CA_MONO_READ = 0xF4;
    private final int outputNumber;
    private final int timeMs;

    public CAMonoRead(byte[] data) throws IOException {
        super(data);
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        int CA = get(bis);
        if (CA_MONO_READ != CA)
            throw new IOException("Invalid command");
        this.outputNumber = get(bis) ;
        // The two reads run left to right, so the first byte is the low one and the count is in
        // units of 100 ms. For example, bytes 0x2C then 0x01 give 0x012C = 300, so timeMs is
        // 30000.
        this.timeMs = (get(bis) | (get(bis) << 8)) * 100;
    }

    public int getOutputNumber() {
        return outputNumber;
    }

    public int getTimeMs() {
        return timeMs;
    }

    @Override
    public String toString() {
        return "CAMonoRead{" +
                "outputNumber=" + outputNumber +
                ", timeMs=" + timeMs +
                '}';
    }

    @Override
    public int getGoodCrc(byte[] data) {
        return -1;
    }
}
