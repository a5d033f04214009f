/*
 * Opens a socket to a relay server, sends one request describing a device, and turns the server's
 * single reply into ConnectionData or a ContactException. connect() must run first, because it
 * fills the inherited socket, output and input that getConnectionData uses. getConnection then
 * turns that data into a connected DeviceConnection. A restart reply closes this socket and
 * repeats the whole exchange on a new ServerConnection at the address the server names, with the
 * same request command and progress callback. Stages are reported to the progress consumer as they
 * happen.
 */
package pl.bralelix.satellites.contact;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.text.MessageFormat;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.satellites.DeviceId;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.SocketFactoryImpl;

/**
 * Allows to establish connection with the server.
 * <p>
 * In order to connect, call {@link #connect()} and then {@link #getConnection(DeviceId, SecretId,
 * Contact.Options)}.
 */
class ServerConnection extends Connection {

  /**
   * Codes on the wire, matched against Command.getCode() in getConnectionData; requestCommand
   * picks which request code askForEthm sends.
   */
  private static final int REPLY_CONNECTION_REQUEST = 0x0502;
  private static final int REPLY_CONNECTION_RESTART = 0x0504;
  private static final int REPLY_CONNECTION_ERROR = 0x0507;
  private static final int COMMAND_REQUEST = 0x0D07;
  private static final Logger logger = LoggerFactory.getLogger(ServerConnection.class.getName());
  /**
   * Name handed to the socket factory together with the address when connect() opens the socket.
   */
  public static String COMMON_NAME = "*.vendor.example";
  private final InetSocketAddress address;
  /**
   * Code of the request askForEthm sends; only COMMAND_REQUEST adds the channel and TCP bytes in
   * front of the device id.
   */
  private final int requestCommand;
  /**
   * Receives each ServerConnectionProgress stage; constructors without a consumer use one that
   * ignores every stage.
   */
  private final Consumer<ServerConnectionProgress> progress;
  public static final int SOCKET_TIMEOUT = 20000;
  static final int REPLY_ERROR = 0xFFFF;
  static final int REPLY_MQTT_REQUEST = 0x050D;
  static final int COMMAND_MQTT_REQUEST = 0x0D0D;

  private static final int REPLY_MQTT_CONNECT_REQUEST = 0x050E;
  static final int COMMAND_MQTT_CONNECT_REQUEST = 0x0D0E;

  /**
   * The address is built unresolved, so no name lookup happens while constructing.
   */
  ServerConnection(String hostname, int port) {
    this(InetSocketAddress.createUnresolved(hostname, port), COMMAND_REQUEST, p -> {});
  }

  ServerConnection(String hostname, int port, int requestCommand) {
    this(InetSocketAddress.createUnresolved(hostname, port), requestCommand, p -> {});
  }

  ServerConnection(String hostname, int port, Consumer<ServerConnectionProgress> progress) {
    this(InetSocketAddress.createUnresolved(hostname, port), COMMAND_REQUEST, progress);
  }

  /**
   * Used when following a restart reply, where the server supplies a numeric IPv4 address and
   * port.
   */
  private ServerConnection(InetAddress remote, int port, int requestCommand,
      Consumer<ServerConnectionProgress> progress) {
    this(new InetSocketAddress(remote, port), requestCommand, progress);
  }

  private ServerConnection(InetSocketAddress address, int requestCommand,
      Consumer<ServerConnectionProgress> progress) {
    this.address = address;
    this.requestCommand = requestCommand;
    this.progress = progress;
  }

  @Override
  public void connect() throws ContactException {
    logger.info("Start connecting ({})", address);
    progress.accept(ServerConnectionProgress.CONNECTING_TO_SERVER);
    try {
      // Both streams wrap this one socket; getConnectionData and askForEthm read and write through
      // them.
      socket = new SocketFactoryImpl().createSocket(address, SOCKET_TIMEOUT, COMMON_NAME);
      output = new DataOutputStream(socket.getOutputStream());
      input = new DataInputStream(socket.getInputStream());
    } catch (GeneralSecurityException e) {
      throw new ContactException(e.getMessage(), e);
    } catch (IOException e) {
      throw new ContactException(NbBundle
          .getMessage(ServerConnection.class, "MSG_Polaczenie_z_serwerem_zostalo_przerwane"), e);
    }
    logger.info("Connected ({})", address);
    progress.accept(ServerConnectionProgress.CONNECTED_TO_SERVER);
  }

  /**
   * Provides a connected {@link DeviceConnection}.
   * <p>
   * It internally calls {@link #getConnectionData(DeviceId, SecretId, Contact.Options)}.
   *
   * @param deviceId id of the device
   * @param contactId secret id sent to the server along with the device id
   * @param options of {@link Contact}
   * @return connected device connection
   * @throws ContactException
   */
  DeviceConnection getConnection(DeviceId deviceId, SecretId contactId,
      Contact.Options options) throws ContactException {
    // On a connection-request reply getConnectionData has already closed this server socket, so
    // the device connection works on its own socket.
    DeviceConnection connection = new DeviceConnection(
        getConnectionData(deviceId, contactId, options));
    connection.connect();
    return connection;
  }

