/*
 * Decodes the payload of cyclic state commands into the ControlPanel model, one bit per numbered
 * zone, partition, output or timer. The constructor strips the leading byte of the raw frame into
 * data, and parse then walks data byte by byte and bit by bit. Zone commands share CAZone.parse
 * and differ only in which ZoneModel setter set calls and in the three starting numbers picked by
 * payload length. Partition commands share CAPartition.parse, which sends each bit to setA or setB
 * depending on the length, and CALP picks a handler from its first data byte. Item events fire as
 * bits are applied, and one list-level event fires after the loop; for zones, partitions and
 * thermostats it fires only when a setter reported a change.
 */
package pl.bralelix.integra.command;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.TimerModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.util.Binary;

/**
 * Class represents CyclicData command in CA structure with common methods for
 * its subclasses.
 *
 */
public abstract class CACyclicData extends CACommand {

    /**
     * Payload without the leading byte of the raw frame; parse reads it, and its length decides
     * the starting numbers and which setter variant is used.
     */
    protected byte[] data;

    /**
     * The raw bytes go to CACommand unchanged and only bytes[1..] are copied here. bytes must hold
     * at least one element, because an empty array makes the length -1 and array creation throws
     * NegativeArraySizeException. For example, a 5-byte frame gives a 4-byte data array.
     */
    public CACyclicData(byte[] bytes) {
        super(bytes);
        data = new byte[bytes.length - 1];
        System.arraycopy(bytes, 1, data, 0, data.length);
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Replaces the array reference, so a later parse uses the new length to choose starting
     * numbers and setters.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Shows the class name followed by the payload as rendered by Binary.getBCD; the leading
        // byte stripped in the constructor is not included.
        return this.getClass().getName() + "[" + Binary.getBCD(data) + "]";
    }

    @Override
    public int getGoodCrc(byte[] bytes) {
        // No checksum is derived for cyclic data: the constant -1 is returned for any input.
        return -1;
    }

    /**
     * Applies this command's payload to panel; implementations read data and cap numbering with
     * the panel type's item counts.
     */
    public abstract void parse(ControlPanel panel);

    /**
     * Base for zone state commands; the first zone number depends on the data length.
     *
     */
    private abstract static class CAZone extends CACyclicData {

        /**
         * Per-instance logger, used only for FINEST traces of each zone update.
         */
        private final Logger logger = Logger.getLogger(CAZone.class.getName());

        /**
         * Starting zone numbers for the three payload sizes that getFirst distinguishes; CAMask,
         * CAMemoryMask and CABypassConst pass the same number for all three.
         */
        protected int firstA, firstB, firstC;

        public CAZone(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes);
            this.firstA = firstA;
            this.firstB = firstB;
            this.firstC = firstC;
        }

        /**
         * Returns the number of the zone that bit 0 of data[0] describes: 4 bytes gives firstA, 5
         * bytes gives firstB, and any other length (0 to 3, or more than 5) gives firstC. For
         * CANar1 (33, 97, 193), a 5-byte payload therefore starts at zone 97.
         */
        protected int getFirst() {
            if (data.length == 4) {
                return firstA;
            } else if (data.length == 5) {
                return firstB;
            } else {
                return firstC;
            }
        }

        /**
         * A 5-byte payload carries zone bits only in its first four bytes, so its fifth byte is
         * skipped; every other length uses all of its bytes. The mask and constant-bypass commands
         * inherit this even though they override getFirst.
         */
        private int getZonesDataLength() {
            if (data.length == 5) {
                return 4;
            } else {
                return data.length;
            }
        }

