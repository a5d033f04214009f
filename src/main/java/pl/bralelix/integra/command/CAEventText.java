/*
 * Parses a 0xFB event-text frame. A two-byte header gives the long-text flag (top bit) and an
 * 11-bit code, followed by a one-byte type, a two-byte long type, and the text. The text is 46
 * bytes when the flag is set and 16 otherwise, decoded through the given CharacterConverter. A
 * second constructor builds the same object from plain values.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

public class CAEventText extends CACommand {

	public static final int CA_EVENT_TEXT = 0xFB;

	private boolean longText;
	private int code;
	private int typeLong;
	private int type;
	private String text;

	public CAEventText(byte[] bytes, CharacterConverter convertor) throws IOException {
		super(bytes);

		ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

		if (get(stream) != CA_EVENT_TEXT) {
			throw new IOException("Invalid command");
		}

		Binary b = new Binary(getInteger(stream, 2));
		// Example: a header of 0x8123 gives longText true and code 0x123 (291).
		longText = b.is(0x8000);
		code = b.getInt(0, 11);
		type = getInteger(stream, 1);
		typeLong = getInteger(stream, 2);

		if (longText) {
			text = getUtfString(stream, 46, convertor);
		} else {
			text = getUtfString(stream, 16, convertor);
		}
		// Empty text is stored as null, so getText can return null for a parsed frame.
		if (text.length() == 0)
			text = null;
	}

	public CAEventText(int code, boolean longText, int type, int typeLong, String text) {
		// Built from values, so no frame bytes are kept.
		super(new byte[0]);
		this.longText = longText;
		this.code = code;
		this.typeLong = typeLong;
		this.type = type;
		this.text = text;
	}

	public boolean isLongText() {
		return longText;
	}

	public void setLongText(boolean longText) {
		this.longText = longText;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTypeLong() {
		return typeLong;
	}

	public void setTypeLong(int typeLong) {
		this.typeLong = typeLong;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [ shortType= " + type + " longType= " + typeLong + " text= " + text + " ]";
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

}
