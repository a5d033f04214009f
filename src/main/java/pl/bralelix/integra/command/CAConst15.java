/*
 * Parses a reply starting with 0x3D into a set of user permissions. Three raw bytes go to
 * UsersPermissions.create, and a fourth byte can add two more flags to that set. The getter
 * returns the set itself, not a copy.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.EnumSet;

public class CAConst15 extends CACommand {

	public static final int CA_CONST15 = 0x3D;
	private EnumSet<UsersPermissions> permissions;

	CAConst15(byte[] bytes) throws IOException {
		super(bytes);
		final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		final int commandIdentifier = get(bais);
		if (commandIdentifier != CA_CONST15) {
			throw new IOException(EXCEPTION_INVALID_COMMAND);
		}
		permissions = UsersPermissions.create(get(bais, 3));
		int permissionsInt = get(bais);
		// Bit 7 adds SIMPLE_USER and bit 6 adds ADMIN; e.g. 0xC0 adds both, 0x40 only ADMIN.
		if ((permissionsInt & (1 << 7)) == (1 << 7)) {
			permissions.add(UsersPermissions.SIMPLE_USER);
		}
		if ((permissionsInt & (1 << 6)) == (1 << 6)) {
			permissions.add(UsersPermissions.ADMIN);
		}
	}

	public EnumSet<UsersPermissions> getPermissions() {
		return permissions;
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return CRC_SUM(bytes);
	}
}
