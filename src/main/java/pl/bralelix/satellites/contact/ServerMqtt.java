/*
 * Sends MQTT request packets to a relay over a single ServerConnection socket and reports each
 * reply's status through a callback. The constructor builds the Rijndael cipher from the key.
 * startConnection opens the relay socket with the MQTT connect command and keeps the returned
 * streams. sendMqttRequest frames, encrypts and sends data, then reads exactly one reply, and
 * close ends the socket.
 */
package pl.bralelix.satellites.contact;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.util.Random;
import java.util.function.BiConsumer;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.encrypt.Rijndael;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.util.binary.HexUtil;

/**
 * startConnection must run first: connectionData stays null until then, and every request reuses
 * that one socket until close.
 */
public class ServerMqtt {

  static {
    // Use OkHttp's hostname verifier as the default one for HTTPS connections.
    HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
  }

  private static final Logger logger = LoggerFactory.getLogger(ServerMqtt.class.getName());
  private volatile ServerConnection connection;
  /**
   * Holds the relay socket's output and input streams from the MQTT connect reply; every
   * sendMqttRequest writes and reads through them.
   */
  private ConnectionData connectionData;
  private final DeviceId deviceId;
  private final SecretId secretId;
  private final String key;
  private Rijndael rijndael;

  public ServerMqtt(DeviceId deviceId, SecretId secretId, String key) {
    this.deviceId = deviceId;
    this.secretId = secretId;
    this.key = key;
    try {
      // The key's bytes use the platform default charset, and a failure to set up the cipher
      // becomes an unchecked IllegalArgumentException.
      this.rijndael = Rijndael.createETHM_1(key.getBytes());
    } catch (UnsupportedEncodingException | InvalidKeyException e) {
      throw new IllegalArgumentException("Cannot create cipher from the given key", e);
    }
  }

  public void startConnection() throws ContactException {
    // Host and port can be overridden with the relay.host and relay.port system properties.
    ServerConnection connection = new ServerConnection(System.getProperty("relay.host", "relay.vendor.example"), Integer.getInteger("relay.port", 3030),
        ServerConnection.COMMAND_MQTT_CONNECT_REQUEST);
    connection.connect();
    // Kept once connected, so close() also ends a connection whose reply was an error.
    this.connection = connection;

    // Channel 0 means a connect-error reply needs only one data byte, and because the request
    // command is not COMMAND_REQUEST no channel or TCP byte is sent.
    connectionData = connection.getConnectionData(deviceId, secretId, new Contact.Options(0, 1));
  }

  /**
   * Closes the server connection opened by startConnection, if any.
   */
  public void close() {
    if (connection != null) {
      connection.close();
    }
  }

  public void sendMqttRequest(byte[] data, BiConsumer<ConnectionErrorCode, String> callback)
      throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    // A single length byte comes before the data; write keeps only the low 8 bits, so lengths
    // above 255 wrap.
    byteArrayOutputStream.write(data.length);
    byteArrayOutputStream.write(data);

    buildMqttRequest(byteArrayOutputStream.toByteArray()).write(
        this.connectionData.getServerOutput());

    Command command = new Command(this.connectionData.getServerInput());
    if (command.getCode() != ServerConnection.REPLY_MQTT_REQUEST) {
      logger.info("Received code: " + command.getCode());
      callback.accept(ConnectionErrorCode.INTERNAL_ERROR_UNEXPECTED_RESPONSE,
          "Server response code: " + command.getCode());
    } else {
      logger.info("Received REPLY_MQTT_REQUEST");

      byte[] rijndaeledData = command.getData();
      // Only the first reply byte is used as the status; the second is read as a length just for
      // logging.
      if (rijndaeledData.length <= 0) {
        callback.accept(ConnectionErrorCode.INTERNAL_ERROR_EMPTY_RESPONSE, "");
      } else {
        logger.info("Received data: " + HexUtil.hexToString(rijndaeledData));

        int status = rijndaeledData[0] & 0xFF;
        int len = rijndaeledData.length > 1 ? rijndaeledData[1] & 0xFF : 0;
        logger.debug("Status: " + status + ", Len: " + len);
        callback.accept(ConnectionErrorCode.forCode(status), "");
      }
    }
  }

  /**
   * Payload layout: two random sequence bytes, the ASCII text WIDG, one zero byte, then the
   * length-prefixed data.
   */
  private Command buildMqttRequest(byte[] data) throws IOException {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

    byte[] sequenceNumber = new byte[2];
    new Random().nextBytes(sequenceNumber);
    byteArrayOutputStream.write(sequenceNumber);

    byte[] str = "WIDG".getBytes(StandardCharsets.UTF_8);
    byteArrayOutputStream.write(str);

    byteArrayOutputStream.write(0);

    byteArrayOutputStream.write(data);

    // The size before padding goes into the outer length byte: a 3-byte data block plus its length
    // byte gives 7 + 4 = 11, which five 0xEE bytes pad to 16.
    int payloadSize = byteArrayOutputStream.size();
    while (byteArrayOutputStream.size() < 16) {
      byteArrayOutputStream.write(0xEE);
    }

    byte[] payload = byteArrayOutputStream.toByteArray();
    logger.info("Unencrypted payload: " + HexUtil.hexToString(payload));
    // The whole padded array is passed to encode in place; padding only raises payloads that are
    // shorter than 16 bytes.
    rijndael.encode(payload, 0, payload.length);
    logger.debug("Encrypted payload: " + HexUtil.hexToString(payload));

    byteArrayOutputStream = new ByteArrayOutputStream();
    byteArrayOutputStream.write(payloadSize);
    byteArrayOutputStream.write(payload);

    // The outer frame, sent as COMMAND_MQTT_REQUEST, is the unpadded size byte followed by the
    // encrypted payload.
    return new Command(ServerConnection.COMMAND_MQTT_REQUEST, byteArrayOutputStream);
  }
}
