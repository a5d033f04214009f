/*
 * Names the stages and failures that ServerConnection reports to its progress consumer, and maps a
 * server error code to the matching failure stage.
 */
package pl.bralelix.satellites.contact;

public enum ServerConnectionProgress {
  CONNECTING_TO_SERVER,
  CONNECTED_TO_SERVER,
  SWITCHING_TO_ANOTHER_SERVER,
  CONNECTION_CLOSED_BY_SERVER,
  OBTAINING_CONNECTION_DATA_TO_MODULE,
  OBTAINED_CONNECTION_DATA_TO_MODULE,
  CONNECTION_ERROR_NO_CONNECTION,
  CONNECTION_ERROR_DEVICE_BUSY,
  CONNECTION_ERROR_INACTIVE_SERVICE,
  CONNECTION_ERROR_DEVICE_NOT_FOUND_ON_SERVER,
  CONNECTION_ERROR_SERVER_CANT_CONNECT_TO_DEVICE,
  CONNECTION_ERROR_INCORRECT_MAC_OR_IMEI_AND_ID_PAIR;

  /**
   * NO_CONNECTION and any code without its own case map to CONNECTION_ERROR_NO_CONNECTION;
   * INCORRECT_MAC_AND_ID_PAIR maps to the MAC-or-IMEI stage.
   */
  static ServerConnectionProgress forConnectionErrorCode(ConnectionErrorCode connectionErrorCode) {
    switch (connectionErrorCode) {
      case DEVICE_BUSY:
        return CONNECTION_ERROR_DEVICE_BUSY;
      case INACTIVE_SERVICE:
        return CONNECTION_ERROR_INACTIVE_SERVICE;
      case DEVICE_NOT_FOUND_ON_SERVER:
        return CONNECTION_ERROR_DEVICE_NOT_FOUND_ON_SERVER;
      case SERVER_CANT_CONNECT_TO_DEVICE:
        return CONNECTION_ERROR_SERVER_CANT_CONNECT_TO_DEVICE;
      case INCORRECT_MAC_AND_ID_PAIR:
        return CONNECTION_ERROR_INCORRECT_MAC_OR_IMEI_AND_ID_PAIR;
      default:
        return CONNECTION_ERROR_NO_CONNECTION;
    }
  }
}
