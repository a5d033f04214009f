/*
 * Builds the soft-restart request. The frame is the command byte, then one option byte only when
 * an option was given, with no checksum. The option flags are single bits and can be OR'ed, e.g.
 * ADD_EVENT | SEND_SETTINGS gives 0x05 and the frame 0x42 0x05.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MNRestartSoft extends MNCommand {
	/**
	 * Command code.
	 */
	public static final int MN_RESTART_SOFT = 0x42; // 66

	// option flags
	public static final int ADD_EVENT = 0x01;
	public static final int SEND_SOUND_OR_TEXT = 0x02;
	public static final int SEND_SETTINGS = 0x04;
	public static final int HIDE_SERVICE_MODE = 0x08;

	/**
	 * Null means the no-argument constructor was used, so toBytes writes the command byte alone.
	 */
	private Integer option = null;

	public MNRestartSoft() {
		super(MN_RESTART_SOFT);
	}

	public MNRestartSoft(int option) {
		super(MN_RESTART_SOFT);
		this.option = option;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(this.command);
		if (this.option != null)
			baos.write(this.option.intValue());

		return baos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return null;
	}

}
