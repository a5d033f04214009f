package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * Turn On Mono output
 */
public class THMonoOn extends THPassword {
	/**
	 * This command carries no checksum, unlike the MN commands.
	 */
	public static final int TH_MONO_ON = 0xF3;
	
	private final int outputNumber;
	private final int timeMs;
	
	

	/**
	 *  Turn On Mono output
	 * @param password password
	 * @param outputNumber output number
	 * @param timeMs time in milliseconds (sent in 100 ms units)
	 */
	public THMonoOn(String password, int outputNumber, int timeMs) {
		super(TH_MONO_ON, password);
		this.outputNumber = outputNumber;
		this.timeMs = timeMs;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0xF3
		outStr.write(command);
		
		// PASS
		outStr.write(PasswordUtils.encodePassword(password, version));
		
		// OUT NUMBER
		outStr.write(outputNumber & 0xFF);
		
		//Time
		int ms = timeMs / 100;
		// The time goes out in two bytes, low byte first, so units above 65535 wrap.
		outStr.write(ms & 0xFF);
		outStr.write((ms >>> 8) & 0xFF);
		
		return outStr.toByteArray();
	}
	
	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// Switching the output on declares no reply classes.
		return null;
	}

}
