/*
 * Callbacks reporting whether a push token was obtained, failed, or is unsupported.
 */
package pl.bralelix.satellites.notify.handler;

public interface ActivationPushHandler extends PushHandler {
    void onTokenObtained(String token);
    void onTokenFailed();
    void notSupported();
}
