/*
 * Parses a trouble-read answer (0xF9) in one constructor pass: a two-byte index, a two-byte
 * previous index, a 15-byte text, one memory byte and a 16-byte description. No checksum byte is
 * read, and getGoodCrc returns -1.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAReadTrouble extends CACommand {

	public final static int CA_READ_TROUBLE = 0xF9;

	private int index;
	private int prevIndex;
	private String text;
	private boolean memory;
	private String desc;

	public CAReadTrouble(byte[] bytes, CharacterConverter characterConverter) throws IOException {
		super(bytes);
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);
		int cmd = get(is);

		if (cmd != CA_READ_TROUBLE)
			throw new IOException("Invalid command");

		this.index = getInteger(is, 2);
		this.prevIndex = getInteger(is, 2);
		this.text = getUtfString(is, 15, characterConverter);

		String mem = getAsciString(is, 1);
		// memory is true whenever the single ASCII byte read gives a non-empty string; the byte's
		// value is not otherwise examined.
		this.memory = !mem.isEmpty();

		this.desc = getUtfString(is, 16, characterConverter);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isMemory() {
		return memory;
	}

	public void setMemory(boolean memory) {
		this.memory = memory;
	}

	public int getPrevIndex() {
		return prevIndex;
	}

	public void setPrevIndex(int prevIndex) {
		this.prevIndex = prevIndex;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isEmpty() {
		// An entry parsed with an empty text counts as empty. Calling this after setText(null)
		// throws NullPointerException.
		return text.length() == 0;
	}

	@Override
	public String toString() {
		// Example: text "Fault" with memory set, index 3 and previous index 2 gives "Fault [M]
		// (Index:3 PrevIndex:2)".
		StringBuilder sb = new StringBuilder(text);
		if (this.memory)
			sb.append(" [M]");
		sb.append(" (Index:").append(index).append(" PrevIndex:").append(prevIndex).append(")");
		return sb.toString();
	}

	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}
}
