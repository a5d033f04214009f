package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;
import pl.bralelix.integra.util.TemperatureUtils;

/**
 * The Class THTempWrite is used to set temperature parameters of a thermostat output
 */
public class THTempWrite extends THPassword {

    public static final int TH_TEMP_WRITE = 0xF1;

    private final int outputNumber;

    private final float temperature1;

    private final int hysteresis;

    private final float temperature2;
    
    private final boolean cooling;

    private final int controlPanelVersion;

    /**
     * Instantiates TH_TEMP_WRITE command
     * 
     * @param password
     *            Password of type specified in constructor
     * @param outputNumber
     *            Thermostat output number; 256 is sent as 0
     * @param temperature1
     *            Start heating or cooling temperature
     * @param hysteresis
     *            Hysteresis, sent in the upper bits of the first temperature
     * @param temperature2
     *            Same as above for the end of heating or cooling
     * @param cooling
     *            Cooling mode flag
     * @param controlPanelVersion
     *            version of hardware
     */
    public THTempWrite(String password, int outputNumber, float temperature1, int hysteresis, float temperature2,
            boolean cooling, int controlPanelVersion) {
        super(TH_TEMP_WRITE, password);

        this.outputNumber = outputNumber;
        this.temperature1 = temperature1;
        this.hysteresis = hysteresis;
        this.temperature2 = temperature2;
        this.cooling = cooling;
        this.controlPanelVersion = controlPanelVersion;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);
        writer.write(PasswordUtils.encodePassword(password, version));
        // As in THTempRead, 256 is sent as 0 and other numbers keep only their low 8 bits.
        writer.write((outputNumber == 256 ? 0 : outputNumber) & 0xff);
        int temp = TemperatureUtils.encodeTemp(temperature1);
        // Hysteresis is ORed into bit 12 and up of the first encoded temperature, so a hysteresis
        // of 3 adds 0x3000. Only bits 12 to 15 survive the byte masks below, so values above 15
        // lose their upper bits.
        temp |= (hysteresis << 12);
        // Both temperature words are sent high byte first.
        writer.write((temp >>> 8) & 0xff);
        writer.write(temp & 0xff);
        temp = TemperatureUtils.encodeTemp(temperature2);
        writer.write((temp >>> 8) & 0xff);
        writer.write(temp & 0xff);
        // The flags byte is only sent to panels at version 0x7B or higher. Bit 0x08 marks cooling
        // mode, and older panels receive no mode at all.
        if (controlPanelVersion >= 0x7B) {
            int flags = 0x00;
            if (cooling)
                flags |= 0x08;
            writer.write(flags);
        }
        return writer.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // classes of replies that can be received as a result of this
        // command, list first successful replies, then possible errors.
        // null means no reply
        return null;
    }
}
