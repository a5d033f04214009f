package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * The Class THTempRead is used to request temperatures read by thermostat outputs
 */
public class THTempRead extends THPassword {
    public static final int TH_TEMP_READ = 0xF2;

    private final int outputNumber;
    
    private final int controlPanelVersion;

    /**
     * Instantiates TH_TEMP_READ command.
     * 
     * @param password
     *            Password of type specified in constructor
     * @param outputNumber
     *            Thermostat output number; 256 is sent as 0
     * @param controlPanelVersion
     *            version of hardware              
     */
    public THTempRead(String password, int outputNumber, int controlPanelVersion) {
        super(TH_TEMP_READ, password);

        this.outputNumber = outputNumber;
        this.controlPanelVersion = controlPanelVersion;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);
        writer.write(PasswordUtils.encodePassword(password, version));
        // The output number is sent as a single byte. 256 maps to 0, and any other value above 255
        // keeps only its low 8 bits, so 257 becomes 1.
        writer.write((outputNumber == 256 ? 0 : outputNumber) & 0xff);
        // Panels at version 0x7B or higher get one extra trailing byte of 0x01. Older panels get
        // only the command, password and output number.
        if (controlPanelVersion >= 0x7B)
            writer.write(0x01);

        return writer.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // classes of replies that can be received as a result of this
        // command, list first successful replies, then possible errors.
        return MNCommand.create(CATempRead.class, CAFuncResult.class);
    }
}
