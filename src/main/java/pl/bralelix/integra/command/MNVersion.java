/*
 * Builds the version request, a frame made of the single command byte 0x09 with no password or
 * checksum, whose only accepted reply class is CAVersion.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class MNVersion extends MNCommand {

	public static final int MN_VERSION = 0x09;

	public MNVersion() {
		super(MN_VERSION);
	}
	
	@Override
	public byte[] toBytes() throws IOException {
		
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0x09
		outStr.write(command);
		
		// Zrób to
		return outStr.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return MNCommand.create(CAVersion.class);
	}

}
