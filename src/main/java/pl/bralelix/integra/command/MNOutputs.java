package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * The {@link MNOutputs} abstract class represents MN commands with following constant values: 0x75, 0x76 and 0x78. The
 * {@link MNOutputs} is used to manage outputs.
 */
public abstract class MNOutputs extends MNPassword {

	/**
	 * Output numbers are 1-based; toBytes turns them into a bit mask.
	 */
	protected final Set<Integer> outputs;

	public MNOutputs(int command, String userCode, Set<Integer> outputs) {
		super(command, userCode);
		this.outputs = outputs;
	}

	public Set<Integer> getOutputs() {
		return outputs;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(command);
		bos.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(password)));

		boolean type32 = false;
		// Any output above 128 selects the 32-byte mask for outputs 1 to 256; otherwise 16 bytes
		// cover outputs 1 to 128. Numbers above 256 fall outside the array.
		for (int v : outputs) {
			if (v > 128) {
				type32 = true;
			}
		}

		Binary[] outs = new Binary[(type32) ? 32 : 16];
		for (int i = 0; i < outs.length; i++) {
			outs[i] = new Binary(0);
		}
		for (int v : outputs) {
			// Example: output 10 gives id 9, byte 1 (9 / 8), bit 1 (9 - 8).
			int id = v - 1;
			int address = id / 8;
			int offset = id - (address * 8);
			outs[address].setBitNumber(offset);
		}

		for (int i = 0; i < outs.length; i++) {
			// Each Binary becomes one byte; write keeps its low 8 bits.
			bos.write(outs[i].getInt());
		}

		// XOR checksum over the command, password and mask.
		bos.write(AbstractCommand.CRC_XOR(bos.toByteArray()));
		return bos.toByteArray();
	}

	/**
	 * The class of the command, which allows to switch on an outputs.
	 */
	public static class On extends MNOutputs {

		/**
		 * On, Off and Switch share one encoding and differ only in the command byte: 0x75, 0x76 or
		 * 0x78.
		 */
		public static final int MN_OUTS_ON = 0x75;

		/**
		 * The constructor of Outputs ON command.
		 *
		 * @param code
		 *            - user PIN.
		 * @param outputList
		 *            - outputs to be switched ON.
		 */
		public On(String code, Set<Integer> outputList) {
			super(MN_OUTS_ON, code, outputList);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAFuncResult.class, CAFuncResIndx.class);
		}
	}

	/**
	 * The class of the command, which allows to switch off an output.
	 */
	public static class Off extends MNOutputs {

		public static final int MN_OUTS_OFF = 0x76;

		/**
		 * The constructor of Outputs OFF command.
		 *
		 * @param code
		 *            - user PIN.
		 * @param outputList
		 *            - outputs to be switched OFF.
		 */
		public Off(String code, Set<Integer> outputList) {
			super(MN_OUTS_OFF, code, outputList);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAFuncResult.class, CAFuncResIndx.class);
		}
	}

	/**
	 * The class of the command, which allows to trigger outputs.
	 */
	public static class Switch extends MNOutputs {

		public static final int MN_OUTS_SWITCH = 0x78;

		/**
		 * The constructor of Trigger Output command.
		 *
		 * @param code
		 *            - user PIN.
		 * @param outputList
		 *            - outputs to be triggered.
		 */
		public Switch(String code, Set<Integer> outputList) {
			super(MN_OUTS_SWITCH, code, outputList);
		}

		@Override
		public List<Class<? extends CACommand>> getReplyClasses() {
			return create(CAFuncResult.class, CAFuncResIndx.class);
		}
	}

}
