/*
 * Parses a 0x6E reply: the answered command, a result byte, a user number and a checksum byte. It
 * uses the protected base constructor, so the base object holds no frame bytes and all fields come
 * from this parse.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAFuncResIndx extends CAFuncResult {

    public static final int CA_FUNC_RES_INDX = 0x6E; // Wynik funkcji z indeksem

    private int userNumber;

    public CAFuncResIndx(byte[] bytes) throws IOException {
        super();
        ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
        if (get(stream) != CA_FUNC_RES_INDX) {
            throw new IOException("Invalid command");
        }

        mnCommand = get(stream);
        result = get(stream);
        userNumber = get(stream);

        // Example: bytes 6E 05 FF 00 give result 5 and mnCommand -1. The second byte is read as
        // the result when the third is 0xFF and the user number is 0.
        if (result == 0xFF && userNumber == 0) {
            // Podstawowe wynik operacji, jesli user number == 0
            result = mnCommand;
            mnCommand = -1;
        }
        crc = get(stream);
    }

    public int getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(int userNumber) {
        this.userNumber = userNumber;
    }

    @Override
    public String toString() {
        // With mnCommand at -1, the base format's %02X prints FFFFFFFF.
        return super.toString() + String.format(" [%02X] - %s", userNumber, getErrorMessage());
    }

}
