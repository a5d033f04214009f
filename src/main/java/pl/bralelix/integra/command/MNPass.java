package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * MN commands with following command values: 0x02, 0x03, 0x0A, 0x0B, 0x0C, 0x0D.
 * 
 *
 */
public abstract class MNPass extends MNPassword {

	public MNPass(int command, String password) {
		super(command, password);
	}

	@Override
	public byte[] toBytes() throws IOException {
		// The command byte is followed by the password encoded for version; no checksum is added.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(command);
		bos.write(PasswordUtils.encodePassword(password, version));
		return bos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// None of these commands expects a reply.
		return null;
	}

	/**
	 * The class of DTMF button press command.
	 * 
	 */
	public static class MNPassS extends MNPass {

		public static final int MN_PASS_S = 0x03;

		public MNPassS(String btn) {
			// The button string travels in the password field and is encoded like a password, with
			// version 0xFF from MNPassword.
			super(MN_PASS_S, btn);
		}
	}

	/**
	 * The class of DTMF button press command.
	 * 
	 */
	public static class MNPassH extends MNPass {

		public static final int MN_PASS_H = 0x02;

		public MNPassH(String btn) {
			super(MN_PASS_H, btn);
		}
	}

	/**
	 * The class of DTMF button press command.
	 * 
	 */
	public static class MNPassU extends MNPass {

		public static final int MN_PASS_U = 0x0A;

		public MNPassU(String btn) {
			super(MN_PASS_U, btn);
		}
	}

	/**
	 * The class of DTMF button press command.
	 * 
	 */
	public static class MNPassL extends MNPass {

		public static final int MN_PASS_L = 0x0B;

		public MNPassL(String btn) {
			super(MN_PASS_L, btn);
		}
	}

	/**
	 * The class of DTMF button press command.
	 * 
	 */
	public static class MNPassR extends MNPass {

		public static final int MN_PASS_R = 0x0C;

		public MNPassR(String btn) {
			super(MN_PASS_R, btn);
		}
	}

	/**
	 * The class of DTMF button press command.
	 */
	public static class MNPassD extends MNPass {

		public static final int MN_PASS_D = 0x0D;

		public MNPassD(String btn) {
			super(MN_PASS_D, btn);
		}
	}
}
