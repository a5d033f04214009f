/*
 * Parses a reply starting with 0x2D into six boolean options read from one flag byte. The flags
 * are fixed in the constructor and only read afterwards through the getters. The expected checksum
 * is the additive sum of the given bytes.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

public class CAConst3 extends CACommand {

    public static final int CA_CONST3 = 0x2D;

    private boolean inspectionZones;
    private boolean fastControl;
    private boolean inspectionPartitions;
    private boolean inspectionAlarmsMemory;
    private boolean inspectionTroublesMemory;
    private boolean inspectionTroubles;

    CAConst3(byte bytes[]) throws IOException {
        super(bytes);
        final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        if (get(bais) != CA_CONST3) {
            final String msg = EXCEPTION_INVALID_COMMAND;
            throw new IOException(msg);
        }
        // Skips bytes 1-3 so that the flags come from the byte at index 4.
        bais.read(new byte[3]);
        final Binary binaryValue = new Binary(get(bais));

        // Bit numbers follow Binary.isBitNumber, so each option's position depends on how Binary
        // numbers bits.
        inspectionZones = binaryValue.isBitNumber(0);
        fastControl = binaryValue.isBitNumber(1);
        // Bit 2 is skipped here, and bit 7 is never read.
        inspectionPartitions = binaryValue.isBitNumber(3);
        inspectionAlarmsMemory = binaryValue.isBitNumber(4);
        inspectionTroublesMemory = binaryValue.isBitNumber(5);
        inspectionTroubles = binaryValue.isBitNumber(6);
    }

    public boolean isFastControl() {
        return fastControl;
    }

    public boolean isInspectionPartitions() {
        return inspectionPartitions;
    }

    public boolean isInspectionAlarmsMemory() {
        return inspectionAlarmsMemory;
    }

    public boolean isInspectionTroubles() {
        return inspectionTroubles;
    }

    public boolean isInspectionTroublesMemory() {
        return inspectionTroublesMemory;
    }

    public boolean isInspectionZones() {
        return inspectionZones;
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        // The sum covers every byte passed in, not only the bytes parsed above.
        return CRC_SUM(bytes);
    }

}
