/*
 * Speaks a command protocol on top of Tcp's length-prefixed packets, where each packet carries a
 * secure byte that the next outgoing command echoes back. Incoming packets are drained into a
 * thread-safe queue by readIn, which hasFrames and write both call, so sending a command first
 * consumes everything pending and refreshes the secure byte. Callers then collect the queued
 * payloads with getFrames. getFirstFrame reads a raw 16-byte block outside the framing and sets
 * the initial secure byte.
 */
package pl.bralelix.integra;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import pl.bralelix.integra.command.ethm.EthmCommand;
import pl.bralelix.integra.util.Binary;

public class TcpEthm extends Tcp {

    private Integer protocol;
    private byte secure;
    private final ConcurrentLinkedQueue<byte[]> frames = new ConcurrentLinkedQueue<byte[]>();
    private final String logName;

    public TcpEthm(String logName) {
        this.logName = logName;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    /**
     * Header layout is the secure byte, the protocol number, the constant 4 and the command code;
     * ByteArrayOutputStream.write keeps only the low eight bits of each int.
     */
    private void writeHeader(ByteArrayOutputStream stream, EthmCommand command) {
        stream.write(secure);
        stream.write(protocol);
        stream.write(4);
        stream.write(command.getCommand());
    }

    /**
     * Pads with zeros to a minimum of 16 bytes; longer commands are left as they are.
     */
    private void writeEnds(ByteArrayOutputStream stream) {
        while (stream.size() < 16) {
            stream.write(0);
        }
    }

    public void write(EthmCommand command) throws IOException {
        ensureSecure();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        writeHeader(stream, command);
        command.serialize(stream);
        writeEnds(stream);
        write(stream.toByteArray());
    }

    private void ensureSecure() throws IOException {
        readIn();
    }
    
    /**
     * Each packet's first byte replaces secure and its second byte must be 109, otherwise an
     * IOException is thrown and the rest of the pending data stays unread; the remaining bytes are
     * queued as one frame.
     */
    private void readIn() throws IOException {
        while (availableToRead() > 0) {
            byte[] data = read();
            getLogger().log(Level.FINER, "[{1}] Received: {0}", new Object[]{new Binary.BCDGetter(data), logName});
            ByteArrayInputStream stream = new ByteArrayInputStream(data);
            secure = (byte) stream.read();

            int m = stream.read();
            if (m != 109) {
                throw new IOException(String.format("[%s] incorrect data m != " + m, logName));
            }

            byte[] payload = new byte[stream.available()];
            stream.read(payload);

            frames.add(payload);
            getLogger().log(Level.FINE, "[{1}] added {0} total", new Object[]{frames.size(), logName});
        }
    }

    /**
     * Reads exactly 16 bytes with no length header and converts them with the platform default
     * charset.
     */
    public String getFirstFrame() throws IOException {
        byte[] data;
        data = read(16);
        secure = data[0];
        getLogger().log(Level.FINE, "[{1}] {0}", new Object[]{new Binary.BCDGetter(data), logName});
        return new String(data);
    }

    /**
     * Polls only as many frames as were counted at entry, so frames added concurrently stay queued
     * for the next call; an empty queue yields a new empty list.
     */
    public List<byte[]> getFrames() {
        int s = frames.size();
        if (s > 0) {
            List<byte[]> frms = new ArrayList<byte[]>();
            for (int i = 0; i < s; i++) {
                frms.add(frames.poll());
            }
            getLogger().log(Level.FINE, "[{1}] pool {0} left", new Object[]{frames.size(), logName});
            return frms;
        } else {
            return new ArrayList<byte[]>();
        }
    }

    public boolean hasFrames() throws IOException {
        readIn();
        return frames.size() > 0;
    }
}
