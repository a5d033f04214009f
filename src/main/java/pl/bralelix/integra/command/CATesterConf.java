/*
 * Parses 0x48 tester-configuration answers by sub-command. create checks the command byte,
 * switches on the second byte and returns the matching subclass. Only MEMORY_TROUBLE_RESET (0xE2)
 * has a subclass; other sub-commands, WRITE_COMPLETE among them, yield null.
 */
package pl.bralelix.integra.command;

import java.io.IOException;

public abstract class CATesterConf extends CACommand {

    public final static int CA_TESTER_CONF = 0x48;
    
    // Resets the memory of faults
    public final static int MEMORY_TROUBLE_RESET = 0xE2;
    
    public final static int WRITE_COMPLETE = 0xDB;

    public CATesterConf(byte[] bytes) {
    	super(bytes);
    }
    
    public static CATesterConf create(byte[] bytes) throws IOException {
        try {
            // A wrong first byte throws IOException, while an array too short to index is caught
            // below and gives null.
            if (bytes[0] != CA_TESTER_CONF) {
                throw new IOException("Invalid command");
            }

            // Masking with 0xFF makes the byte unsigned so it can equal 0xE2; the signed value
            // would be negative and never match.
            switch (bytes[1] & 0xFF) {
				case MEMORY_TROUBLE_RESET:
					return new MemoryTroubleReset(bytes);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
			return null;
        }
        
        return null;
    }

    /**
	 * Resets the memory of faults
	 */
    public static class MemoryTroubleReset extends CATesterConf {

		public MemoryTroubleReset(byte[] bytes) {
			super(bytes);
		}

		@Override
		public String toString() {
			return "CATesterConf [MemoryTroubleReset]";
		}
    	
	    @Override
	    public int getGoodCrc(byte[] b) {
	    	// Returns -1 instead of computing a checksum.
	    	return -1;
	    }
    }

}
