/*
 * Static entry points for reaching a device through a relay server. Each call opens a
 * ServerConnection and connects it. It then asks the server either for a device connection,
 * returning that connection's socket, or for the ConnectionData that describes how to reach the
 * device. Overloads without a server address read relay.host and relay.port from system properties
 * and fall back to the defaults.
 */
package pl.bralelix.satellites.contact;

import java.net.Socket;
import java.util.function.Consumer;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.SecretId;

////////////////////////////////////////////////////////////////////////////////
public class Contact {
    /**
     * Port and host used by the overloads that take no server address, unless the settings
     * relay.host and relay.port (system properties) point them at another server.
     */
    public static final int DEFAULT_PORT = 3030;
    public static final String DEFAULT_HOST = "relay-server.example";

    ////////////////////////////////////////////////////////////////////////////////
    private static Logger timeLogger = Logger.getLogger("EXEC_TIME");
    
    private static org.slf4j.Logger logger = LoggerFactory.getLogger(Contact.class.getName());
    private static final boolean DEBUG = false;

    static {
        // Replaces the process-wide default verifier of HttpsURLConnection when this class is
        // first initialised. SocketFactoryImpl reads that default for each socket, so once Contact
        // has been loaded its certificate check uses this verifier.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public static Socket contact(String mac, String id, Options opts) throws ContactException {
        // Integer.getInteger returns the default when relay.port is unset or is not a valid
        // integer.
        return Contact.contact(System.getProperty("relay.host", DEFAULT_HOST), Integer.getInteger("relay.port", DEFAULT_PORT), DeviceId.create(mac), SecretId.create(id), opts);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public static Socket contact(DeviceId deviceId, SecretId secretId, Options opts) throws ContactException {
        return Contact.contact(System.getProperty("relay.host", DEFAULT_HOST), Integer.getInteger("relay.port", DEFAULT_PORT), deviceId, secretId, opts);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public static Socket contact(String serverIp, int serverPort, DeviceId deviceId, SecretId secretId, Options opts)
            throws ContactException {
        logger.info("Contacting to device ({}: {}) via server ({}:{}). Options: {}", deviceId.getLabel(), deviceId.getValue(), serverIp, serverPort, opts);
        ServerConnection connection = new ServerConnection(serverIp, serverPort);
        connection.connect();
        logger.info("Server connected ({}:{})", serverIp, serverPort);
        Connection deviceConnection = connection.getConnection(deviceId, secretId, opts);
        logger.info("Device connection achieved ({}: {})", deviceId.getLabel(), deviceId.getValue());
        return deviceConnection.getSocket();
    }

    public static ConnectionData getConnectionData(DeviceId devId, SecretId secretId, Options opts)
        throws ContactException {
	// Passes a callback that ignores every progress report, for callers that do not track
	// progress.
	return getConnectionData(devId, secretId, opts, new Consumer<ServerConnectionProgress>() {
	    @Override
	    public void accept(ServerConnectionProgress t) {
	    }});
    }


    /**
     * clb receives the progress reports of the ServerConnection created here.
     */
    public static ConnectionData getConnectionData(DeviceId devId, SecretId secretId,
                                                   Options opts, Consumer<ServerConnectionProgress> clb)
            throws ContactException {
        // Always goes through the default host and port (or the relay.host/relay.port settings).
        ServerConnection connection = new ServerConnection(System.getProperty("relay.host", DEFAULT_HOST), Integer.getInteger("relay.port", DEFAULT_PORT), clb);
        connection.connect();
        return connection.getConnectionData(devId, secretId, opts);
    }

    ////////////////////////////////////////////////////////////////////////////////
    public static class Options {
        /**
         * The first three constants are values for tcp and the last two are values for channel.
         * The constructor does not check against them, so any int is accepted.
         */
        public static final int TCP_P2P = 1;
        public static final int TCP_TUNEL = 2;
        public static final int TCP_P2P_OR_TUNEL = 0;
        public static final int CHANNEL_GUARD = 1;
        public static final int CHANNEL_DLOAD = 0;
        private final int tcp;
        private final int channel;

        public Options() {
            // The no-argument form selects TCP_TUNEL and CHANNEL_GUARD.
            this(2, 1);
        }

        public Options(int _tcp, int _channel) {
            tcp = _tcp;
            channel = _channel;
        }

        public int getTcp() {
            return tcp;
        }

        public int getChannel() {
            return channel;
        }
    }
}
