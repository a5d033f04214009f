package pl.bralelix.satellites;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Opens a connected socket to an address, with a connect timeout in ms. hostName is the name the
 * peer must prove it holds.
 */
public interface SocketFactory {

    Socket createSocket(InetSocketAddress address, int timeout) throws IOException;

    Socket createSocket(InetSocketAddress address, int timeout, String hostName) throws IOException;
}
