/*
 * A no-op ActivationPushHandler: every callback, including a received token, is ignored, for
 * callers that need no activation result.
 */
package pl.bralelix.satellites.notify.handler;

public class ActivationPushHandlerImpl implements ActivationPushHandler {
    @Override
    public void onTokenObtained(String token) {
    }

    @Override
    public void onTokenFailed() {
        // ignor
    }

    @Override
    public void notSupported() {
        // ignor
    }
}
