/*
 * Holds the app's own permission name for C2D messages as a constant.
 */
package pl.bralelix.android.mobilekpd2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "pl.bralelix.android.mobilekpd2.permission.C2D_MESSAGE";
    }
}
