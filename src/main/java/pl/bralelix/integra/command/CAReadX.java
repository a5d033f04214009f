/*
 * Parses a 0x56 read answer: two address bytes and a bank byte, then 32 data bytes, then the
 * checksum. The data bytes are skipped here and left for subclasses such as CAReadXCardDeniedEvent
 * to re-read from getBytes().
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAReadX extends CACommand {
    public final static int CA_READ_X = 0x56;

    private int adrLow;
    private int adrHigh;
    private int bank;

	public CAReadX(byte[] bytes) throws IOException {
		super(bytes);
		
		ByteArrayInputStream is = new ByteArrayInputStream(bytes);

		int cmd = CACommand.get(is);
		if (cmd != CA_READ_X) {
			throw new IOException("Invalid command");
		}

		this.adrLow = get(is);
		this.adrHigh = get(is);
		this.bank = get(is);
		
		CACommand.get(is, 32); // X bytes
		this.crc = CACommand.get(is);        
	}
	
	@Override
	public int getGoodCrc(byte[] b) {
		// The 4+32 span covers the command, address and bank bytes plus the 32 data bytes parsed
		// above, so the stored checksum byte that follows lies outside it.
		return AbstractCommand.CRC_SUM(0, b, 0, 4+32);
	}

    public int getAdrLow() {
        return adrLow;
    }

    public int getAdrHigh() {
        return adrHigh;
    }

    public int getBank() {
        return bank;
    }
}
