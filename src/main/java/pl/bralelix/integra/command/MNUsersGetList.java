/*
 * Requests the user list. The frame is the command byte, the encoded operator password, one byte
 * of userNumber and a sum checksum, and the expected reply is CAUsersGetList or CAFuncResult.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUsersGetList extends MNPassword {

    public static final int MN_USERS_GET_LIST = 0x61; // 97
    

    /**
     * Not final, but it is set only in the constructor.
     */
    private int userNumber;
    
    public MNUsersGetList(String usersPassword, int version, int userNumber){
        super(MN_USERS_GET_LIST, version, usersPassword);
        
        this.userNumber = userNumber;
    }

    @Override
    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write(this.command);
        baos.write(PasswordUtils.encodePassword(this.password, this.version));
        // write(int) keeps the low 8 bits, so values above 255 wrap.
        baos.write(this.userNumber);
        
        baos.write(CRC_SUM(baos.toByteArray()));
        
        return baos.toByteArray();
    }

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAUsersGetList.class, CAFuncResult.class);
	}

}
