/*
 * Builds the read of user access rights for one output group. The frame is the command byte, the
 * encoded password, the group number's low byte and a sum checksum. The expected replies are
 * CAUsersOutGrp or a function result.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * Read user access rights to group of outputs
 */
public class MNUsersOutGrp extends MNPassword {
	
	public static final int MN_USERS_OUT_GRP = 0x5E; // 94
	
	private final int number;
	
	public MNUsersOutGrp(String password, int groupNumber) {
		// No version is passed here, so toBytes encodes the password with whatever version
		// MNPassword assigns in this constructor.
		super(MN_USERS_OUT_GRP, password);
		this.number = groupNumber;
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
	 * Number of output group.
	 * 
	 * @return group number
	 */
	public int getNumber(){
		return this.number;
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAUsersOutGrp.class, CAFuncResult.class, CAFuncResIndx.class);
	}
}
