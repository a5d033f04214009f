package pl.bralelix.android.mobilekpd2.application;

/**
 * Marker interface.
 */
public interface ActivityLifecycleTraceable {
}
