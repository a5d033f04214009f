/*
 * Requests the checksum of stored names. The request is a single command byte, and a CAReadCRC
 * reply is expected.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MNReadNamesCRC extends MNCommand {

	public static final int MN_READ_NAMES_CRC = 0x83;

	/**
	 * The constructor of MNReadNamesCRC command.
	 */
	public MNReadNamesCRC() {
		super(MN_READ_NAMES_CRC);
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// No password and no checksum are added to this request.
		bos.write(command);
		return bos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAReadCRC.class);
	}

}
