/*
 * Base for links that own a socket and, when createDataStreams is true, a pair of data streams
 * over it. Subclasses open the link in connect, and close tears all of it down.
 */
package pl.bralelix.satellites.contact;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

////////////////////////////////////////////////////////////////////////////////
abstract class Connection implements Closeable {

    private static final Logger logger = LoggerFactory.getLogger(Connection.class.getName());

    protected Socket socket;
    protected DataInputStream input;
    protected DataOutputStream output;

    /**
     * When false, close leaves input and output untouched and only closes the socket.
     */
    protected final boolean createDataStreams;

    public Connection() {
        this(true);
    }
    ////////////////////////////////////////////////////////////////////////////////

    public Connection(boolean createDataStreams) {
        this.createDataStreams = createDataStreams;
    }

    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void close() {
        Logger l = logger;
        l.info("Closing connection. {}", socket);
        // IOExceptions are logged and not thrown. A failure while closing a stream does not skip
        // the remaining closes.
        try {
            // The nested try/finally closes output, then input, then the socket, each even if an
            // earlier close threw. If several throw, the exception from the latest close replaces
            // the earlier ones and is the one logged.
            try {
                if (createDataStreams) {
                    try {
                        output.close();
                    } finally {
                        input.close();
                    }
                }
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
            // Logged only when every close succeeded.
            l.info("Connection closed. {}", socket);
        } catch (IOException ioexception) {
            logger.error(ioexception.toString());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    public Socket getSocket() {
        return socket;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public abstract void connect() throws ContactException;
}
