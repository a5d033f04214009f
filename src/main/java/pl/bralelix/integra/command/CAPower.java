/*
 * Decodes reply 0x84 into an output number and a power value. After the command byte, the
 * constructor reads one output byte and a two-byte raw value, which convertToPower scales.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAPower  extends CACommand {
    public static final int CA_POWER = 0x84;

    private final int outputNumber;
    private final float power;

    public CAPower(byte[] data) throws IOException {
        super(data);
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        int CA = get(bis);
        if (CA_POWER != CA)
            throw new IOException("Invalid command");

        int outputNumber = get(bis);
        // 0 stands for output number 256
        if (outputNumber==0) { outputNumber = 256;}
        this.outputNumber = outputNumber;



        // The raw value is read with getInteger and converted, so raw 1234 becomes about 123.4.
        int power = getInteger(bis,2);
        this.power = convertToPower(power);
    }
    public int getOutputNumber() {
        return outputNumber;
    }

    public float getPower() {
        return power;
    }

    @Override
    public String toString() {
        return "CAPower{" +
                "outputNumber=" + outputNumber +
                ", power=" + power +
                '}';
    }

    /**
     * Converts a raw value n to n * 0.1; 0xFFFF yields -1.
     */

    public static float convertToPower(int w) {
        if (w == 0xFFFF) {
            return -1f;
        }
        // The product is a float, so tenths are only approximate.
        return 0.1f * w;
    }
    @Override
    public int getGoodCrc(byte[] data) {
        return -1;
    }
}
