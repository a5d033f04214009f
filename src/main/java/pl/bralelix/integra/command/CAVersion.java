/*
 * Decodes the 0x22 version reply into the panel type, firmware version and date strings, language
 * and settings bytes, and two capability flags. The first data byte is split: its low nibble is
 * the type and its high nibble carries the plus flag and the GSM module choice. The nested
 * SerialNumber decodes a reply with the same id that holds an 8-byte BCD serial and a following
 * byte instead.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.util.Binary;

public class CAVersion extends CACommand {

	public static final int CA_VERSION = 0x22;
	public static final int INTEGRA_32 = 0;
	public static final int CA64 = 256;
	public static final int VALID_SETTINGS = 255;
	public static final int LEON = 8;
	public static final String DATE_FORMAT = "yyyy-MM-dd";
	public static final int SIM300 = INTEGRA_32;

	private int type;
	private int info;
	private String version;
	private String date;
	private int language;
	private int settings;
	private boolean isPlus;
	private int gsmModule;

	@Override
	public int getGoodCrc(byte[] bytes) {
		return -1;
	}

	public CAVersion(byte[] data) throws IOException {
		super(data);
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		int id = get(stream);
		if (id != CA_VERSION) throw new IOException("Invalid command");

		int typea = get(stream);
		// For example 0xC3 gives type 3 and high nibble 0xC, whose bit 4 sets isPlus and whose bit
		// 8 selects LEON; without bit 8 the module is SIM300, which equals 0.
		type = typea & 0xF;
		typea = typea >> 4;
		isPlus = (typea & 4) > 0;
		gsmModule = (typea & 8) > 0 ? LEON : SIM300;
		// Version and date are rebuilt from fixed-width ASCII fields: 1+2 characters as "X.YY" and
		// 4+2+2 as yyyy-MM-dd, matching DATE_FORMAT.
		version = getAsciString(stream, 1) + "." + getAsciString(stream, 2);
		date = getAsciString(stream, 4) + "-" + getAsciString(stream, 2) + "-" + getAsciString(stream, 2);
		language = get(stream);
		settings = get(stream);
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getLanguage() {
		return language;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public int getSettings() {
		return settings;
	}

	public void setSettings(int settings) {
		this.settings = settings;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getInfo() {
		return info;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		// The language byte is shown as the display country of the locale
		// CharacterConverter.getLocale returns for it.
		return "CAVersion " + String.format("Typ: %d ", this.type) + "Ver. :" + version + " " + date + " [" + CharacterConverter.getLocale(language).getDisplayCountry() + "]";
	}

	public boolean isPlus() {
		return isPlus;
	}

	public int getGsmModule() {
		return gsmModule;
	}

	public static class SerialNumber extends CACommand {

		private String serialNumber;
		private int addressTS;


		@Override
		public int getGoodCrc(byte[] bytes) {
			return -1;
		}

		public SerialNumber(byte[] data) throws IOException {
			super(data);

			ByteArrayInputStream stream = new ByteArrayInputStream(data);

			int id = get(stream);
			if (id != CA_VERSION) throw new IOException("Invalid command");

			byte[] sn = new byte[8];
			stream.read(sn);

			// The eight bytes become a string through Binary.getBCD; the byte after them is stored
			// as addressTS.
			serialNumber = Binary.getBCD(sn);

			addressTS = get(stream);
		}

		public String getSerialNumber() {
			return serialNumber;
		}

		@Override
		public String toString() {
			return "CAVersion.SerialNumber [ serial: " + serialNumber + " ]";
		}
	}

}
