/*
 * Parses a license-decoding reply. It checks that the first value read is the DECODE_LICENSE code
 * (10), then reads a length and that many license bytes; append lets a caller join replies that
 * arrive in several pieces.
 */
package pl.bralelix.integra.command.ethm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import pl.bralelix.integra.command.CACommand;

public class EthmDecodeLicense extends CACommand {
    private byte[] license;
    public EthmDecodeLicense(byte[] command) throws IOException {
        super(command);
        ByteArrayInputStream bis = new ByteArrayInputStream(command);
        if (get(bis) != EthmCommand.DecodeLicense.DECODE_LICENSE) {
            throw new IOException("Invalid command");
        }
        int length = get(bis);
        license = get(bis, length);
    }

    @Override
    public int getGoodCrc(byte[] message) {
        return -1;
    }

    public byte[] getLicense() {
        return license;
    }

    /**
     * Builds a fresh array with next's bytes after this one's, e.g. 4 then 3 bytes give 7; next
     * itself is left unchanged.
     */
    public void append(EthmDecodeLicense next) {
        byte[] newLicense = new byte[this.license.length + next.license.length];
        System.arraycopy(this.license,0,newLicense, 0, this.license.length);
        System.arraycopy(next.license,0, newLicense,this.license.length, next.license.length);
        this.license = newLicense;
    }
}
