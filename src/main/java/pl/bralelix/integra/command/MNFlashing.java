package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The {@link MNFlashing} class represent MN command with constant 0x40, that list the devices (partitions) which are flashing.
 * 
 */
public class MNFlashing extends MNCommand {

	public static final int MN_FLASHING = 0x40;

	/**
	 * The constructor of Flashing request command.
	 */
	public MNFlashing() {
		super(MN_FLASHING);
	}

	@Override
	public byte[] toBytes() throws IOException {
		// A single byte 0x40 with no checksum.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(command);
		return bos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return create(CAFlashing.class);
	}
}
