/*
 * Encodes a request to read or delete service notes: the command byte, the password encoded for
 * the panel version, the action byte, then an XOR checksum over all the bytes before it. The
 * action also decides which reply class is expected.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * Used for reading or deleting service notes.
 */
public class MNServNote extends MNPassword {
	public static final int MN_SERV_NOTE = 0x84; // 132

	public static final int DELETE = 0x0;
	public static final int READ = 0x1;

	private int action;

	public MNServNote(String password, int version, int action) {
		super(MN_SERV_NOTE, version, password);
		this.action = action;
	}

	public static MNServNote delete(String password, int version) {
		return new MNServNote(password, version, DELETE);
	}

	public static MNServNote read(String password, int version) {
		return new MNServNote(password, version, READ);
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(this.command);
		baos.write(PasswordUtils.encodePassword(this.password, this.version));
		baos.write(this.action);
		baos.write(CRC_XOR(baos.toByteArray()));

		return baos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// Only action 0 expects CAFuncResIndx; READ and any other non-zero value expect
		// CAServNote.
		if (this.action == DELETE)
			return create(CAFuncResIndx.class);
		else
			return create(CAServNote.class);
	}

}
