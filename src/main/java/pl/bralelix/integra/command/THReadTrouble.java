package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The Class THReadTrouble is used to request for complete list of trouble areas on Intergra devices
 */
public class THReadTrouble extends THCommand {
    public static final int TH_READ_TROUBLE = 0xF9;
    public static final int DEFAULT_INDEX = 0xFFFF;

    private int index = DEFAULT_INDEX;

    public THReadTrouble() {
        this(DEFAULT_INDEX);
    }

    /**
     * Instantiates a new THReadTrouble
     * 
     * @param index
     *            The index number of the first group in queue
     */
    public THReadTrouble(int index) {
        super(TH_READ_TROUBLE);

        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Encodes the command byte followed by the 16-bit index, high byte first.
     */
    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);

        // Only the low 16 bits of the index are sent, so the default 0xFFFF goes out as FF FF and
        // 0x1234 as 12 34.
        writer.write((index >> 8) & 0xff);
        writer.write(index & 0xff);

        return writer.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        return MNCommand.create(CAReadTrouble.class);
    }
}
