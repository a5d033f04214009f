package pl.bralelix.integra.command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import pl.bralelix.integra.util.PasswordUtils;

/**
 * Read Mono outputs
 */
public class THMonoRead extends THPassword {
	/**
	 * The frame is the command byte, the encoded password and one output byte, with no checksum.
	 */
	public static final int TH_MONO_READ = 0xF4;
	
	private final int outputNumber;
	
	/**
	 * 
	 * Read Mono outputs
	 * @param password password
	 * @param outputNumber output number
	 */
	public THMonoRead(String password, int outputNumber) {
		super(TH_MONO_READ, password);
		this.outputNumber = outputNumber;
	}

	@Override
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream outStr = new ByteArrayOutputStream();
		
		// Komenda to 0xF4
		outStr.write(command);
		
		// PASS
		outStr.write(PasswordUtils.encodePassword(password, version));
		
		// OUT NUMBER
		outStr.write(outputNumber & 0xFF);
		
		return outStr.toByteArray();
	}
	
	@Override
	public List<Class<? extends CACommand>> getReplyClasses() {
		// The reply is either the output state or a function result, for example when access is
		// refused.
		return MNCommand.create(CAMonoRead.class, CAFuncResult.class);
	}

}
