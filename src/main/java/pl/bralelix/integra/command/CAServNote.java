/*
 * Parses a service-note answer (0x66): an info byte, then a 28-byte note that is present only when
 * info is not SERVE_NOTE_INFO_NONE. The first two bytes come straight from the stream's read(),
 * and no checksum is read.
 */
package pl.bralelix.integra.command;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CAServNote extends CACommand {

    public final static int CA_COMMAND_SERV_NOTE = 0x66;

    public final static int SERVE_NOTE_INFO_NONE = 0;
    public final static int SERVE_NOTE_INFO_CONST = 1;
    public final static int SERVE_NOTE_INFO_CAN_REMOVE = 2;

    private int info;
    private String note;

    public CAServNote(byte[] bytes, CharacterConverter characterConverter) throws IOException {
        super(bytes);

        ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        int cmd = is.read();

        if (cmd != CAServNote.CA_COMMAND_SERV_NOTE) {
            throw new IOException("Invalid command");
        }
        int infoModul = is.read();
        info = infoModul;
        // With info NONE no note bytes are read, and getNote returns null rather than an empty
        // string.
        if (infoModul != SERVE_NOTE_INFO_NONE) {
        	note = getUtfString(is, 28, characterConverter);
        }
    }

    public boolean canRemove() {
        // Only info 2 allows removal; CONST (1), NONE (0) and any other value give false.
        return info == SERVE_NOTE_INFO_CAN_REMOVE;
    }

    /**
     * @return the note
     */
    public String getNote() {
        return note;
    }
    
	@Override
	public int getGoodCrc(byte[] b) {
		return -1;
	}
}
