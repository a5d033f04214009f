/*
 * Builds service-mode request frames. Each frame holds the command byte, the encoded service
 * password, a mode byte (start, end, end with flash, timeout or password change), a 16-bit timeout
 * and a trailing password field. The nested subclasses only choose the mode and fill the protected
 * newPassword or timeout fields that the shared toBytes reads. Being non-static inner classes,
 * they can only be created through an enclosing THService instance.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * The Class THService is used for to enter and exit the service mode, change passwords and other service mode related
 * actions.
 */
public class THService extends THCommand {

    public static final int TH_SERVICE = 0xEE;

    public static final byte TH_SERVICE_START = 0x01;

    public static final byte TH_SERVICE_END = 0x02;

    public static final byte TH_SERVICE_ENDFLASH = 0x03;

    public static final byte TH_SERVICE_TIMEOUT = 0x04;

    public static final byte TH_SERVICE_CHNGPWD = 0x05;

    private String password;
    private byte commandMode;
    /**
     * Both default to null and 0 and are written for every mode, so a start or end frame carries a
     * zero timeout and four zero bytes.
     */
    protected String newPassword;
    protected int timeout;

    public THService() {
        super(TH_SERVICE);
    }

    public THService(byte commandMode, String password) {
        this();
        this.password = password;
        this.commandMode = commandMode;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        writer.write(command);
        writer.write(PasswordUtils.encodePassword(password, 'F', 16, true));
        writer.write(commandMode);
        // Timeout goes low byte first, so 300 (0x012C) is sent as 0x2C then 0x01.
        writer.write(timeout & 0xff);
        writer.write((timeout >> 8) & 0xff);
        // if newPassword set
        if (newPassword != null)
            writer.write(PasswordUtils.encodePassword(newPassword, 'F', 8, true));
        else
            writer.write(new byte[4]);

        return writer.toByteArray();
    }

    @Override
    public List<Class<? extends CACommand>> getReplyClasses() {
        // Null marks that no reply is expected, and every nested subclass inherits or repeats
        // this.
        return null;
    }

    /**
     * Enter the service mode with given service password.
     */
    public class THServiceStart extends THService {
        public THServiceStart(String password) {
            super(TH_SERVICE_START, password);
        }

        @Override
        public List<Class<? extends CACommand>> getReplyClasses() {
            // do not expect reply from entering service mode with given password
            return null;
        }
    }

    /**
     * Exit service mode.
     */
    public class THServiceEnd extends THService {
        private final boolean flash;

        public THServiceEnd(String password, boolean flash) {
            // A true flash picks mode 0x03 instead of the plain end mode 0x02.
            super(flash ? TH_SERVICE_ENDFLASH : TH_SERVICE_END, password);
            this.flash = flash;
        }
    }
    
    /**
     * Change service code with new. 
     */
    public class THServiceCode extends THService {
        public THServiceCode(String currentPassword, String newPassword) {
            super(TH_SERVICE_CHNGPWD, currentPassword);
            // A non-null value makes toBytes encode it with 8 in place of the four zero bytes.
            this.newPassword = newPassword;
        }
        
        public String getNewPassword() {
            return newPassword;
        }
    }
    
    /**
     * Set timeout in service mode. 
     */
    public class THServiceSetTimeout extends THService {
        public THServiceSetTimeout(String password, int timeout) {
            super(TH_SERVICE_TIMEOUT, password);
            this.timeout = timeout;
        }
        
        public int getTimeout() {
            return timeout;
        }
    }
    
}
