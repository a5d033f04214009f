/*
 * Builds the request that sets a mode on the panel's 32 partitions. The constructor keeps the
 * password and a map from partition number to mode, and setVerify can change the verify flag,
 * which starts false. toBytes then writes, in order: command byte, BCD-filled password, verify
 * byte, sixteen packed mode bytes and an XOR checksum. The map is held by reference, so its
 * contents are read when toBytes runs, not when the object is built.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * MN_ARM - 70 (hexadecimal) => 112 (decimal)
 *
 * Sets a mode for each of up to 32 partitions, packed as 4 bits per
 * partition; partitions missing from the list get MODE_NOACTION (15).
 *
 */
public class MNArm extends MNPassword implements VerifiableCommand {

    public static final int MN_ARM = 112;
    public static final int MODE_ARM0 = 0;
    public static final int MODE_ARM1 = 1;
    public static final int MODE_ARM2 = 2;
    public static final int MODE_ARM3 = 3;
    public static final int MODE_DISARM = 4;
    public static final int MODE_CLEAR_ALARM = 5;
    public static final int MODE_NOACTION = 15;

    private boolean verify = false;
    /**
     * Keys are partition numbers 1 to 32. Any other key is never read by toBytes but still appears
     * in toString.
     */
    private Map<Integer, Integer> list;

    public MNArm(String password, Map<Integer, Integer> list) {
        super(MN_ARM, password);
        this.list = list;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(command);
        output.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(password)));
        if (!verify) {
            output.write(0);
        } else {
            output.write(0xFF);
        }
        int data = 0;
        // Two partitions go into each byte: the odd-numbered one in the low nibble, the even one
        // in the high nibble, giving 16 bytes. For example, {1:0, 2:4} yields 0x40, and partitions
        // 3 to 32 left out yield 0xFF each. A mode above 15 is not masked, so it spills into the
        // neighbouring nibble, and write keeps only the low 8 bits.
        for (int i = 0; i < 32; i++) {
            Integer p = list.get(i + 1);
            int mode = p == null ? 15 : p;
            if (i % 2 != 0) {
                data += mode << 4;
                output.write(data);
            } else {
                data = mode;
            }
        }
        // The checksum covers every byte written so far, command byte included, and is appended
        // last.
        output.write(AbstractCommand.CRC_XOR(output.toByteArray()));
        return output.toByteArray();
    }

    @Override
    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return create(CAFuncResIndx.class);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("MNArm - Partitions:\n");
        for (Integer i : list.keySet()) {
            out.append(i).append(" : ").append(list.get(i)).append("\n");
        }
        return out.toString();
    }
}
