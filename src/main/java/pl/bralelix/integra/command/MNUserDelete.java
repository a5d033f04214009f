/*
 * Deletes one user by number. The frame is the command byte, the operator password encoded for the
 * panel version, the low byte of the user number, and a sum checksum over those bytes. The
 * expected replies are CAFuncResult or CAFuncResIndx.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUserDelete extends MNPassword {
    public static final int MN_USER_DELETE = 0x65; // 101
    
    private final short idx;

    public MNUserDelete(String usersPassword, int version, short userNumber) {
        super(MN_USER_DELETE, version, usersPassword);
        
        this.idx = userNumber;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(this.command);
        
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        // A user number above 255 wraps to its low byte.
        baos.write(this.idx);
        
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAFuncResult.class, CAFuncResIndx.class);
	}
}