        @Override
        public void parse(ControlPanel panel) {
            // Highest zone number the panel type supports; bits that map beyond it are ignored.
            int maxSensor = panel.getType().getZonesCount();
            boolean panelChanged = false;
            // Zone number = byte index * 8 + bit index + getFirst(). Example: for CANar0 with 4
            // bytes (first 1), bit 3 of data[2] is zone 2*8+3+1 = 20; with 8 bytes (first 129),
            // the same bit is zone 148.
            for (int i = 0; i < getZonesDataLength(); i++) {
                Binary binary = new Binary(data[i]);
                for (int j = 0; j < 8; j++) {
                    int number = i * 8 + j + getFirst();
                    // This ends only the inner loop, but later bytes give still larger numbers, so
                    // each of them breaks at its first bit and no zone above maxSensor is touched.
                    if (number > maxSensor) {
                        break;
                    }
                    ZoneModel zone = panel.getZones().getByNumber(number);
                    // Missing zones and disabled zones are skipped, so this payload never writes
                    // their state.
                    if (zone != null && zone.isEnabled()) {
                        logger.log(Level.FINEST, "Zone {0} is set in {1}", new Object[]{zone.getNumber(), this.getClass()});
                        // The non-short-circuit OR keeps panelChanged true once any set reports a
                        // change, while set still runs for every later zone.
                        panelChanged |= set(zone, binary.isBitNumber(j));
                    }
                }
            }
            // The collection-level event fires once per command and only if at least one zone
            // changed; per-zone events fire inside set.
            if (panelChanged) {
                panel.getZones().fireZonesStateChange();
            }
        }

