/*
 * Reads one user's record by number. The frame has the same layout as the delete request: command
 * byte, encoded operator password, the user number's low byte and a sum checksum. The expected
 * reply is a CAUsersGetSelf record or a function result.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUserRead extends MNPassword {
    public static final int MN_USER_READ = 0x62; //98;

    private final short idx;

    public MNUserRead(String usersPassword, int version, short userNumber) {
        super(MN_USER_READ, version, usersPassword);
        
        this.idx = userNumber;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write(this.command);
        
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        // Only the low 8 bits of the user number reach the frame.
        baos.write(this.idx);
        
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAUsersGetSelf.class, CAFuncResult.class, CAFuncResIndx.class);
	}
}
