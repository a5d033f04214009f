/*
 * Opens a direct TCP link to a device from the addresses in a ConnectionData. Each of up to three
 * rounds tries, in order, an outgoing connect to the outer address, an outgoing connect to the
 * inner address, and a wait for the device to connect in on the source port. Each failed step is
 * followed by a two-second pause. The first step that succeeds stores its socket in the inherited
 * field and ends the search; if every round fails, connect throws ContactException.
 */
package pl.bralelix.satellites.contact;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.integra.NbBundle;

/*
 * Semi-self-service connection to a device
 */
////////////////////////////////////////////////////////////////////////////////
class DeviceConnection extends Connection {
    private static final Logger logger = LoggerFactory.getLogger(DeviceConnection.class.getName());

    private ConnectionData data;

    ////////////////////////////////////////////////////////////////////////////////
    public DeviceConnection(ConnectionData data) {
        // Passing false means connect never wraps the socket in data streams, and close only
        // closes the socket.
        super(false);
        this.data = data;
    }

    ////////////////////////////////////////////////////////////////////////////////
    private Boolean connectOuterIp() {
        logger.info("Start connecting ({}:{})", data.outerIp, data.outerPort);

        Socket s = new Socket();
        try {
            // Address reuse is enabled before bind, where it takes effect, so the same source port
            // can be bound again on later attempts.
            s.setReuseAddress(true);
            // Binding first makes the connection leave from the fixed source address and port
            // rather than an ephemeral one.
            s.bind(new InetSocketAddress(data.sourceIp, data.sourcePort));
            s.setReuseAddress(true);
            // Reads time out after 20 seconds; the connect below has no timeout of its own.
            s.setSoTimeout(1000 * 20);
            s.connect(new InetSocketAddress(data.outerIp, data.outerPort));
            socket = s;
            logger.info("Connected ({}:{})", data.outerIp, data.outerPort);
            return true;
        } catch (IOException ioexception) {
            logger.error(ioexception.toString());
            try {
                s.close();
            } catch (IOException closeException) {
                logger.error(closeException.toString());
            }
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////
    private Boolean connectInnerIp() {
        logger.info("Start connecting ({}:{})", data.innerIp, data.innerPort);

        // A wildcard inner address leaves nothing to dial, so null tells connect that no attempt
        // was made, as distinct from a failed one.
        if (data.innerIp.isAnyLocalAddress()) {
            logger.info("No local address ({}:{})", data.innerIp, data.innerPort);
            return null;
        }

        Socket s = new Socket();
        try {
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(data.sourceIp, data.sourcePort));
            s.setReuseAddress(true);
            s.setSoTimeout(1000 * 10);
            s.connect(new InetSocketAddress(data.innerIp, data.innerPort));
            socket = s;
            logger.info("Conected ({}:{})", data.innerIp, data.innerPort);
            return true;
        } catch (IOException ioexception) {
            logger.error(ioexception.toString());
            try {
                s.close();
            } catch (IOException closeException) {
                logger.error(closeException.toString());
            }
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////
    public boolean listenServerPort() {
        // Listens on the source port on all local interfaces and accepts one incoming connection.
        // After 20 seconds accept gives up with a SocketTimeoutException, an IOException, which
        // yields false. The listening socket is closed on exit; the accepted one stays open.
        try (ServerSocket serverSocket = new ServerSocket();) {
            serverSocket.setSoTimeout(1000 * 20);
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(data.sourcePort));
            serverSocket.setReuseAddress(true);
            socket = serverSocket.accept();
            return true;
        } catch (IOException ioexception) {
            LoggerFactory.getLogger(DeviceConnection.class.getName()).error(ioexception.toString());
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public void connect() throws ContactException {
        Boolean b = false;
        int i = 0;
        for (; i < 3; i++) {
            // A success is only noticed at the top of the next iteration. So i ends as 1 after
            // success in the first round, and as 3 after three failed rounds.
            if (b) {
                break;
            }
            b = connectOuterIp();
            if (!b) {
                try {
                    Thread.sleep(2000 /*ms */);
                } catch (InterruptedException ie) {
                    LoggerFactory.getLogger(DeviceConnection.class.getName()).error(ie.toString());
                }
                b = connectInnerIp();
                if (b == null // no connection attempt was made
                        || !b) {
                    // The pause is skipped when the inner step made no attempt, so the wait for an
                    // incoming connection starts at once.
                    if (b != null) {
                        try {
                            Thread.sleep(2000 /*ms */);
                        } catch (InterruptedException ie) {
                            LoggerFactory.getLogger(DeviceConnection.class.getName()).error(ie.toString());
                        }
                    }
                    // b is null only between connectInnerIp and this assignment, so the unboxing
                    // checks never see null.
                    b = listenServerPort();
                    if (!b) {
                        try {
                            Thread.sleep(2000 /*ms */);
                        } catch (InterruptedException ie) {
                            LoggerFactory.getLogger(DeviceConnection.class.getName()).error(ie.toString());
                        }
                    }
                }
            }
        }
        if (!b) {
            String message = MessageFormat.format(NbBundle.getMessage(DeviceConnection.class,
                "MSG_Po_prob_ach_nie_udalo_sie_uzyskac_polaczenia"), i);
            throw new ContactException(message);

        }
        if (createDataStreams) {
            try {
                OutputStream os = socket.getOutputStream();
                DataOutputStream dos = new DataOutputStream(os);
                output = dos;
                InputStream is = socket.getInputStream();
                DataInputStream dis = new DataInputStream(is);
                input = dis;
            } catch (IOException ioexception) {
                throw new ContactException(NbBundle.getMessage(DeviceConnection.class,
                    "MSG_Polaczenie_z_ETHM_zostalo_przerwane"), ioexception);
            }
        }
    }
}
