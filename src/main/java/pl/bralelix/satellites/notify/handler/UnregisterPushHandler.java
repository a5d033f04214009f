/*
 * Callbacks that PushServerUnregistrationAT invokes: success for 2xx codes, not-found for 404, and
 * unexpected fail for other codes, exceptions and transport failures.
 */
package pl.bralelix.satellites.notify.handler;

import pl.bralelix.satellites.notify.DataForPushConfiguration;

public interface UnregisterPushHandler extends PushHandler {
    void pushUnregisterSuccess(DataForPushConfiguration data);
    void pushUnregisterNotFound(DataForPushConfiguration data);
    void pushUnregisterUnexpectedFail(DataForPushConfiguration data, String message, Throwable t);
}
