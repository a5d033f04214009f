package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The class representing command, with specific value that doesn't have special meaning, in protocol, in terms of commands structure.
 *
 */
public abstract class MNEndOfLetter extends MNCommand {

	/**
	 * Every subclass shares this first byte; only the second byte selects the function.
	 */
	public static final int MN_END_OF_LETTER = 0x41;
	private int data;

	/**
	 * The constructor of {@link MNEndOfLetter} class instances.
	 *
	 * @param value
	 *            - the value of information to be sent in the command to the alarm panel.
	 */
	public MNEndOfLetter(int value) {
		super(MN_END_OF_LETTER);
		this.data = value;
	}

	@Override
	public byte[] toBytes() throws IOException {
		// Always two bytes, 0x41 then the value; write keeps only the low 8 bits of the value.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(2);
		bos.write(command);
		bos.write(data);
		return bos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// Default is no reply; subclasses that read data from the panel override this.
		return null;
	}

	/**
	 * The class of the command sent in {@link MNEndOfLetter} class format, with value in the command meaning numpad "*"
	 * key press by a user.
	 *
	 */
	public static class Star extends MNEndOfLetter {

		private static final int STAR = 0x01;

		/**
		 * The constructor of star command.
		 */
		public Star() {
			super(STAR);
		}
	}

	/**
	 * The class of the command sent in {@link MNEndOfLetter} class format, with value in the command meaning numpad "#"
	 * key press by a user.
	 *
	 */
	public static class Hash extends MNEndOfLetter {

		private static final int HASH = 0x02;

		/**
		 * The constructor of hash command.
		 */
		public Hash() {
			super(HASH);
		}
	}

	/**
	 * The class of the command sent in {@link MNEndOfLetter} class format, with value in the command meaning numpad
	 * MACRO + "*" key press by a user.
	 *
	 */
	public static class MacroBegin extends MNEndOfLetter {

		private static final int MACRO_BEGIN = 0x04;

		/**
		 * The constructor of macro begin command.
		 */
		public MacroBegin() {
			super(MACRO_BEGIN);
		}
	}

	/**
	 * The class of the command sent in {@link MNEndOfLetter} class format, with value in the command meaning numpad
	 * MACRO + "#" key press by a user.
	 *
	 */
	public static class MacroEnd extends MNEndOfLetter {

		private static final int MACRO_END = 0x05;

		/**
		 * The constructor of macro end command.
		 */
		public MacroEnd() {
			super(MACRO_END);
		}
	}

	/**
	 * GetConst3 and GetNameKPD keep the default null reply list, so isCorrectReply returns false
	 * for any reply to them.
	 */
	public static class GetConst3 extends MNEndOfLetter {

		private static final int CONST3 = 0xFE;

		/**
		 * The constructor of get const3 command.
		 */
		public GetConst3() {
			super(CONST3);
		}
	}

	public static class GetNameKPD extends MNEndOfLetter {

		private static final int CA_MAN_NAME = 0xFF;

		/**
		 * The constructor of get name kpd command.
		 */
		public GetNameKPD() {
			super(CA_MAN_NAME);
		}
	}

	public static class GetUserDefaults extends MNEndOfLetter {

		private static final int GET_USER_DEFAULTS = 0xE8;

		public GetUserDefaults() {
			super(GET_USER_DEFAULTS);
		}

		/**
		 * Unlike the subclasses above, this request names its reply class, CAConst15.
		 */
		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAConst15.class);
		}

	}

	public static class GetConst6 extends MNEndOfLetter {

		private static final int GET_CONST_6 = 0xFB;

		public GetConst6() {
			super(GET_CONST_6);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAConst6.class);
		}

	}

	/**
	 * Sends 0xFA and expects a CAConst7 reply.
	 */
	public static class GetPasswordsMinimumLength extends MNEndOfLetter {

		private static final int GET_CONST_7 = 0xFA;

		public GetPasswordsMinimumLength() {
			super(GET_CONST_7);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAConst7.class);
		}

	}

}
