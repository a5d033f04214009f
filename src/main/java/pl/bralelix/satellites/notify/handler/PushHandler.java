package pl.bralelix.satellites.notify.handler;

/**
 * Common type of the push server result handlers; each request kind adds its own callbacks.
 */
public interface PushHandler {
}
