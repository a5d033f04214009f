package pl.bralelix.satellites.notify;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.satellites.Config;
import pl.bralelix.satellites.IDeviceId;
import pl.bralelix.satellites.SocketFactoryImpl;

/**
 * Static helpers that open one connection per request to the notification server, send a single
 * command frame and return its raw response.
 */
public class NotifyServerCommands {

    private static final Logger logger = Logger.getLogger(NotifyServerCommands.class.getName());

    /**
     * Marks values that are one of {@link #ANDROID}, {@link #IOS}, {@link #WINDOWS_PHONE}, {@link #IOS_PUSH_KIT}.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

    /**
     * Platform codes are sent as a single byte in register and unregister payloads.
     */
    public final static int ANDROID = 0x01;
    public final static int IOS = 0x02;
    public final static int WINDOWS_PHONE = 0x03;
    public final static int IOS_PUSH_KIT = 0x04;

    /**
     * Command codes are sent as the first byte of each request frame.
     */
    public final static int CHECK_IF_EXISTS_COMMAND = 0x01;
    public final static int REGISTER_COMMAND = 0x02;
    public final static int UNREGISTER_COMMAND = 0x03;

    public final static int FIND_CENTRAL_S_IP_COMMAND = 0x04;

    public final static int REGISTER_WITH_NAME_COMMAND = 0x05;

    /**
     * Response codes form their own set and overlap numerically with the command codes, so a
     * response byte of 0x01 means SUCCESS, not a command.
     */
    public final static int ERROR = 0x00;
    public final static int SUCCESS = 0x01;
    public final static int FAIL = 0x02;
    public final static int REDIRECTION = 0x03;
    public final static int BLOCKED = 0x04;

    /**
     * Size of the buffer for the server's answer; longer answers are not read.
     */
    private final static int RESPONSE_MAX_LENGTH = 5;

    private final static int PARTITION_FILTER_BYTE_COUNT = 4;
    /**
     * Every byte is 0xFF, so all 32 bits of the partition filter are set.
     */
    private final static int[] ALL_PARTITIONS = {
            0xFF, 0xFF, 0xFF, 0xFF
    };


    /**
     * Checks whether the device is known to the notification server.
     *
     * @param macOrImei The MAC address or IMEI of the device.
     * @param id        The identifier sent as the command payload.
     * @param address   The server address; the default one is used when {@code null}.
     * @return The raw server response.
     * @throws GeneralSecurityException In case of SSL issues or failure.
     * @throws IOException              In case of connection failure.
     */
    public static byte[] validate(byte[] macOrImei, byte[] id, InetSocketAddress address) throws GeneralSecurityException, IOException {
        // For this command the id itself is the whole payload.
        return send(macOrImei, CHECK_IF_EXISTS_COMMAND, id, address);
    }

    /**
     * Checks whether the device is known to the default notification server.
     *
     * @param macOrImei The MAC address or IMEI of the device.
     * @param id        The identifier sent as the command payload.
     * @return The raw server response.
     * @throws GeneralSecurityException In case of SSL issues or failure.
     * @throws IOException              In case of connection failure.
     */
    public static byte[] validate(byte[] macOrImei, byte[] id) throws GeneralSecurityException, IOException {
        return send(macOrImei, CHECK_IF_EXISTS_COMMAND, id);
    }


    public static byte[] validate(IDeviceId iDeviceId, byte[] id, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return send(iDeviceId.getBytes(), CHECK_IF_EXISTS_COMMAND, id, address);
    }


    public static byte[] validate(IDeviceId iDeviceId, byte[] id) throws GeneralSecurityException, IOException {
        return send(iDeviceId.getBytes(), CHECK_IF_EXISTS_COMMAND, id);
    }


