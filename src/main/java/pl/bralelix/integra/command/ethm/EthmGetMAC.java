/*
 * Parses a GET_MAC reply (code 11) and keeps the next ceil(macLength / 2) bytes as the MAC.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.command.CACommand;

public class EthmGetMAC  extends CACommand {
    private byte[] mac;
    public EthmGetMAC(byte[] bytes, int macLength) throws IOException {
        super(bytes);
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        if (CACommand.get(bis) != EthmCommand.GetMAC.GET_MAC) {
            throw new IOException("Invalid command");
        }
        // Odd lengths round up: macLength 12 reads 6 bytes and 13 reads 7.
        mac = CACommand.get(bis, (int) Math.ceil(macLength/2.0));
    }

    @Override
    public int getGoodCrc(byte[] message) {
        return -1;
    }

    public byte[] getMac() {
        return mac;
    }
}
