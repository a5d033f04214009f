/*
 * Builds and parses the event-text request, which is 0xFB followed by a two-byte mask sent high
 * byte first. The mask carries the event code in its low bits, a restore flag at 0x0400 and a
 * long-description flag at 0x8000. create reads this layout back into a command and toBytes writes
 * it, so both must agree on the flag positions and the byte order.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.Binary;

/**
 * Get short/long description for system events
 */
public class THEventText extends THCommand {
	
	public static final int TH_EVENT_TEXT = 0xFB; // get event short/long description
	public static final int MASK_RESTORE = 0x0400; 
	public static final int MASK_LONG_TEXT = 0x8000; 

	private final int code;
	private final boolean restore;
	private final boolean longDesc;
	
	public THEventText(int code, boolean restore, boolean longDesc) {
		super(TH_EVENT_TEXT);
		this.code = code;
		this.restore = restore;
		this.longDesc = longDesc;
	}

	public static THEventText create(byte[] data) throws IOException {
		ByteArrayInputStream inStr = new ByteArrayInputStream(data);
		int cmd = inStr.read();
		if (cmd != TH_EVENT_TEXT) {
			throw new IOException("Invalid command");
		}
		// mask is sent as two bytes, high byte first
		int high = inStr.read();
		int low = inStr.read();
		// If the second byte is missing, read returns -1 and the one byte read is used unshifted
		// as the whole mask. Otherwise, bytes 0x84 0x05 give mask 0x8405, which sets both the
		// long-text and the restore flags.
		Binary mask = new Binary(low < 0 ? high : (high << 8) | low);
		boolean longText = mask.is(MASK_LONG_TEXT);
		boolean restore = mask.is(MASK_RESTORE);
		// The code is read from the same ten low bits that toBytes fills with setInt(0, 10, code).
		int code = mask.getInt(0, 10);
		
		return new THEventText(code, restore, longText);
	}
	
	public boolean isRestore() {
		return restore;
	}

	public int getCode() {
		return code;
	}

	public boolean isLongDesc() {
		return longDesc;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0xFB
		outStr.write(command);
		
		// mask
		Binary mask = new Binary(0);
		if (longDesc) {
			mask.set(MASK_LONG_TEXT);
		}
		if (restore) {
			mask.set(MASK_RESTORE);
		}
		mask.setInt(0, 10, code);
		
		// The high byte goes first, matching the order in which create reads the mask.
		outStr.write(mask.getInt(8, 16));
		outStr.write(mask.getInt(0, 8));
		
		return outStr.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return MNCommand.create(CAEventText.class);
	}

}
