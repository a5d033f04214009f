/*
 * Decodes a user record reply, either the 0x60 self query or the 0x62 read, into fields exposed by
 * getters. The constructor reads the stream strictly in order: id, user number, a 2-byte password
 * only for 0x60, four partition bytes, type byte, time, a counter only for 0x62, three permission
 * bytes, a 16-byte name, the object byte, up to three optional sections and the CRC byte.
 * Permissions also collects bits from the type and object bytes.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.util.Binary;

public class CAUsersGetSelf extends CACommand {

	public static final int CA_USERS_GET_SELF = 0x60;
	public static final int CA_USERS_READ = 0x62;

	private int number;
	private int password;
	private ArrayList<Integer> partitions;
	private UserModel.Type type;
	private int time;
	private int timeCnt;
	private EnumSet<UsersPermissions> permissions;

	private String name;
	private int object;
	private EnumSet<UsersFlags> statusFlags;
	private boolean serviceNote;
	private int serial;
	private List<Boolean> canArm;
	private List<Boolean> canDisarm;
	private List<Integer> editUsersInObjects;

	@Override
	public int getGoodCrc(byte[] bytes) {
		return CRC_SUM(bytes);
	}

	public CAUsersGetSelf(byte[] data, CharacterConverter characterConverter) throws IOException {
		super(data);
		ByteArrayInputStream stream = new ByteArrayInputStream(data);

		final int id = get(stream);
		if (id != CA_USERS_GET_SELF && id != CA_USERS_READ) throw new IOException("Invalid command");

		number = get(stream);

		if (CA_USERS_GET_SELF == id) {
			password = getInteger(stream, 2);
		}

		partitions = new ArrayList<>();

		// Each byte covers eight partitions numbered from 1: bit j of byte i gives partition
		// i*8+j+1, so bit 2 of byte 1 gives partition 11.
		for (int i = 0; i < 4; i++) {
			final int byteValue = get(stream);
			for (int j = 0; j < 8; j++) {
				if (new Binary(byteValue).isBitNumber(j)) {
					partitions.add(i * 8 + j + 1);
				}
			}
		}

		int typea = get(stream);

		// The user number overrides the type byte: 255 is SERVICE, 241 to 254 are ADMIN, and only
		// lower numbers take the low nibble of the type byte.
		if (number == 255) {
			type = UserModel.Type.SERVICE;
		} else if (number > 240) {
			type = UserModel.Type.ADMIN;
		} else {
			type = UserModel.Type.valueOf(typea & 0xF);
		}

		time = get(stream);

		if (CA_USERS_READ == id) {
			timeCnt = getInteger(stream, 1);
		}

		byte[] tempB = new byte[3];
		stream.read(tempB);
		permissions = UsersPermissions.create(tempB);
		if (0x20 == (typea & 0x20)) {
			permissions.add(UsersPermissions.ZONE_ISOLATE);
		}

		name = getUtfString(stream, 16, characterConverter);

		object = get(stream);
		if (0x80 == (object & 0x80)) {
			permissions.add(UsersPermissions.SIMPLE_USER);
		}
		if (0x40 == (object & 0x40)) {
			permissions.add(UsersPermissions.ADMIN);
		}

		statusFlags = EnumSet.noneOf(UsersFlags.class);
		if ((object & 0x20) == 0x20) {
			statusFlags.add(UsersFlags.REQ_CHANGE_PREFIXES);
		}
		if ((object & 0x10) == 0x10) {
			statusFlags.add(UsersFlags.REQ_CHANGE_PHONECODE);
		}
		if ((object & 0x08) == 0x08) {
			statusFlags.add(UsersFlags.REQ_CHANGE_CODETIMEUSER);
		}

		// The low three bits hold the object minus one, so 0 to 7 become objects 1 to 8; a SERVICE
		// user then gets 0.
		object = (object & 0x07) + 1;

		if (UserModel.Type.SERVICE.equals(type)) {
			object = 0;
		}

		// optional byte: service note flag and serial
		if (stream.available() > 1) {
			// Each optional section is read only while more than one byte remains, keeping the
			// last byte for the CRC; the service note is bit 0x40 and the serial the low five
			// bits.
			final int data2 = stream.read();
			serviceNote = (data2 & 0x40) == 0x40;
			serial = data2 & 0x1f;
		} else {
			serial = 0;
		}

		//user can ARM/DISARM settings
		if (stream.available() > 1) {
			canArm = CACommand.readBits(stream, 4);
			canDisarm = CACommand.readBits(stream, 4);
		} else {
			// Replies without arm/disarm data leave both lists null.
			canArm = null;
			canDisarm = null;
		}

		//access to Edit users in objects
		if (stream.available() > 1) {
			editUsersInObjects = CACommand.readBitList(stream, 1, 0x01);
		}

		crc = get(stream);
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getObject() {
		return object;
	}

	public ArrayList<Integer> getPartitions() {
		return partitions;
	}

	public int getPassword() {
		return password;
	}

	public EnumSet<UsersPermissions> getPermissions() {
		return permissions;
	}

	public EnumSet<UsersFlags> getStatusFlags() {
		return statusFlags;
	}

	public int getTime() {
		return time;
	}

	public UserModel.Type getType() {
		return type;
	}

	public boolean isServiceNote() {
		return serviceNote;
	}

	public int getTimeCnt() {
		return timeCnt;
	}

	public void setTimeCnt(int timeCnt) {
		this.timeCnt = timeCnt;
	}

}
