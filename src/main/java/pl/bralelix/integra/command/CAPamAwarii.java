/*
 * Parses five replies (codes 0x5A to 0x5E) that differ only in their command byte, and each nested
 * subclass passes its own code to the shared constructor. The constructor checks the leading byte
 * against that code, keeps all but the last remaining byte as trouble data, and stores the last
 * byte in the inherited crc field. getGoodCrc computes the expected check value through
 * AbstractCommand.CRC_SUM.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public abstract class CAPamAwarii extends CACommand {
    public static class CAPamAwarii_1 extends CAPamAwarii {
        public static final int CA_PamAwarii_1 = 0x5A;

        public CAPamAwarii_1(byte[]data)throws IOException {
            super(data,CA_PamAwarii_1);
        }
    }
    public static class CAPamAwarii_2 extends CAPamAwarii {
        public static final int CA_PamAwarii_2 = 0x5B;

        public CAPamAwarii_2(byte[]data)throws IOException {
            super(data,CA_PamAwarii_2);
        }
    }
    public static class CAPamAwarii_3 extends CAPamAwarii {
        public static final int CA_PamAwarii_3 = 0x5C;

        public CAPamAwarii_3(byte[]data)throws IOException {
            super(data,CA_PamAwarii_3);
        }
    }
    public static class CAPamAwarii_4 extends CAPamAwarii {
        public static final int CA_PamAwarii_4 = 0x5D;

        public CAPamAwarii_4(byte[]data)throws IOException {
            super(data,CA_PamAwarii_4);
        }
    }
    public static class CAPamAwarii_5 extends CAPamAwarii {
        public static final int CA_PamAwarii_5 = 0x5E;

        public CAPamAwarii_5(byte[]data)throws IOException {
            super(data,CA_PamAwarii_5);
        }
    }


    private int command;
    private byte[] troubles;

    public CAPamAwarii(byte[] data, int command) throws IOException {
        super(data);
        this.command=command;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        int CA = get(bis);
        if (command != CA)
            throw new IOException("Invalid command");

        // available()-1 holds back the final byte for crc: a 20-byte frame gives 18 trouble bytes
        // after the command byte.
        this.troubles = new byte[bis.available()-1];
        bis.read(troubles);

        crc = get(bis);
    }


    @Override
    public int getGoodCrc(byte[] priorresult) {
        // Unlike the other replies here, this returns a computed value: CRC_SUM of the command
        // code, priorresult and 0.
        return AbstractCommand.CRC_SUM(command,priorresult,0);
    }
}