        /**
         * Applies one bit to the zone flag this subclass handles, fires the zone's own event, and
         * returns the setter's change result.
         */
        protected abstract boolean set(ZoneModel zone, boolean bit);
    }

    /**
     * Base for partition state commands.
     *
     */
    public abstract static class CAPartition extends CACyclicData {

        public CAPartition(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void parse(ControlPanel panel) {
            // Partition numbering always starts at 1 and is capped by the panel type's partition
            // count.
            int partitionsCount = panel.getType().getPartitionsCount();
            boolean panelChanged = false;
            // At most four bytes, covering partitions 1 to 32, are read; any further bytes are
            // left unread.
            int bytesCount = Math.min(4, data.length);
            for (int i = 0; i < bytesCount; i++) {
                Binary binary = new Binary(data[i]);
                for (int j = 0; j < 8; j++) {
                    // Example: bit 5 of data[1] is partition 1*8+5+1 = 14.
                    int number = i * 8 + j + 1;
                    if (number > partitionsCount) {
                        break;
                    }
                    PartitionModel p = panel.getPartitions().getByNumber(number);
                    if (p != null) {
                        boolean v = binary.isBitNumber(j);
                        // The length picks the flag: exactly 4 data bytes go to setA, and any
                        // other length (5, or fewer than 4) goes to setB. So one subclass updates
                        // two different partition flags depending on the frame size.
                        panelChanged |= (data.length == 4) ? setA(p, v) : setB(p, v);
                    }
                }
            }
            // Fires once after the loop, and only if some setA or setB call returned true.
            if (panelChanged) {
                panel.getPartitions().firePartitionsStateChange();
            }
        }

        /**
         * Each applies v to one flag of p and returns whether that flag changed; subclasses also
         * fire p's own event.
         */
        protected abstract boolean setA(PartitionModel p, boolean v);

        protected abstract boolean setB(PartitionModel p, boolean v);
    }

    /**
     * Only 4-byte payloads have an effect: setB ignores the bit and returns false.
     */
    public static class CAPartitionWithViolation extends CAPartition {

        public CAPartitionWithViolation(byte[] bytes) {
            super(bytes);
        }

        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = false;
            // The change is found by comparing with isViolations before writing, because no result
            // from setViolations is used here.
            if (p.isViolations() != v) {
                p.setViolations(v);
                changed = true;
            }
            // The partition event fires even when nothing changed.
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            return false;
        }

    }

    public static class CAStrCzu extends CAPartition {

        /**
         * Command code for this class. Zone commands in this file use 0x00 to 0x11 in pairs,
         * partition commands use 0x12 to 0x19, and CALP uses 0x1c.
         */
        public static final int CA_StrCzu = 0x12;

        public CAStrCzu(byte[] bytes) {
            super(bytes);
        }

        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            // setArm reports whether the flag changed; the partition event fires in both cases, as
            // in the other partition setters below.
            boolean changed = p.setArm(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            // do nothing for b
            return false;
        }
    }

    public static class CAStrWe extends CAPartition {

        public static final int CA_StrWe = 0x13;

        public CAStrWe(byte[] bytes) {
            super(bytes);
        }

        /**
         * With exactly 4 data bytes the bits go to entry delay; any other length routes them
         * through setB to temporary bypass.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setEntryDelay(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setTemporaryBypass(v);
            p.fireStateChanged();
            return changed;
        }

    }

    public static class CAStrWy extends CAPartition {

        public static final int CA_StrWy = 0x14;

        public CAStrWy(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets exit long delay; other lengths set blocked guard through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setExitLongDelay(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setBlockedGuard(v);
            p.fireStateChanged();
            return changed;
        }

    }

    public static class CAStrWy10s extends CAPartition {

        public static final int CA_StrWy10s = 0x15;

        public CAStrWy10s(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets exit delay; other lengths set arm2 through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setExitDelay(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setArm2(v);
            p.fireStateChanged();
            return changed;
        }
    }

    public static class CAStrAl extends CAPartition {

        public static final int CA_StrAl = 0x16;

        public CAStrAl(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets alarm; other lengths set arm3 through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setAlarm(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setArm3(v);
            p.fireStateChanged();
            return changed;
        }

    }

    public static class CAStrFire extends CAPartition {

        public static final int CA_StrFire = 0x17;

        public CAStrFire(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets fire alarm; other lengths set arm1 through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setFireAlarm(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setArm1(v);
            p.fireStateChanged();
            return changed;
        }

    }

    public static class CAStrPamAl extends CAPartition {

        public static final int CA_StrPamAl = 0x18;

        public CAStrPamAl(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets alarm memory; other lengths set verified memory through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setAlarmMemory(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setVerifiedMemory(v);
            p.fireStateChanged();
            return changed;
        }

    }

    public static class CAStrPamFire extends CAPartition {

        public static final int CA_StrPamFire = 0x19;

        public CAStrPamFire(byte[] bytes) {
            super(bytes);
        }

        /**
         * A 4-byte payload sets fire memory; other lengths set warning memory through setB.
         */
        @Override
        protected boolean setA(PartitionModel p, boolean v) {
            boolean changed = p.setFireMemory(v);
            p.fireStateChanged();
            return changed;
        }

        @Override
        protected boolean setB(PartitionModel p, boolean v) {
            boolean changed = p.setWarningMemory(v);
            p.fireStateChanged();
            return changed;
        }

    }

    /**
     * Zone commands whose bits go to setViolation; the 0 and 1 subclasses differ only in their
     * starting numbers.
     */
    private static abstract class CAViolation extends CAZone {

        public CAViolation(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setViolation(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    public static class CANar0 extends CAViolation {

        public static final int CA_Nar0 = 0x00;

        public CANar0(byte[] bytes) {
            // Starts at zone 1, 65 or 129 for 4-byte, 5-byte or other payloads.
            super(bytes, 1, 65, 129);
        }

    }

    public static class CANar1 extends CAViolation {

        public static final int CA_Nar1 = 0x01;

        public CANar1(byte[] bytes) {
            // Starting numbers 33, 97 and 193 continue after CANar0. A 4-byte CANar0 covers zones
            // 1 to 32 and this one 33 to 64; 5-byte frames give 65 to 96 and 97 to 128; 8-byte
            // frames give 129 to 192 and 193 to 256.
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setTamper; CASab0 and CASab1 use the same starting numbers as CANar0 and CANar1.
     */
    private static abstract class CATamper extends CAZone {

        public CATamper(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setTamper(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    public static class CASab0 extends CATamper {

        public static final int CA_Sab0 = 0x02;

        public CASab0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CASab1 extends CATamper {

        public static final int CA_Sab1 = 0x03;

        public CASab1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setAlarm; CAAl0 and CAAl1 follow the same numbering pair as CANar0 and CANar1.
     */
    private static abstract class CAAlarm extends CAZone {

        public CAAlarm(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setAlarm(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    public static class CAAl0 extends CAAlarm {

        public static final int CA_Al0 = 0x04;

        public CAAl0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CAAl1 extends CAAlarm {

        public static final int CA_Al1 = 0x05;

        public CAAl1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setTamperAlarm; CAAlSab0 and CAAlSab1 follow the same numbering pair.
     */
    private static abstract class CATamperAlarm extends CAZone {

        public CATamperAlarm(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setTamperAlarm(v);
            zone.fireStateChanged();
            return changed;
        }
    }

    public static class CAAlSab0 extends CATamperAlarm {

        public static final int CA_AlSab0 = 0x06;

        public CAAlSab0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CAAlSab1 extends CATamperAlarm {

        public static final int CA_AlSab1 = 0x07;

        public CAAlSab1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setMemoryAlarm; CAPamAl0 and CAPamAl1 follow the same numbering pair.
     */
    private static abstract class CAMemoryAlarm extends CAZone {

        public CAMemoryAlarm(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setMemoryAlarm(v);
            zone.fireStateChanged();
            return changed;
        }
    }

    public static class CAPamAl0 extends CAMemoryAlarm {

        public static final int CA_PamAl0 = 0x08;

        public CAPamAl0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CAPamAl1 extends CAMemoryAlarm {

        public static final int CA_PamAl1 = 0x09;

        public CAPamAl1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setMemoryTamperAlarm; CAPamAlSab0 and CAPamAlSab1 follow the same numbering pair.
     */
    private static abstract class CAMemoryTamperAlarm extends CAZone {

        public CAMemoryTamperAlarm(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setMemoryTamperAlarm(v);
            zone.fireStateChanged();
            return changed;
        }
    }

    public static class CAPamAlSab0 extends CAMemoryTamperAlarm {

        public static final int CA_PamAlSab0 = 0x0A;

        public CAPamAlSab0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CAPamAlSab1 extends CAMemoryTamperAlarm {

        public static final int CA_PamAlSab1 = 0x0B;

        public CAPamAlSab1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setBypass; CABypass0 and CABypass1 follow the same numbering pair.
     */
    private static abstract class CABypass extends CAZone {

        public CABypass(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setBypass(v);
            zone.fireStateChanged();
            return changed;
        }
    }

    public static class CABypass0 extends CABypass {

        public static final int CA_Bypass0 = 0x0C;

        public CABypass0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CABypass1 extends CABypass {

        public static final int CA_Bypass1 = 0x0D;

        public CABypass1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setNoViolation; CANoViolation0 and CANoViolation1 follow the same numbering pair.
     */
    private static abstract class CANoViolation extends CAZone {

        public CANoViolation(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setNoViolation(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    public static class CANoViolation0 extends CANoViolation {

        public static final int CA_NoViolation0 = 0x0E;

        public CANoViolation0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CANoViolation1 extends CANoViolation {

        public static final int CA_NoViolation1 = 0x0F;

        public CANoViolation1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * Bits go to setLongViolation; CALongViolation0 and CALongViolation1 follow the same numbering
     * pair.
     */
    private static abstract class CALongViolation extends CAZone {

        public CALongViolation(byte[] bytes, int firstA, int firstB, int firstC) {
            super(bytes, firstA, firstB, firstC);
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setLongViolation(v);
            zone.fireStateChanged();
            return changed;
        }
    }

    public static class CALongViolation0 extends CALongViolation {

        public static final int CA_LongViolation0 = 0x10;

        public CALongViolation0(byte[] bytes) {
            super(bytes, 1, 65, 129);
        }

    }

    public static class CALongViolation1 extends CALongViolation {

        public static final int CA_LongViolation1 = 0x11;

        public CALongViolation1(byte[] bytes) {
            super(bytes, (1 + 32), (65 + 32), (129 + 64));
        }

    }

    /**
     * The caller fixes the starting zone, so it does not depend on the payload length. A 5-byte
     * payload still loses its fifth byte through getZonesDataLength.
     */
    public static class CAMask extends CAZone {

        public CAMask(byte[] bytes, int first) {
            super(bytes, first, first, first);
        }

        @Override
        protected int getFirst() {
            return this.firstA;
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setMask(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    /**
     * Same numbering rules as CAMask, but the bits go to setMemoryMask.
     */
    public static class CAMemoryMask extends CAZone {

        public CAMemoryMask(byte[] bytes, int first) {
            super(bytes, first, first, first);
        }

        @Override
        protected int getFirst() {
            return this.firstA;
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setMemoryMask(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    /**
     * Same numbering rules as CAMask, but the bits go to setBypassConst.
     */
    public static class CABypassConst extends CAZone {

        public CABypassConst(byte[] bytes, int first) {
            super(bytes, first, first, first);
        }

        @Override
        protected int getFirst() {
            return this.firstA;
        }

        @Override
        protected boolean set(ZoneModel zone, boolean v) {
            boolean changed = zone.setBypassConst(v);
            zone.fireStateChanged();
            return changed;
        }

    }

    /**
     * data[0] selects the kind of item, and the remaining bytes carry one bit per item, starting
     * at data[1].
     */
    public static class CALP extends CACyclicData {

        public static final int CA_LP = 0x1c;

        /**
         * Selector values for data[0]; 0x00 and 0x02 both read outputs and differ only in the
         * first output number.
         */
        private static final int OUTPUTS = 0x00;
        private static final int OUTPUTS1 = 0x02;
        private static final int TIMERS = 0x05;
        private static final int THERMOSTATS_T2 = 0x06;
        private static final int THERMOSTATS_COOLING = 0x07;

        public CALP(byte[] bytes) {
            super(bytes);
        }

        @Override
        public void parse(ControlPanel panel) {
            // data must hold at least the selector byte, so the raw frame needs two or more bytes;
            // with empty data this index throws ArrayIndexOutOfBoundsException.
            switch (data[0]) {
                case OUTPUTS: {
                    parseOutputs(panel, 0x01);
                    break;
                }
                case OUTPUTS1: {
                    // 0x81 is 129, so this block covers outputs from 129 upward; for example, bit
                    // 2 of data[1] is output 131.
                    parseOutputs(panel, 0x81);
                    break;
                }
                case TIMERS: {
                    parseTimers(panel);
                    break;
                }
                case THERMOSTATS_T2: {
                    parseThermostatsT2(panel);
                    break;
                }
                case THERMOSTATS_COOLING: {
                    parseThermostatsCooling(panel);
                    break;
                }
                // Any other selector leaves the panel untouched and only logs the payload at
                // WARNING.
                default: {
                    Logger.getLogger(CALP.class.getName()).log(
                            Level.WARNING, "Not implemented yet: CA_LP {0}", Binary.getBCD(data));
                    break;
                }
            }
        }

        /**
         * outputNumber counts payload bytes from 0, so output = outputNumber*8 + bit +
         * firstNumber; numbers above the panel's output count are skipped.
         */
        private void parseOutputs(ControlPanel panel, int firstNumber) {
            int maxOutput = panel.getType().getOutputsCount();
            ControlPanel.Outputs outputs = panel.getOutputs();
            int dataNumber, outputNumber;
            for (dataNumber = 1, outputNumber = 0; dataNumber < data.length; dataNumber++, outputNumber++) {
                Binary binary = new Binary(data[dataNumber]);
                for (int i = 0; i < 8; i++) {
                    int number = outputNumber * 8 + i + firstNumber;
                    if (number > maxOutput) {
                        break;
                    }
                    OutputModel output = outputs.getByNumber(number);
                    if (output != null) {
                        // Every existing output in range gets its on state and its own event,
                        // whether or not the state changed.
                        output.setOn(binary.isBitNumber(i));
                        output.fireStateChanged();
                    }
                }
            }
            // The list-level event fires every time, even if no bit changed anything.
            outputs.fireOutputsStateChange();
        }

        /**
         * Same bit layout as outputs, numbered from 1; here maxOutput holds the panel's timer
         * count.
         */
        private void parseTimers(ControlPanel panel) {
            int maxOutput = panel.getType().getTimersCount();
            ControlPanel.NamesList timers = panel.getTimers();
            int dataNumber, outputNumber;
            for (dataNumber = 1, outputNumber = 0; dataNumber < data.length; dataNumber++, outputNumber++) {
                Binary binary = new Binary(data[dataNumber]);
                for (int i = 0; i < 8; i++) {
                    int number = outputNumber * 8 + i + 1;
                    if (number > maxOutput) {
                        break;
                    }
                    TimerModel timer = (TimerModel) timers.getByNumber(number);
                    if (timer != null) {
                        timer.setOn(binary.isBitNumber(i));
                    }
                }
            }
            // The model change fires whether or not any timer changed.
            timers.fireModelChange();
        }

        /**
         * Bits map to outputs numbered from 1 and capped by the output count; each bit sets
         * thermostat T2 to On or Off.
         */
        private void parseThermostatsT2(ControlPanel panel) {
            int maxOutput = panel.getType().getOutputsCount();
            ControlPanel.Outputs outputs = panel.getOutputs();
            int dataNumber, outputNumber;
            boolean changed = false;
            for (dataNumber = 1, outputNumber = 0; dataNumber < data.length; dataNumber++, outputNumber++) {
                Binary binary = new Binary(data[dataNumber]);
                for (int i = 0; i < 8; i++) {
                    int number = outputNumber * 8 + i + 1;
                    if (number > maxOutput) {
                        break;
                    }
                    OutputModel output = outputs.getByNumber(number);
                    if (output != null) {
                        // Unlike parseOutputs, only outputs whose T2 state actually changed fire
                        // their event and mark changed.
                        if (output.setThermostatT2(binary.isBitNumber(i)
                                ? OutputModel.OutputState.On : OutputModel.OutputState.Off)) {
                            changed = true;
                            output.fireStateChanged();
                        }
                    }
                }
            }
            // The list-level event fires only if at least one output changed.
            if (changed) {
                outputs.fireOutputsStateChange();
            }
        }

        /**
         * Works like parseThermostatsT2, but passes the bit as a boolean to setThermostatCooling.
         */
        private void parseThermostatsCooling(ControlPanel panel) {
            int maxOutput = panel.getType().getOutputsCount();
            ControlPanel.Outputs outputs = panel.getOutputs();
            int dataNumber, outputNumber;
            boolean changed = false;
            for (dataNumber = 1, outputNumber = 0; dataNumber < data.length; dataNumber++, outputNumber++) {
                Binary binary = new Binary(data[dataNumber]);
                for (int i = 0; i < 8; i++) {
                    int number = outputNumber * 8 + i + 1;
                    if (number > maxOutput) {
                        break;
                    }
                    OutputModel output = outputs.getByNumber(number);
                    if (output != null) {
                        if (output.setThermostatCooling(binary.isBitNumber(i))) {
                            changed = true;
                            output.fireStateChanged();
                        }
                    }
                }
            }
            if (changed) {
                outputs.fireOutputsStateChange();
            }
        }

    }

}
