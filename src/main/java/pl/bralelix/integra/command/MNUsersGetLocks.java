/*
 * Asks for the locks of one user. The frame is the command byte, the encoded operator password,
 * the user number's low byte and a sum checksum. getNumber returns the number given at
 * construction.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUsersGetLocks extends MNPassword {

	public static final int MN_USERS_GET_LOCKS = 0x63; // 99

	private final int number;
	
	public MNUsersGetLocks(String usersPassword, int userNumber) {
		// This two-argument superclass constructor takes no version, so the version used when
		// encoding the password comes from MNPassword.
		super(MN_USERS_GET_LOCKS, usersPassword);
		this.number = userNumber;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(this.command);
		baos.write(PasswordUtils.encodePassword(this.password, this.version));
		baos.write(this.number);
		baos.write(CRC_SUM(baos.toByteArray()));
		return baos.toByteArray();
	}

	/**
	 * User's number.
	 * 
	 * @return user's number.
	 */
	public int getNumber() {
		return this.number;
	}
	
	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAUsersGetLocks.class, CAFuncResult.class, CAFuncResIndx.class);
	}
}
