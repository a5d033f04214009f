package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * The Class THTimerRead is used to request content of a timer
 */
public class THTimerRead extends THPassword {
    public static final int TH_TIMER_READ = 0xF0;

    private final int timerNumber;

    /**
     * Instantiates a new THTimerRead
     * 
     * @param password
     *            Password of type specified in constructor
     * @param timerNumber
     *            The timer number
     */
    public THTimerRead(String password, int timerNumber) {
        super(TH_TIMER_READ, password);

        this.timerNumber = timerNumber;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);
        writer.write(PasswordUtils.encodePassword(password, version));
        // The timer number is sent as one byte, so values above 255 keep only their low 8 bits,
        // and 256 becomes 0.
        writer.write(timerNumber & 0xff);

        return writer.toByteArray();
    }

    /**
     * Only the successful reply is listed, with no error reply class as THTempRead has.
     */
    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // classes of replies that can be received as a result of this
        // command, list first successful replies, then possible errors.
        return MNCommand.create(CATimerRead.class);
    }
}
