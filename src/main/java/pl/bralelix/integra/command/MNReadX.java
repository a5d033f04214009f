/*
 * Reads data at a 24-bit address with these bytes in order: the command, the password encoded for
 * the given version, three address bytes and a sum checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * The MN command of address read. The command used for expanders information read - read state, inputs state, outputs state.
 * 
 */
public class MNReadX extends MNPassword {

    public static final int MN_READ_X = 0x55;

    private final int address;

    public MNReadX(int address, int version, String password) {
        super(MN_READ_X, version, password);
        this.address = address;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(command);
        // The version passed to the constructor decides how PasswordUtils encodes the password.
        bos.write(PasswordUtils.encodePassword(password, version));
        // The address is written high byte first, and write(int) keeps only the low eight bits, so
        // no masks are needed. For example, 0x012345 gives 0x01, 0x23 and 0x45.
        bos.write(address >> 16);
        bos.write(address >> 8);
        bos.write(address & 0xFF);
        bos.write(AbstractCommand.CRC_SUM(bos.toByteArray()));
        return bos.toByteArray();

    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // With null, hasReplyClass and isCorrectReply return false for every reply.
        return null;
    }
}
