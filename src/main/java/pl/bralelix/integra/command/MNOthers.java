package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.model.CAEvents;
import pl.bralelix.integra.util.Binary;

/**
 * The {@link MNOthers} class represents MN commands with constant value 0x79, related to some other diverse functionalities, for
 * instance, for getting system events.
 */
public abstract class MNOthers extends MNCommand {

    public static final int MN_OTHERS = 0x79;

    /**
     * The constructor of MNOthers command.
     */
    public MNOthers() {
        super(MN_OTHERS);
    }

    /**
     * The class of the command that allows sending request to alarm panel to step-by-step browse panel events archive,
     * optionally adding a filter to the request.
     */
    public static class ReadEvent extends MNOthers {

        public static final int FORWARD = 0xF9;
        public static final int REVERSE = 0xFA;
        public static final int DEFAULT_INDEX = 0xFFFFFF;
        protected final int direction;
        protected final int index;
        protected CAEvents.Filter filter;

        /**
         * This constructor leaves filter null, so toBytes sends the short unfiltered form.
         */
        public ReadEvent(int direction, int index) {
            this.direction = direction;
            this.index = index;
        }

        /**
         * A constructor for sending command for getting events with specified filter added.
         * 
         * @param direction
         *            - browsing direction, {@link ReadEvent#FORWARD} or {@link ReadEvent#REVERSE}.
         * @param index
         *            - event index, for instance {@link ReadEvent#DEFAULT_INDEX}.
         * @param filter
         *            - filter object with values inside.
         */
        public ReadEvent(int direction, int index, CAEvents.Filter filter) {
            this(direction, index);
            this.filter = filter;
        }

        @Override
        public byte[] toBytes() throws IOException {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(command);

            if (filter == null) {
                // Marks the request as unfiltered (0x03) or as followed by the five filter bytes
                // (0x08).
                bos.write(0x03);
            } else {
                bos.write(0x08);
            }
            bos.write(direction);
            // The index goes out as 3 bytes, high byte first; only the low 24 bits are sent, so
            // DEFAULT_INDEX becomes FF FF FF. Example: 0x012345 sends 01 23 45.
            bos.write(0xFF & (index >> 16));
            bos.write(0xFF & (index >> 8));
            bos.write(0xFF & index);

            if (filter != null) {
                Binary partitions = new Binary(0);
                for (int i : filter.partitions()) {
                    // Partition 0 is skipped; partition n sets bit n-1.
                    if (i == 0)
                        continue;
                    partitions.setBitNumber(i - 1);
                }

                for (int i = 0; i < 4; i++) {
                    // The partition mask is sent low byte first. Example: partitions 1 and 9 set
                    // bits 0 and 8, giving 01 01 00 00.
                    bos.write((partitions.getInt() >> (8 * i)) & 0xFF);
                }

                Binary classes;
                // With no classes in the filter, all eight class bits start set; otherwise only
                // the listed classes are set.
                if (!filter.hasClasses()) {
                    classes = new Binary(0xFF);
                } else {
                    classes = new Binary(0);
                }
                for (Integer i : filter.classes()) {
                    classes.setBitNumber(i);
                }

                // Only the low 8 bits are sent, so class numbers above 7 do not change the frame.
                bos.write(classes.getInt() & 0xFF);
            }

            // XOR checksum over every byte written before it.
            bos.write(CRC_XOR(bos.toByteArray()));
            return bos.toByteArray();
        }

        @Override
        public List<Class<? extends CACommand>> getReplyClasses() {
            return create(CAOthers.ReadEvent.class);
        }

        @Override
        public String toString() {
            // Any direction other than FORWARD prints as "reverse".
            return getClass().getName() + "[" + "index: " + index + " " + "direction: " + ((direction == FORWARD) ? "forward"
                    : "reverse") + "]";
        }

        public int getIndex() {
            return index;
        }

        private boolean isFilterEmpty(CAEvents.Filter filter) {
            return filter == null || filter.isEmpty();
        }
    }

    /**
     * The variant of {@link ReadEvent} command using its own direction values.
     */
    public static class ReadEvent4 extends ReadEvent {

        /**
         * These hide ReadEvent's FORWARD and REVERSE; only the direction value passed in reaches
         * the frame.
         */
        public static final int FORWARD = 0xF3;
        public static final int REVERSE = 0xF4;

        /**
         * The constructor of reverse scrolling all devices events command.
         */
        public ReadEvent4(int index) {
            // Defaults to browsing in reverse, 0xF4.
            this(REVERSE, index);
        }

        /**
         * The constructor of scrolling all devices events command.
         * 
         * @param direction
         *            - browsing direction, {@link ReadEvent4#FORWARD} or {@link ReadEvent4#REVERSE}.
         * @param index
         *            - event index, for instance {@link ReadEvent#DEFAULT_INDEX}.
         */
        public ReadEvent4(int direction, int index) {
            super(direction, index);
        }

        /**
         * A constructor for sending command for getting events with specified filter added.
         * 
         * @param direction
         *            - browsing direction, {@link ReadEvent4#FORWARD} or {@link ReadEvent4#REVERSE}.
         * @param index
         *            - event index, for instance {@link ReadEvent#DEFAULT_INDEX}.
         * @param filter
         *            - filter object with values inside.
         */
        public ReadEvent4(int direction, int index, CAEvents.Filter filter) {
            super(direction, index, filter);
        }

        @Override
        public String toString() {
            // Overridden so that FORWARD resolves to 0xF3 here; the inherited toString compares
            // with 0xF9.
            return getClass().getName() + "[" + "index: " + index + " " + "direction: " + ((direction == FORWARD) ? "forward"
                    : "reverse") + "]";
        }

    }
}