  /**
   * Provides connection data needed to establish connection to the device. Follows a switch to
   * another server. Otherwise it throws {@link ContactException}.
   *
   * @param deviceId id of the device
   * @param contactId secret id sent to the server along with the device id
   * @param options of {@link Contact}
   * @return connection data for {@link #getConnection(DeviceId, SecretId, Contact.Options)}
   * @throws ContactException
   */
  ConnectionData getConnectionData(
      DeviceId deviceId, SecretId contactId, Contact.Options options)
      throws ContactException {
    try {
      logger.info("Downloading connection data for {} {} and option {}", deviceId.getLabel(),
          deviceId.getValue(), options);
      // Exactly one reply is read per request, and its code selects the case below.
      askForEthm(deviceId, contactId, options);
      Command command = new Command(input);
      switch (command.getCode()) {
        case REPLY_CONNECTION_REQUEST:
          logger.info("Requesting connection. {} {}, option {}", deviceId.getLabel(),
              deviceId.getValue(), options);
          progress.accept(ServerConnectionProgress.OBTAINING_CONNECTION_DATA_TO_MODULE);
          // Layout: byte 0 is skipped, bytes 1-4 are an IPv4 address, bytes 5-6 its port
          // big-endian, bytes 7-10 a second IPv4 address and bytes 11-12 its port.
          byte[] data = requireData(command, 13);
          InetAddress remoteRemote = InetAddress
              .getByAddress(new byte[]{data[1], data[2], data[3], data[4]});
          // Masking with 0xFF undoes Java's signed bytes: bytes 0x0B and 0xD6 give (11 << 8) + 214
          // = 3030, whereas an unmasked 0xD6 would add -42.
          int remotePort = (data[5] & 0xFF) << 8;
          remotePort += data[6] & 0xFF;
          InetAddress localRemote = InetAddress
              .getByAddress(new byte[]{data[7], data[8], data[9], data[10]});
          int localPort = (data[11] & 0xFF) << 8;
          localPort += data[12] & 0xFF;

          // The local address and port are read from the socket before close(), so the result
          // carries the port the server saw in the request.
          ConnectionData connectionData
              = new ConnectionData(remoteRemote, remotePort, localRemote, localPort,
              socket.getLocalAddress(), socket.getLocalPort());
          // SO_REUSEADDR lets a later socket bind this local address and port while the closed
          // connection is still in its timeout state.
          socket.setReuseAddress(true);
          close();
          progress.accept(ServerConnectionProgress.OBTAINED_CONNECTION_DATA_TO_MODULE);
          return connectionData;
        case REPLY_CONNECTION_RESTART:
          logger.info("Restarting connection. {} {}, option {}", deviceId.getLabel(),
              deviceId.getValue(), options);
          progress.accept(ServerConnectionProgress.SWITCHING_TO_ANOTHER_SERVER);
          // Here the port comes first, as bytes 0-1 big-endian, followed by the IPv4 address in
          // bytes 2-5.
          data = requireData(command, 6);
          int port = (data[0] & 0xFF) << 8;
          port += data[1] & 0xFF;
          InetAddress remote = InetAddress
              .getByAddress(new byte[]{data[2], data[3], data[4], data[5]});
          socket.setReuseAddress(true);
          socket.setSoTimeout(50);
          close();
          // Recurses with the same request command and callback, so a chain of restart replies is
          // followed one server at a time.
          ServerConnection connection = new ServerConnection(remote, port, this.requestCommand,
              progress);
          connection.connect();
          try {
            return connection.getConnectionData(deviceId, contactId, options);
          } catch (ContactException e) {
            connection.close();
            throw e;
          }
        case REPLY_CONNECTION_ERROR:
          // With a nonzero channel the error code sits in byte 5, otherwise in byte 0, matching
          // getConnectionErrorCode; this length check guards that read.
          requireData(command, options.getChannel() != 0 ? 6 : 1);
          ConnectionErrorCode errorCode = getConnectionErrorCode(options, command);
          progress.accept(ServerConnectionProgress.forConnectionErrorCode(errorCode));
          throw new ContactException(getConnectionErrorReason(errorCode), null, command.getCode(),
              errorCode);
        case REPLY_MQTT_CONNECT_REQUEST:
          // The first data byte is the status; any value other than ERROR_SUCCESS ends in an
          // exception whose command code is -1.
          ConnectionErrorCode errCode = ConnectionErrorCode.forCode(requireData(command, 1)[0] & 0xFF);
          if (errCode != ConnectionErrorCode.ERROR_SUCCESS) {
            String reason = MessageFormat.format(
                NbBundle.getMessage(ServerConnection.class,
                    "NO_CONNECTION") + " ({0})", errCode);
            throw new ContactException(reason, null, -1, errCode);
          }

          logger.info("Connection established");
          // The socket stays open and its streams are handed out, so later MQTT requests travel
          // over this same connection.
          return new ConnectionData(output, input);
        case REPLY_ERROR:
          throw new ContactException("Error (code: 0xFFFF)");
        default:
          throw new ContactException(MessageFormat.format(NbBundle
                  .getMessage(ServerConnection.class, "MSG_Nieznana_komenda_zostala_odebrana_z_serwera"),
              command));
      }
    } catch (IOException e) {
      // Every IOException in the exchange, including short reply data from requireData, reaches
      // the caller only under this generic message; the specific text is logged with the cause.
      logger.error("Error", e);
      throw new ContactException(
          NbBundle.getMessage(ServerConnection.class, "MSG_Aplikacja_nie_moze_polaczyc_sie_z_serwerem"),
          e);
    }
  }

