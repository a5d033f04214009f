/*
 * Builds a door-opening request with these bytes in order: the command, the BCD-packed padded
 * password, an output bitmap of 16 or 32 bytes, an 8-byte expander bitmap and an XOR checksum. The
 * output and password handling follows MNOutputs.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * The {@link MNOpenLocks} class represent MN commands with constant 0x7A, by which user can open doors of selected expanders.
 */
public class MNOpenLocks extends MNOutputs {

    private static final int MN_OPEN_DOORS = 0x7A;
    private final Set<Integer> expanders;

    public MNOpenLocks(String password, Set<Integer> outputList, Set<Integer> expanders) {
        super(MN_OPEN_DOORS, password, outputList);
        this.expanders = expanders;
    }

    public Set<Integer> getExpanders() {
        return expanders;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(command);
        bos.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(password)));

        // Sixteen bytes hold outputs 1 to 128. Any output above 128 switches the map to 32 bytes,
        // which covers outputs up to 256; a higher number overruns the array.
        boolean type32 = false;
        for (int v : outputs) {
            if (v > 128) {
                type32 = true;
            }
        }

        Binary[] outs = new Binary[(type32) ? 32 : 16];
        for (int i = 0; i < outs.length; i++) {
            outs[i] = new Binary(0);
        }
        for (int v : outputs) {
            // Outputs are numbered from 1. For output 10, id is 9, address is 1 and offset is 1,
            // so bit 1 of the second byte is set.
            int id = v - 1;
            int address = id / 8;
            int offset = id - (address * 8);
            outs[address].setBitNumber(offset);
        }

        for (int i = 0; i < outs.length; i++) {
            bos.write(outs[i].getInt());
        }

        outs = new Binary[8];
        for (int i = 0; i < outs.length; i++) {
            outs[i] = new Binary(0);
        }
        for (int v : expanders) {
            // Expander numbers start at 128. For expander 130, id is 2, address is 0 and offset is
            // 2, so the eight bytes cover expanders 128 to 191.
            int id = v - 128;
            int address = id / 8;
            int offset = id - (address * 8);
            outs[address].setBitNumber(offset);
        }

        for (int i = 0; i < outs.length; i++) {
            bos.write(outs[i].getInt());
        }

        // The XOR checksum covers every byte written before it.
        bos.write(AbstractCommand.CRC_XOR(bos.toByteArray()));
        return bos.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return create(CAFuncResult.class, CAFuncResIndx.class);
    }
}
