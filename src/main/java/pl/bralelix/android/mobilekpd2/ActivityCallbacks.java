/*
 * Declares how an activity obtains the listed permissions for a PermissionsHelper.Callbacks
 * listener.
 */
package pl.bralelix.android.mobilekpd2;

import androidx.annotation.NonNull;

public interface ActivityCallbacks {

    void getPermission(@NonNull PermissionsHelper.Callbacks listener, @NonNull String[] permissions);
}