  /**
   * Rejects a reply whose data is missing or shorter than length bytes before any fixed index is
   * read.
   */
  private static byte[] requireData(Command command, int length) throws IOException {
    byte[] data = command.getData();
    if (data == null || data.length < length) {
      throw new IOException("Reply data too short: " + command.getCode());
    }
    return data;
  }

  /**
   * Valid only for REPLY_CONNECTION_ERROR, and the data must already have passed requireData for
   * the index that the channel selects.
   */
  private ConnectionErrorCode getConnectionErrorCode(Contact.Options options, Command command) {
    if (command.getCode() != REPLY_CONNECTION_ERROR) {
      throw new IllegalArgumentException("Command's code need to be ConnectionError (0x0507)!");
    }
    byte[] data = command.getData();
    if (options.getChannel() != 0) {
      return ConnectionErrorCode.forCode(data[5] & 0xFF);
    } else {
      return ConnectionErrorCode.forCode(data[0] & 0xFF);
    }
  }

  /**
   * Codes without a case of their own, SERVER_CANT_CONNECT_TO_DEVICE included, get the
   * SERVER_CANT_CONNECT_TO_DEVICE message.
   */
  private String getConnectionErrorReason(ConnectionErrorCode connectionErrorCode) {
    switch (connectionErrorCode) {
      case NO_CONNECTION:
        return NbBundle.getMessage(ServerConnection.class, "NO_CONNECTION");
      case DEVICE_BUSY:
        return NbBundle.getMessage(ServerConnection.class, "DEVICE_BUSY");
      case INACTIVE_SERVICE:
        return NbBundle.getMessage(ServerConnection.class, "INACTIVE_SERVICE");
      case DEVICE_NOT_FOUND_ON_SERVER:
        return NbBundle.getMessage(ServerConnection.class, "DEVICE_NOT_FOUND_ON_SERVER");
      case INCORRECT_MAC_AND_ID_PAIR:
        return NbBundle.getMessage(ServerConnection.class, "INCORRECT_MAC_AND_ID_PAIR");
      default:
        return NbBundle.getMessage(ServerConnection.class, "SERVER_CANT_CONNECT_TO_DEVICE");
    }
  }

  /**
   * Builds the request from the optional channel and TCP bytes, the device id bytes, the secret id
   * bytes, four local IPv4 octets and the local port in two bytes, then sends it as one Command.
   */
  private void askForEthm(DeviceId deviceId, SecretId angelId, Contact.Options options)
      throws IOException {
    ByteArrayOutputStream request = new ByteArrayOutputStream();
    if (this.requestCommand == COMMAND_REQUEST) {
      request.write(options.getChannel());
      request.write((byte) options.getTcp());
    }
    request.write(deviceId.getBytes());
    request.write(angelId.getBytes());
    String localhostAddres = InetAddress.getLocalHost().getHostAddress();
    String[] octets = localhostAddres.split("\\D+");
    if (octets.length != 4) {
      throw new IOException(MessageFormat
          .format(NbBundle.getMessage(ServerConnection.class, "MSG_Lokalny_IP_adres_jest_popsuty"),
              localhostAddres));
    }
    for (int i = 0; i < 4; i++) {
      // write keeps the low 8 bits, so 192 becomes byteValue -64 and is sent as 0xC0.
      request.write(Integer.valueOf(octets[i]).byteValue());
    }
    // The high byte goes first, then the low byte: port 51000 (0xC738) is sent as 0xC7, 0x38.
    request.write(socket.getLocalPort() >> 8);
    request.write(socket.getLocalPort());
    new Command(this.requestCommand, request).write(output);
  }

}
