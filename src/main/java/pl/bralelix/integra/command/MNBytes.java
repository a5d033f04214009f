/*
 * Sends a caller-supplied byte array unchanged as an MN command. The reply classes it expects are
 * chosen from the array's first byte.
 */
package pl.bralelix.integra.command;

import java.io.IOException;
import java.util.List;

/**
 * The MNBytes command allows to simply send predefined bytes as a command.
 */
public class MNBytes extends MNCommand {

    private final byte[] bytes;

    public MNBytes(byte[] bytes) {
        // The command value 0xFF is never written, because toBytes returns the stored array as it
        // is.
        super(0xFF);
        this.bytes = bytes;
    }

    @Override
    public byte[] toBytes() throws IOException {
        return bytes;
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        if (bytes.length > 0) {
            // A first byte whose high nibble is 0x30 (for example 0x35, since 0x35 & 0xF0 = 0x30)
            // expects no reply. Other non-empty arrays expect CAFuncResult or CAFuncResIndx, and
            // an empty array expects nothing.
            if ((bytes[0] & 0xF0) == 0x30) {
                return null;
            } else {
                return create(CAFuncResult.class, CAFuncResIndx.class);
            }
        } else {
            return null;
        }
    }

    public static class Verifiable extends MNBytes implements VerifiableCommand {

        public Verifiable(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void setVerify(boolean verify) {
            // no internal verify bit to set
        }
    }

}
