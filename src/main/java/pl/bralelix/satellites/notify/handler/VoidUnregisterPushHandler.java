/*
 * Discards every unregistration outcome, so passing it to PushServerUnregistrationAT sends the
 * request without reacting to the response. Being final, it cannot be subclassed to handle only
 * one outcome.
 */
package pl.bralelix.satellites.notify.handler;

import pl.bralelix.satellites.notify.DataForPushConfiguration;

public final class VoidUnregisterPushHandler implements UnregisterPushHandler {
    @Override
    public void pushUnregisterSuccess(DataForPushConfiguration data) {
        // ignore
    }

    @Override
    public void pushUnregisterNotFound(DataForPushConfiguration data) {
        // ignore
    }

    @Override
    public void pushUnregisterUnexpectedFail(DataForPushConfiguration data, String message, Throwable t) {
        // ignore
    }
}
