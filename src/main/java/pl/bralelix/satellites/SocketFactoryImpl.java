/*
 * Opens TLS sockets and checks each peer's certificate against an expected host name. A resolved
 * address is connected directly. An unresolved one is expanded into all of its IP addresses, which
 * are tried in random order until one succeeds. Every attempt goes through
 * openAndConfigureConnection, which connects, sets the timeout, forces the handshake, verifies the
 * name and closes the socket again on any failure.
 */
package pl.bralelix.satellites;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.integra.NbBundle;

public class SocketFactoryImpl implements SocketFactory {
    private static final Logger logger = LoggerFactory.getLogger(SocketFactoryImpl.class.getName());

    private final SSLSocketFactory factory;

    public SocketFactoryImpl() throws GeneralSecurityException, IOException {
        // The SSL socket factory is fetched once here and shared by every socket this instance
        // creates.
        factory = SSLSocketFactoryProvider.getInstance().getSocketFactory();
    }

    @Override
    public Socket createSocket(InetSocketAddress address, int timeout) throws IOException {
        // The address's own host name becomes the name the certificate must match.
        return createSocket(address, timeout, address.getHostName());
    }

    @Override
    public Socket createSocket(InetSocketAddress address, int timeout, String hostName) throws IOException {
        if (!address.isUnresolved()) {
            return openAndConfigureConnection(address, timeout, hostName);
        } else {
            List<InetSocketAddress> addresses = resolveIpAddresses(address);
            // Shuffling spreads connections over a host's addresses; with three addresses, each
            // has an equal chance of being tried first.
            Collections.shuffle(addresses);
            int i = 0;
            // Every address except the last is tried with its failure logged and swallowed. The
            // last is tried outside the loop so that its exception reaches the caller. With a
            // single address the loop body never runs.
            while (i < addresses.size() - 1) {
                try {
                    return openAndConfigureConnection(addresses.get(i), timeout, hostName);
                } catch (Exception ex) {
                    logger.warn("Opening connection to {} failed, will try connect to next IP address.", addresses.get(i));
                    i++;
                }
            }
            // this will lift last exception from openAndConfigureConnection execution if all others failed
            return openAndConfigureConnection(addresses.get(addresses.size() - 1), timeout, hostName);
        }
    }

    private List<InetSocketAddress> resolveIpAddresses(final InetSocketAddress address) throws UnknownHostException {
        List<InetSocketAddress> addressList = new ArrayList<>();
        // A name that cannot be resolved makes getAllByName throw UnknownHostException, which
        // propagates out of createSocket.
        for(InetAddress inetAddress: InetAddress.getAllByName(address.getHostName()) )
        {
            addressList.add(new InetSocketAddress(inetAddress, address.getPort()));

        }
        return addressList;
    }

    /**
     * Opens an SSL socket to the given address and verifies that the peer matches the expected host name.
     */
    protected SSLSocket openAndConfigureConnection(InetSocketAddress address, int timeout, String hostName) throws IOException {
        // Connecting by the numeric address keeps the factory from resolving the name again, so
        // the address chosen in createSocket is the one used.
        SSLSocket socket = (SSLSocket)factory.createSocket(address.getAddress().getHostAddress(),
                address.getPort());
        try {
        // The timeout is set after the connect, so it bounds reads, including the handshake below,
        // but not the connect itself.
        socket.setSoTimeout(timeout);
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSession session = socket.getSession();
        // getSession runs the handshake if it has not happened yet. The certificate is then
        // checked against hostName, not against the IP address that was dialled.
        if (!verifier.verify(hostName, session)) {
            String errorMsg = MessageFormat.format(NbBundle.getMessage(SocketFactoryImpl.class,
            	"MSG_Spodziewny_a_znaleziony"), hostName, session.getPeerPrincipal());
	    throw new SSLHandshakeException(errorMsg);
        }
        return socket;
        } catch (IOException | RuntimeException ex) {
            try {
                socket.close();
            } catch (IOException closeEx) {
                ex.addSuppressed(closeEx);
            }
            throw ex;
        }
    }


}
