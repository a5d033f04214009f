/*
 * Encodes a zone command as the command code, the BCD password and a bitmask with one bit per
 * listed zone, closed by an XOR checksum. Bypass, Unbypass and Isolate differ only in the command
 * code they pass to the shared constructor, and getReplyClasses returns null for all of them.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

public abstract class MNZone extends MNPassword {

	private Set<Integer> list;

	public MNZone(int command, String password, Set<Integer> list) {
		super(command, password);
		this.list = list;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		// komenda
		outStr.write(command);
		
		// The mask is 16 bytes, covering zones 1-128, unless any listed zone exceeds 128, in which
		// case it is 32 bytes, covering zones up to 256.
		int len = 16;
		for (Integer zoneNumber : list) {
			if (zoneNumber > 128) {
				len = 32;
				break;
			}
		}
		
		/* password (BCD) */
		outStr.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(password)));
		
		/* 
		 * bity 0-7 pierwszy bajt 
		 * reszta wielokrotność
		 */
		Binary[] zones = new Binary[len];
		// Every byte starts cleared, so only the listed zones end up set.
		for(int i=0; i< len; i++){
			zones[i] = new Binary(0);
		}
		
		for (Integer zoneNumber : list) {
			// Zone n sets bit (n-1)%8 of byte (n-1)/8. For example, zone 1 is bit 0 of byte 0,
			// zone 9 is bit 0 of byte 1, and zone 130 is bit 1 of byte 16.
			int byteNumber = (zoneNumber - 1)/8;
			int bitNumber = (zoneNumber - 1)%8;
			zones[byteNumber].setBitNumber(bitNumber);
		}

		for(int i=0; i< len; i++){
			outStr.write(zones[i].getInt());
		}

		/* CRC */
		outStr.write(AbstractCommand.CRC_XOR(outStr.toByteArray()));
		return outStr.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return null;
	}
	
	/**
	 * Bypass Zones
	 */
	public static class Bypass extends MNZone {
		public static final int MN_BYPASS = 0x73;

		public Bypass(String password, Set<Integer> list) {
			super(MN_BYPASS, password, list);
		}
	}

	/**
	 * Unbypass Zones
	 */
	public static class Unbypass extends MNZone {
		public static final int MN_UNBYPASS = 0x74;

		public Unbypass(String password, Set<Integer> list) {
			super(MN_UNBYPASS, password, list);
		}
	}

	/**
	 * Isolate Zones
	 */
	public static class Isolate extends MNZone {
		public static final int MN_ISOLATE = 0x7E;

		public Isolate(String password, Set<Integer> list) {
			super(MN_ISOLATE, password, list);
		}
	}

}
