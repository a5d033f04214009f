/*
 * Changes the operator's own code. The frame carries the command, the current password encoded for
 * the panel version, the new password encoded with version 0, and a sum checksum over the
 * preceding bytes. The expected replies are CAFuncResult or CAFuncResIndx.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUserCode extends MNPassword {

    public static final int MN_USER_CODE = 0xA0; // 160
    
    protected final String newPassword;

    public MNUserCode(String usersPassword, int version, String newPassword) {
        super(MN_USER_CODE, version, usersPassword);
        
        this.newPassword = newPassword;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(this.command);
        
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        // The new code is always encoded with version 0, whatever this.version holds.
        baos.write(PasswordUtils.encodePassword(this.newPassword, 0)); 
        
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAFuncResult.class, CAFuncResIndx.class);
	}
}
