package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.model.timer.Range;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * The write counterpart of THTimerRead: sends one block of a timer's ranges. The frame is
 * [command][password][timer number][type][ranges], each range as in the read reply (start then
 * end, BCD). Like THTempWrite (0xF1, beside THTempRead 0xF2) it takes the code just below its
 * read command and expects no reply.
 */
public class THTimerWrite extends THPassword {
    public static final int TH_TIMER_WRITE = 0xEF;

    /** Which block is written; the ordinal is the type byte. */
    public enum Type {
        SYSTEM_TIMER_TIMES,
        SYSTEM_TIMER_EXCEPTION_DATES,
        SYSTEM_TIMER_EXCEPTION_TIMES,
        PARTITION_TIMER_ACTIVE,
        PARTITION_TIMER_INACTIVE
    }

    private final int timerNumber;
    private final Type type;
    private final List<? extends Range<?>> ranges;

    public THTimerWrite(String password, int timerNumber, Type type, List<? extends Range<?>> ranges) {
        super(TH_TIMER_WRITE, password);
        this.timerNumber = timerNumber;
        this.type = type;
        this.ranges = ranges;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);
        writer.write(PasswordUtils.encodePassword(password, version));
        writer.write(timerNumber & 0xff);
        writer.write(type.ordinal());
        for (Range<?> range : ranges) {
            writer.write(Binary.fromBCD(range.toCmdString()));
        }
        return writer.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // null means no reply
        return null;
    }
}
