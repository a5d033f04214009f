/*
 * Identifies the user who owns the given password. The frame is just the command byte, the
 * password encoded for the panel version and a sum checksum.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUsersGetSelf extends MNPassword {

    public static final int MN_USERS_GET_SELF = 0x60;
    public static final int MN_USERS_FND_SELF = 0x5F;


    public MNUsersGetSelf(String usersPassword, int version){
        // The command depends on the version: 111 or lower sends 0x60, while 112 or higher sends
        // 0x5F.
        super(version <= 111? MN_USERS_GET_SELF : MN_USERS_FND_SELF, version, usersPassword);
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(this.command);
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAUsersGetSelf.class, CAFuncResult.class, CAFuncResIndx.class);
	}
    
}
