/*
 * Handles cyclic frames of command 0x1B whose second raw byte selects the content. create builds
 * PartitionsWithViolation or ReadEvent for the sub-types it knows and a plain CAOthers otherwise.
 * parse switches on the first held byte and passes the data to a dedicated parser (partitions with
 * violation, bypass, mask or memory mask) that updates the ControlPanel. Codes ending in 1
 * describe a second item range and use offset 129 instead of 1.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.util.Binary;

public class CAOthers extends CACyclicData {
    public static final int CA_OTHERS = 0x1B;
    /**
     * These codes are matched against the first held byte in parse. The BLOCKED1, MASK1 and
     * MEMORY_MASK1 codes select offset 129.
     */
    private static final int PARTITION_WITH_VIOLATION = 0x09;
    private static final int BLOCKED = 0x0A;
    private static final int MASK = 0x0B;
    private static final int MEMORY_MASK = 0x0C;
    private static final int BLOCKED1 = 0x1A;
    private static final int MASK1 = 0x1B;
    private static final int MEMORY_MASK1 = 0x1C;


    private CAOthers(byte[] data) {
        super(data);
    }

    public static CAOthers create(byte[] data, TimeZone timeZone) throws IOException {
        // The mask with 0xFF is needed because 0xF9 and 0xFA are negative as Java bytes and would
        // otherwise never match their case labels.
        switch (data[1] & 0xFF) {
            case PartitionsWithViolation.PARTITIONS_WITH_VIOLATION:
                return new PartitionsWithViolation(data);
            case 0xF9:
            case 0xFA:
                return new ReadEvent(data, timeZone);

        }
        return new CAOthers(data);
    }

    public static class PartitionsWithViolation extends CAOthers {
        public static final int PARTITIONS_WITH_VIOLATION = PARTITION_WITH_VIOLATION;

        public PartitionsWithViolation(byte[] data) {
            super(data);
        }

        public List<Integer> getPartitions() {
            List<Integer> list = new ArrayList<>();
            // Starts at held byte 1 and numbers each set bit as i*8+ii, so bit 0 of byte 1 yields
            // 8 and bit 3 of byte 2 yields 19.
            for (int i = 1; i < data.length; i++) {
                Binary binary = new Binary(data[i]);
                for (int ii = 0; ii < 8; ii++) {
                    int number = i * 8 + ii;
                    if (binary.isBitNumber(ii))
                        list.add(number);
                }
            }
            return list;
        }
    }

    public static class ReadEvent extends CAOthers {
        private final ArrayList<CAEvent> caEvents = new ArrayList<>();
        private final int direction;

        /**
         * Reads the direction byte, then as many event records as fit in the held data, and builds
         * a CAEvent for each one through CAReadEvent.createCAEvent.
         */
        private ReadEvent(byte[] data, TimeZone timeZone) throws IOException {
            super(data);
            ByteArrayInputStream bis = new ByteArrayInputStream(this.data);
            direction = get(bis);

            // only the first record carries its own previous index
            int index2 = -1;
            // The first record needs 14 bytes (8 event bytes and two 3-byte indexes); each later
            // one needs 11. For example, 36 bytes after the direction byte hold three records
            // (14+11+11). Trailing bytes too short for a record are ignored.
            while (bis.available() >= (index2 == -1 ? 14 : 11)) {
                byte[] event = new byte[8];
                bis.read(event);
                int index1 = getInteger(bis,3);
                if (index2 == -1) {
                    index2 = getInteger(bis,3);
                }
                CAEvent caEvent = CAReadEvent.createCAEvent(index1, index2, event, timeZone);
                caEvents.add(caEvent);

                // The next record's second index is taken from this event's getIndex, which chains
                // each record to the one parsed before it.
                index2 = caEvent.getIndex();
            }
            // For direction 0xF9 the list is reversed in place; for 0xFA it keeps the order in
            // which the records were read.
            if (direction == 0xF9) {
                Collections.reverse(caEvents);
            }
        }

        public ArrayList<CAEvent> getSortedEvents() {
            return caEvents;
        }

        /**
         * Returns the first record and throws IndexOutOfBoundsException when the frame held none.
         */
        @Deprecated
        public CAEvent createCAEvent() {
            return caEvents.get(0);
        }

        public int getDirection() {
            return direction;
        }

        /**
         * These deprecated accessors return fixed values, not record data; the record fields are
         * in the CAEvent objects from getSortedEvents.
         */
        @Deprecated
        public byte[] getEvent() {
            return new byte[0];
        }

        @Deprecated
        public int getIndex() {
            return 0;
        }

        @Deprecated
        public int getSourceIndex() {
            return 0;
        }
    }

    @Override
    public void parse(ControlPanel cp) {
        // An unlisted code is only logged as a warning, with the bytes formatted by Binary.getBCD,
        // and nothing on the ControlPanel changes.
        switch (data[0]) {
            case PARTITION_WITH_VIOLATION:
                parsePartitionWithViolation(cp);
                break;
            case BLOCKED:
                // rangeAdjast is 1 for the first range and 129 for the second, and is passed
                // unchanged to CABypassConst, CAMask or CAMemoryMask.
                parseBlocked(cp, 1);
                break;
            case BLOCKED1:
                parseBlocked(cp, 129);
                break;
            case MASK:
                parseMask(cp, 1);
                break;
            case MASK1:
                parseMask(cp, 129);
                break;
            case MEMORY_MASK:
                parseMemoryMask(cp, 1);
                break;
            case MEMORY_MASK1:
                parseMemoryMask(cp, 129);
                break;
            default:
                Logger.getLogger(CAOthers.class.getName()).log(Level.WARNING, "Not implemented yet: CAOthers {0}", Binary.getBCD(data));
        }
    }

    private void parseMask(ControlPanel cp, int rangeAdjast) {
        new CAMask(data, rangeAdjast).parse(cp);
    }

    private void parseMemoryMask(ControlPanel cp, int rangeAdjast) {
        new CAMemoryMask(data, rangeAdjast).parse(cp);
    }

    private void parseBlocked(ControlPanel cp, int rangeAdjast) {
        new CABypassConst(data, rangeAdjast).parse(cp);
    }


    private void parsePartitionWithViolation(ControlPanel cp) {
        new CAPartitionWithViolation(data).parse(cp);
    }
}
