package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

public class MNUsersPutLocks extends MNPassword {

	/**
	 * This constant carries code 0x64 even though the class sets locks.
	 */
	public static final int MN_USERS_GET_LOCKS = 100; // 0x64

	private final byte[] locks;
	private final int number;

	/**
	 * Set locks command
	 * @param password Password
	 * @param number number
	 * @param locks locks byte array
	 */
	public MNUsersPutLocks(String password, int number, byte[] locks) {
		// No version is passed, so the superclass chooses the version used to encode the password.
		super(MN_USERS_GET_LOCKS, password);
		this.number = number;
		this.locks = locks;
	}

	@Override
	public byte[] toBytes() throws IOException {
		
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0x64
		outStr.write(command);
		
		// Password
		outStr.write(PasswordUtils.encodePassword(password, version));
		
		// Numer
		outStr.write(number);
		
		// Blokady
		outStr.write(locks);
		
		// Wstaw sumę CRC
		outStr.write(AbstractCommand.CRC_SUM(outStr.toByteArray()));
		
		// Zrób to
		return outStr.toByteArray();
	}

	public int getNumber() {
		return number;
	}
	
	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// The device may answer with either a plain result or an indexed result.
		return MNCommand.create(CAFuncResult.class, CAFuncResIndx.class);
	}

}
