/*
 * Holds an EEPROM block, either parsed from a READ_EEPROM reply or wrapped from an address and
 * data passed in directly, and defines the EEPROM addresses used for control-panel data and user
 * names.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.command.CACommand;

public class EthmEEPROM extends CACommand {
    public static final int CONTROL_PANEL_DATA_ADDRESS = 0x4000;
    /**
     * Resolves to 0x5740; the 0x0FF0-byte area holds 255 entries of USER_LENGTH (16) bytes each.
     */
    public static final int USER_NAMES_ADDRESS = CONTROL_PANEL_DATA_ADDRESS + 0x1740;
    public static final int USER_NAMES_SIZE = 0x0ff0;
    public static final int USER_LENGTH = 16;
    public static final int MACROS_FINAL_ADDRES = 0x37FF;

    public static final int SPECIAL_USER_NAMES_OFFSET = 0x0F80;
    public static final int START_ADDRESS = 0x0;
    @Deprecated
    public static final int FINAL_ADDRESS = MACROS_FINAL_ADDRES;
    private final int address;
    private final byte[] data;

    public EthmEEPROM(byte[] bytes) throws IOException {
        super(bytes);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        if (get(bis) != EthmCommand.ReadEEPROM.READ_EEPROM) {
            throw new IOException("Invalid command");
        }
        // The address arrives big-endian, then a one-byte length sizes the buffer; if fewer bytes
        // remain, read leaves the tail of data as zeros.
        address = (get(bis) << 8) + get(bis);
        data = new byte[get(bis)];
        bis.read(data);
    }

    public EthmEEPROM(int address, byte[] data) {
        super(data);
        this.address = address;
        this.data = data;
    }

    @Override
    public int getGoodCrc(byte[] message) {
        return -1;
    }

    public int getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }
}
