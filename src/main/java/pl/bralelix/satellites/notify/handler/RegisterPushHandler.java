/*
 * Callbacks for each outcome of a push registration. Each one receives the
 * DataForPushConfiguration that was sent, so the listener can tell requests apart, and unexpected
 * failures also carry a message and the cause.
 */
package pl.bralelix.satellites.notify.handler;

import pl.bralelix.satellites.notify.DataForPushConfiguration;

public interface RegisterPushHandler extends PushHandler {
    void pushRegisterSuccess(DataForPushConfiguration data);
    void pushRegisterFail(DataForPushConfiguration data);
    void pushRegisterNotFound(DataForPushConfiguration data);
    void pushRegisterDisabled(DataForPushConfiguration data);
    void pushRegisterUnexpectedFail(DataForPushConfiguration data, String message, Throwable t);
    void pushRegisterWrongCentralType(DataForPushConfiguration data);
}
