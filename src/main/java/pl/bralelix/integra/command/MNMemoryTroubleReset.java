/*
 * Builds a memory and trouble reset request with these bytes in order: the command, the BCD-packed
 * padded password, the fixed 0xFE byte and an XOR checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * The {@link MNMemoryTroubleReset} class represents MN command {@link MNMemoryTroubleReset#MN_OPEN_DOORS}, by which memory and
 * trouble reset is performed
 * 
 */
public class MNMemoryTroubleReset extends MNPassword {

    /**
     * This is the same command value as MNOpenLocks uses, so the two requests differ only in the
     * bytes after the password.
     */
    public static final int MN_OPEN_DOORS = 0x7A;
    private static final int CLEAR_TROUBLE = 0xFE;

    public MNMemoryTroubleReset(String password) {
        super(MN_OPEN_DOORS, password);
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(command);
        bos.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(password)));
        bos.write(CLEAR_TROUBLE);

        // The checksum is appended last so that it covers the command, the password and 0xFE.
        bos.write(AbstractCommand.CRC_XOR(bos.toByteArray()));
        return bos.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // Either a plain function result or a CATesterConf.MemoryTroubleReset counts as a valid
        // reply.
        return create(CAFuncResult.class, CATesterConf.MemoryTroubleReset.class);
    }

}
