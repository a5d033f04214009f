package pl.bralelix.android.mobilekpd2.ui.main;

/**
 * Contains authorization states of the app view.
 */
public enum AuthState {
    /**
     * Only two states exist, so a view is either authorized or not.
     */
    AUTHORIZED,
    NOT_AUTHORIZED
}
