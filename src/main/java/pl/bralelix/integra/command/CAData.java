/*
 * Unwraps a data command: it checks the leading code byte, reads a one-character numeric index and
 * a length byte, and passes that many payload bytes to the CommandFactory to build the inner
 * command. The byte after the payload is stored as crc.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAData extends CACommand {

    public static final int CA_DATA = 0x6a;

    private CACommand command;

    public CAData(byte[] bytes, CommandFactory factory) throws IOException, CrcException, UnsupportedCommandException {
        super(bytes);
        ByteArrayInputStream b = new ByteArrayInputStream(bytes);
        if (CA_DATA != CACommand.get(b)) {
            throw new IOException("Invalid command");
        }
        // index code is validated as a number but not stored
        Integer.parseInt(CACommand.getAsciString(b, 1));
        int length = CACommand.get(b);
        // Rejects a negative length, or one larger than the bytes remaining, so read fills the
        // whole array.
        if (length < 0 || length > b.available()) {
            throw new IOException("Invalid command");
        }
        byte data[] = new byte[length];
        b.read(data);
        command = factory.createCACommand(data);
        crc = CACommand.get(b);
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        // The expected checksum is CRC_SUM of the bytes plus 19.
        return AbstractCommand.CRC_SUM(bytes) + 19;
    }

    public CACommand getCommand() {
        return command;
    }

    public void setCommand(CACommand command) {
        this.command = command;
    }

}
