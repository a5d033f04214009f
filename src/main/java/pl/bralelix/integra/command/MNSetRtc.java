/*
 * Encodes a clock-setting request: the command byte, the BCD-packed filled password, the date as
 * fourteen digit characters, then an XOR checksum over the preceding bytes. The date is rendered
 * in the supplied time zone, so the same instant can give different digits in different zones.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.PasswordUtils;

public class MNSetRtc extends MNPassword {
	public static final int MN_SET_RTC = 0x7C; // 124;

	private final Date date;
	private final TimeZone timeZone;

	public MNSetRtc(String password, Date date, TimeZone timeZone) {
		super(MN_SET_RTC, password);
		this.date = date;
		this.timeZone = timeZone;
	}

	@Override
	public byte[] toBytes() throws IOException {
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		// Without this the formatter would render the date in the JVM's default zone.
		df.setTimeZone(this.timeZone);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		baos.write(this.command);
		baos.write(Binary.fromBCD(PasswordUtils.getAFilledPassword(this.password)));
		baos.write(df.format(date).getBytes());
		baos.write(CRC_XOR(baos.toByteArray()));

		return baos.toByteArray();
	}

	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		return null;
	}

}