    /**
     * Registers a device for notifications.
     *
     * @param macOrImei       The MAC address or IMEI of the device.
     * @param id              The identifier written at the start of the payload.
     * @param platform        One of the {@link Platform} values.
     * @param eventFilter     Event filter bit flags.
     * @param deviceKey       The key identifying the receiving device.
     * @param partitionFilter Partition filter, {@link #PARTITION_FILTER_BYTE_COUNT} bytes.
     * @param address         The server address; the default one is used when {@code null}.
     * @return The raw server response.
     * @throws GeneralSecurityException In case of SSL issues or failure.
     * @throws IOException              In case of connection failure.
     */
    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int eventFilter, String deviceKey, int[] partitionFilter, InetSocketAddress address) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The payload layout is id, platform, event filter, key, then partitions; the server reads
        // fields by position, so this order must not change.
        dos.write(id);
        // DataOutputStream.write(int) keeps only the low 8 bits, so platform and eventFilter each
        // take one byte; an eventFilter of 0x1FF goes out as 0xFF.
        dos.write(platform);
        dos.write(eventFilter);
        // writeUTF prefixes a 2-byte length and uses modified UTF-8, so the key must encode to at
        // most 65535 bytes or an UTFDataFormatException is thrown.
        dos.writeUTF(deviceKey);

        // Exactly four entries are sent, each truncated to one byte; a shorter array throws
        // ArrayIndexOutOfBoundsException and extra entries are ignored.
        for (int i = 0; i < PARTITION_FILTER_BYTE_COUNT; i++) {
            dos.write(partitionFilter[i]);
        }

        return send(macOrImei, REGISTER_COMMAND, (baos).toByteArray(), address);
    }


    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int eventFilter, String deviceKey, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(macOrImei, id, platform, eventFilter, deviceKey, ALL_PARTITIONS, address);
    }


    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int eventFilter, String deviceKey) throws GeneralSecurityException, IOException {
        return register(macOrImei, id, platform, eventFilter, deviceKey, ALL_PARTITIONS, null);
    }


    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int eventFilter, String deviceKey, int[] partitionFilter, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, eventFilter, deviceKey, partitionFilter, address);
    }


    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int eventFilter, String deviceKey, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, eventFilter, deviceKey, ALL_PARTITIONS, address);
    }


    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int eventFilter, String deviceKey) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, eventFilter, deviceKey, ALL_PARTITIONS, null);
    }


    /**
     * Registers a device for notifications with a named control panel.
     */
    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int eventFilter, String deviceKey, String controlPanelName, int[] partitionFilter, InetSocketAddress address) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.write(id);
        dos.write(platform);
        dos.write(eventFilter);
        dos.writeUTF(deviceKey);
        // The panel name goes between the key and the partitions; this layout goes with
        // REGISTER_WITH_NAME_COMMAND and must not be sent under REGISTER_COMMAND.
        dos.writeUTF(controlPanelName);

        for (int i = 0; i < PARTITION_FILTER_BYTE_COUNT; i++) {
            dos.write(partitionFilter[i]);
        }

        return send(macOrImei, REGISTER_WITH_NAME_COMMAND, (baos).toByteArray(), address);
    }


    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int eventFilter, String deviceKey, String controlPanelName, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(macOrImei, id, platform, eventFilter, deviceKey, controlPanelName, ALL_PARTITIONS, address);
    }


    /**
     * Passing no address here selects the default server, and the partition filter defaults to all
     * bits set.
     */
    public static byte[] register(byte[] macOrImei, byte[] id, @Platform int platform, int filters, String deviceKey, String controlPanelName) throws GeneralSecurityException, IOException {
        return register(macOrImei, id, platform, filters, deviceKey, controlPanelName, null);
    }


    /**
     * Registers a device for notifications with a named control panel.
     */
    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int eventFilter, String deviceKey, String controlPanelName, int[] partitionFilter, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, eventFilter, deviceKey, controlPanelName, partitionFilter, address);
    }


    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int eventFilter, String deviceKey, String controlPanelName, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, eventFilter, deviceKey, controlPanelName, ALL_PARTITIONS, address);
    }


    public static byte[] register(IDeviceId iDeviceId, byte[] id, @Platform int platform, int filters, String deviceKey, String controlPanelName) throws GeneralSecurityException, IOException {
        return register(iDeviceId.getBytes(), id, platform, filters, deviceKey, controlPanelName, null);
    }


    public static byte[] unregister(byte[] macOrImei, @Platform int platform, String deviceKey, InetSocketAddress address) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Unregistering carries only the platform byte and the length-prefixed key, with no id and
        // no filters.
        dos.write(platform);
        dos.writeUTF(deviceKey);

        return send(macOrImei, UNREGISTER_COMMAND, (baos).toByteArray(), address);
    }


    public static byte[] unregister(byte[] macOrImei, @Platform int platform, String deviceKey) throws GeneralSecurityException, IOException {
        return unregister(macOrImei, platform, deviceKey, null);
    }


    public static byte[] unregister(IDeviceId iDeviceId, @Platform int platform, String deviceKey, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return unregister(iDeviceId.getBytes(), platform, deviceKey, address);
    }


    public static byte[] unregister(IDeviceId iDeviceId, @Platform int platform, String deviceKey) throws GeneralSecurityException, IOException {
        return unregister(iDeviceId.getBytes(), platform, deviceKey, null);
    }


    /**
     * Asks the notification server for the central's IP.
     *
     * @param macOrImei The IMEI or MAC address of the central.
     * @param id        The identifier sent as the command payload.
     * @param address   The server address; the default one is used when {@code null}.
     * @return The raw server response.
     * @throws GeneralSecurityException In case of SSL issues or failure.
     * @throws IOException              In case of connection failure.
     */
    public static byte[] findCentralsIp(byte[] macOrImei, byte[] id, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return send(macOrImei, FIND_CENTRAL_S_IP_COMMAND, id, address);
    }


    public static byte[] findCentralsIp(byte[] macOrImei, byte[] id) throws GeneralSecurityException, IOException {
        // Delegates with a null address so the default server is chosen inside send.
        return findCentralsIp(macOrImei, id, null);
    }


    public static byte[] findCentralsIp(IDeviceId iDeviceId, byte[] id, InetSocketAddress address) throws GeneralSecurityException, IOException {
        return findCentralsIp(iDeviceId.getBytes(), id, address);
    }


    public static byte[] findCentralsIp(IDeviceId iDeviceId, byte[] id) throws GeneralSecurityException, IOException {
        return findCentralsIp(iDeviceId.getBytes(), id);
    }


    /**
     * Connection timeout and expected common name both come from Config, so every command uses the
     * same settings.
     */
    private static Socket createSocket(InetSocketAddress address) throws GeneralSecurityException, IOException {
        return new SocketFactoryImpl().createSocket(
                address,
                Config.NOTIF_SERVER_TIMEOUT, Config.COMMON_NAME);
    }


    private static InetSocketAddress getDefaultAddress() {
        return Config.isDebug ? Config.NOTIF_SERVER_ADDRESS_DEBUG : Config.NOTIF_SERVER_ADDRESS;
    }


    private static byte[] send(byte[] macOrImei, int commandCode, byte[] data) throws GeneralSecurityException, IOException {
        return send(macOrImei, commandCode, data, null);
    }


    private static byte[] send(byte[] macOrImei, int commandCode, byte[] data, InetSocketAddress address) throws GeneralSecurityException, IOException {
        // A null address falls back to the debug or production server chosen by Config.isDebug.
        Socket socket = createSocket(address == null ? getDefaultAddress() : address);
        try {
        DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
        DataInputStream dis = new DataInputStream(socket.getInputStream());

        // Frame order is one command byte, then the raw device identifier, then the payload, with
        // no length prefix on either, so the server splits them by position.
        dos.write(commandCode); //commandType
        dos.write(macOrImei);
        dos.write(data);

        final byte[] response = new byte[RESPONSE_MAX_LENGTH];
        // A single read fills at most these five bytes and may return fewer; the array is always
        // five long, and any byte the read did not reach stays zero.
        dis.read(response);

        return response;
        } finally {
            closeQuietly(socket);
        }
    }

    /**
     * Close failures are logged rather than thrown, so a response that was already read is still
     * returned.
     */
    public static void closeQuietly(Socket sock) {
        if (sock != null) {
            try {
                sock.close();
            } catch (IOException e) {
                logger.log(Level.SEVERE, e.getMessage(), e);
            }
        }
    }
}
