/*
 * Callbacks for a find lookup: found, with a usage flag and id; not found; wrong central type; or
 * unexpected failure.
 */
package pl.bralelix.satellites.notify.handler;

public interface FindPushHandler extends PushHandler {
    void pushFindSuccess(boolean idUsed, String id);
    void pushFindNotFound();
    void pushFindUnexpectedFail(String message, Throwable t);
    void pushFindWrongCentralType(String foundCentralType);
}
