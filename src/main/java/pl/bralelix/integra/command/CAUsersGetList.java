/*
 * Parses a 0x61 answer: a user-number byte, then two bit lists read with the same readBitList
 * arguments, existing users first and visible users second. The two calls must stay in frame
 * order, because both read from one stream.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists of existing and visible users
 */
public class CAUsersGetList extends CACommand {

    public final static int CA_USERS_GET_LIST = 0x61;

    private int userNumber;
    private ArrayList<Integer> exists;
    private ArrayList<Integer> visible;

    public CAUsersGetList(byte[] bytes) throws IOException {
        super(bytes);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        if (bais.read() != CA_USERS_GET_LIST) {
            throw new IOException("Invalid command");
        }

        userNumber = bais.read();
        exists = readBitList(bais, 30, 1);
        visible = readBitList(bais, 30, 1);
    }

    public ArrayList<Integer> getExists() {
        // Returns the list built at parse time, not a copy.
        return exists;
    }

    public ArrayList<Integer> getVisible() {
        return visible;
    }

	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}
}
