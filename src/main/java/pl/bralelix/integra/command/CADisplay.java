/*
 * Decodes display command frames into a 32-cell character buffer, plus optional cursor, timing,
 * sound and terminal-mode values. Each nested class's constructor first checks that the leading
 * byte is its own command code and throws IOException if it is not. It then reads the rest of the
 * frame through get(stream) and places characters with setChar. Constructors that change the
 * buffer set dirtyText. Every instance starts with its own empty buffer, so it holds only what its
 * one frame wrote.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

import pl.bralelix.integra.util.Binary;

public class CADisplay extends CACommand {

	/**
	 * Equals the default of timeA and timeB, and is the largest value a time byte can give after
	 * the "& 127" mask used below.
	 */
	public static final int LETTER_NEVER_EXPIRES = 127;

	/**
	 * Cells 0-15 form the upper row and 16-31 the lower row, as CALcdCls2 clears them. Entries
	 * start as null and only become non-null when a frame writes them.
	 */
	protected final Byte[] text = new Byte[32];
	protected boolean sound = false;
	/**
	 * Cursor and terminal fields stay null unless the parsed frame carries them.
	 */
	protected Integer cursorType = null;
	protected Integer cursorPosition = null;
	protected Boolean terminalModel = null;
	/**
	 * Both times start at 127 and stay there unless a frame supplies a time byte.
	 */
	protected int timeA = 127;
	protected int timeB = 127;
	/**
	 * Set by constructors that wrote or cleared any cell; it stays false for frames such as
	 * CATerminalOn that touch no text.
	 */
	protected boolean dirtyText = false;

	public boolean isDirtyText() {
		return this.dirtyText;
	}

	public void setDirtyText(boolean dirtyText) {
		this.dirtyText = dirtyText;
	}

	public Integer getCursorPosition() {
		return this.cursorPosition;
	}

	public Integer getCursorType() {
		return this.cursorType;
	}

	/**
	 * Returns the live buffer rather than a copy, so callers see and can change this instance's
	 * cells.
	 */
	public Byte[] getText() {
		return this.text;
	}

	public int getTimeA() {
		return this.timeA;
	}

	public int getTimeB() {
		return this.timeB;
	}

	public Boolean getTerminalModel() {
		return this.terminalModel;
	}

	public CADisplay(byte[] bytes) {
		super(bytes);
	}

	/**
	 * Set character at the position
	 * 
	 * @param position
	 * @param b
	 * @return next position; a code below 0x20 is returned as the new position
	 */
	protected int setChar(int position, int b) {
		// Bytes of 0x20 and above are stored and advance the position by one. A lower byte stores
		// nothing and becomes the new position. Example: setChar(5, 'A') fills cell 5 and returns
		// 6, while setChar(5, 0x10) returns 16, so the next printable byte lands at the start of
		// the lower row. An out-of-range position is not stored but still advances, so 32 returns
		// 33.
		if (b >= 0x20) { // printable character
			if (position >= 0 && position < this.text.length) {
				this.text[position] = (byte) b;
			}
			return position + 1;
		}
		return b;
	}

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}


	/**
	 * Frame 0x7E is 32 character bytes written from cell 0, followed by one cursor byte.
	 */
	public static class CAWriteScreen extends CADisplay {

		public static final int CA_WRITE_SCREEN = 0x7E;

		public CAWriteScreen(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_WRITE_SCREEN) {
				throw new IOException("Invalid command");
			}

			int i = 0;

			// Exactly 32 bytes are read whatever they contain; a control byte uses up one of the
			// 32 even though it writes no cell.
			for (int c = 0; c < 32; c++) {
				i = setChar(i, get(stream));
			}

			Binary oo = new Binary(get(stream));
			// bits 5-6: cursor type, bits 0-4: cursor position
			cursorType = oo.getInt(5, 7);
			cursorPosition = oo.getInt(0, 5);

			dirtyText = true;
		}

	}

	/**
	 * Frame 0x7D holds 16 character bytes written from cell 16, the lower row.
	 */
	public static class CAWriteLine2 extends CADisplay {

		public static final int CA_WRITE_LINE2 = 0x7D;

		public CAWriteLine2(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			if (get(stream) != CA_WRITE_LINE2) {
				throw new IOException("Invalid command");
			}

			int i = 16;

			for (int c = 0; c < 16; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	/**
	 * Frame 0x7C holds 16 character bytes written from cell 0, the upper row.
	 */
	public static class CAWriteLine1 extends CADisplay {

		public static final int CA_WRITE_LINE1 = 0x7C;

		public CAWriteLine1(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			if (get(stream) != CA_WRITE_LINE1) {
				throw new IOException("Invalid command");
			}

			int i = 0;

			for (int c = 0; c < 16; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	/**
	 * Write line of text to display
	 */
	public static class CAWriteLine extends CADisplay {

		public static final int CA_WRITE_LINE = 0x79;

		public CAWriteLine(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			if (get(stream) != CA_WRITE_LINE) {
				throw new IOException("Invalid command");
			}

			// The characters are read into a block first, because the flag byte that picks the row
			// comes after them.
			byte[] chars = new byte[16];
			stream.read(chars);

			Binary oo = new Binary(get(stream));
			// bit 7 selects the lower line, bits 5-6: cursor type,
			// bits 0-4: cursor position
			boolean alert = oo.isBitNumber(7);
			cursorType = oo.getInt(5, 7);
			cursorPosition = oo.getInt(0, 5);

			// Bit 7 of the flag byte starts writing at cell 16; otherwise writing starts at cell
			// 0. Example: flag 0x85 writes the lower row with cursor type 0 at position 5.
			int i = alert ? 16 : 0;

			for (int c = 0; c < 16; c++) {
				// The "& 0xff" turns the signed byte into 0-255. Without it, a byte such as 0xC0
				// would read as -64, fall below 0x20, and be taken as a jump to position -64.
				i = setChar(i, ((int) chars[c]) & 0xff);
			}

			dirtyText = true;
		}

	}

	/**
	 * Frame 0x7B puts 'T' in cell 15, the last cell of the upper row, then writes 16 bytes from
	 * cell 16.
	 */
	public static class CAWriteChoiceT extends CADisplay {

		public static final int CA_WRITE_CHOICE_T = 0x7B;

		public CAWriteChoiceT(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_WRITE_CHOICE_T) {
				throw new IOException("Invalid command");
			}

			text[15] = (byte) 'T';
			int i = 16;

			for (int c = 0; c < 16; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	public static class CAWriteChoiceN extends CADisplay {

		public static final int CA_WRITE_CHOICE_N = 0x7A;

		public CAWriteChoiceN(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_WRITE_CHOICE_N) {
				throw new IOException("Invalid command");
			}

			// Same layout as CAWriteChoiceT, but cell 15 gets a space instead of 'T'.
			text[15] = 0x20; // clear choiceFlag
			int i = 16;

			for (int c = 0; c < 16; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	public static class CAWriteChoice extends CADisplay {

		public static final int CA_WRITE_CHOICE = 35;

		public CAWriteChoice(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_WRITE_CHOICE) {
				throw new IOException("Invalid command");
			}

			// Starting at cell 15 and reading 17 bytes means the first byte fills cell 15 and, if
			// all bytes are printable, the other 16 fill the lower row.
			int i = 15;

			for (int c = 0; c < 16 + 1; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	public static class CAString extends CADisplay {

		public static final int CA_STRING = 0x75;
		public static final int CA_STRING_SENS = 0x41;

		public CAString(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			int readCommand = get(stream);
			// Two command codes are accepted and are parsed the same way.
			if (readCommand != CA_STRING && readCommand != CA_STRING_SENS) {
				throw new IOException("Invalid command");
			}

			Binary oo = new Binary(get(stream));

			// bit 7 clears the text, bits 0-4 give the string length; if bit 6
			// is set a time byte follows the string, otherwise if bit 5 is set
			// a cursor byte follows the string
			if (oo.isBitNumber(7))
			// clear text
			{
				Arrays.fill(text, (byte) 0x20);
			}

			// Five bits allow 0-31 characters. Example: flag 0x85 fills all cells with spaces,
			// writes 5 characters from cell 0, and reads no trailing byte. Flag 0xC3 also reads a
			// time byte after 3 characters.
			final int length = oo.getInt(0, 5);

			int i = 0;
			for (int c = 0; c < length; c++) {
				i = setChar(i, get(stream));
			}

			// When bits 6 and 5 are both set, only the time byte is read.
			if (oo.isBitNumber(6)) {
				timeA = get(stream) & 127;
				timeB = timeA;
			} else if (oo.isBitNumber(5)) {
				oo = new Binary(get(stream));
				cursorType = oo.getInt(5, 7);
				cursorPosition = oo.getInt(0, 5);
			}

			dirtyText = true;
		}

	}

	/**
	 * Letter frame: a time byte, then every remaining byte as a character from cell 0 until the
	 * stream is empty. Bytes past cell 31 are dropped by setChar's range check.
	 */
	public static class CALetterNoCls extends Letter {

		public static final int CA_LETTER_NO_CLS = 0x74;

		public CALetterNoCls(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_LETTER_NO_CLS) {
				throw new IOException("Invalid command");
			}

			timeA = get(stream) & 127;
			timeB = timeA;

			int i = 0;
			while (stream.available() > 0) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	/**
	 * Time byte followed by 16 characters written from cell 16.
	 */
	public static class CALetter2 extends Letter {

		public static final int CA_LETTER2 = 0x7F;

		public CALetter2(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_LETTER2) {
				throw new IOException("Invalid command");
			}

			timeA = get(stream) & 127;
			timeB = timeA;

			int i = 16;
			for (int c = 0; c < 16; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

	}

	/**
	 * Time byte followed by 32 characters written from cell 0.
	 */
	public static class CALetter extends Letter {

		public static final int CA_LETTER = 0x73;

		public CALetter(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_LETTER) {
				throw new IOException("Invalid command");
			}

			timeA = get(stream) & 127;
			timeB = timeA;

			int i = 0;
			for (int c = 0; c < 32; c++) {
				i = setChar(i, get(stream));
			}

			dirtyText = true;
		}

		@Override
		public String toString() {
			// Cells that were never written appear as "null" in the output.
			return "CALetter { text= " + Arrays.toString(text) + " timeA: " + timeA + " timeB: " + timeB + " }";
		}
	}

	/**
	 * Common supertype for the three frames that carry a time byte before their text; it adds no
	 * behaviour.
	 */
	public static abstract class Letter extends CADisplay {

		public Letter(byte[] bytes) {
			super(bytes);
		}
	}

	public static class CALcdCls2 extends CADisplay {

		public static final int CA_LCD_CLS2 = 0x27;

		public CALcdCls2(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
			if (get(stream) != CA_LCD_CLS2) {
				throw new IOException("Invalid command");
			}

			// The time byte comes before the flag byte and is masked to 0-127.
			int time = get(stream) & 127;

			Binary oo = new Binary(get(stream));

			if (oo.isBitNumber(0)) {
				// CLEAR upper line
				for (int c = 0; c < 16; c++) {
					text[c] = (byte) 0x20;
				}

				dirtyText = true;
			}

			if (oo.isBitNumber(1)) {
				// CLEAR lower line
				for (int c = 16; c < 32; c++) {
					text[c] = (byte) 0x20;
				}

				dirtyText = true;
			}

			// Example: flags 0x05 clear the upper row and set both times. Flags 0x02 clear the
			// lower row and set only timeB, leaving timeA at 127.
			if (oo.isBitNumber(2)) {
				timeA = time;
				timeB = time;
			} else {
				timeB = time;
			}
		}

	}

	public static class CALcdCls extends CADisplay {

		public static final int CA_LCD_CLS = 0x72;

		private static final int LCD_CLS = 0x66;

		public CALcdCls(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_LCD_CLS) {
				throw new IOException("Invalid command");
			}

			// The frame is accepted only when the byte after 0x72 is 0x66; then all 32 cells
			// become spaces.
			if (get(stream) != LCD_CLS) {
				throw new IOException("Invalid command");
			}

			Arrays.fill(text, (byte) 0x20);

			dirtyText = true;
		}

	}

	public static class CATerminalOn extends CADisplay {

		public static final int CA_TERMINAL_ON = 0x77;

		public CATerminalOn(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_TERMINAL_ON) {
				throw new IOException("Invalid command");
			}

			Binary oo = new Binary(get(stream));
			// bit 7: sound

			sound = oo.isBitNumber(7);
			terminalModel = true;
		}
	}

	public static class CATerminalOff extends CADisplay {

		public static final int CA_TERMINAL_OFF = 0x78;
		private static final int CLEAR = 0x99;

		public CATerminalOff(byte[] bytes) throws IOException {
			super(bytes);
			ByteArrayInputStream stream = new ByteArrayInputStream(bytes);

			if (get(stream) != CA_TERMINAL_OFF) {
				throw new IOException("Invalid command");
			}

			// Only a second byte of 0x99 clears the buffer. Any other value leaves every cell null
			// and dirtyText false.
			if (get(stream) == CLEAR) {
				Arrays.fill(text, (byte) 0x20);

				dirtyText = true;
			}

			terminalModel = false;
		}

		@Override
		public String toString() {
			// Prints "-" when the frame did not clear the text.
			return "CATerminalOff { text= " + (dirtyText ? Arrays.toString(text) : "-") + " }";
		}
	}

}
