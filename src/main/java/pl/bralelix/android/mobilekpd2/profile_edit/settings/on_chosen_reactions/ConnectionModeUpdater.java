/*
 * Reacts to a connection way being chosen in the profile settings by storing the choice in the
 * profile and then enabling only the settings items grouped under that way. The chosen way comes
 * from the result bundle, and the item lists for each way come from the shared ProfileSettings.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;

import java8.util.Optional;
import java8.util.stream.StreamSupport;

import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_items.SettingsItem;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;

public class ConnectionModeUpdater implements OnChosenReaction {

    private final Profile profileData;
    private final ProfileSettings profileSettings;

    public ConnectionModeUpdater(final Profile profileData, final ProfileSettings profileSettings) {

        this.profileData = profileData;
        this.profileSettings = profileSettings;
    }

    @Override
    public void doAfterSetting(Bundle bundle) {
        // A bundle without "connectionModeId" falls back to the profile's current way, so the
        // enable and disable passes still run and bring the items back in line with the profile.
        final ConnectionWay connectionWay = Optional.ofNullable((ConnectionWay) bundle.getSerializable("connectionModeId")).orElse(profileData.getConnectionWay());
        profileData.setConnectionWay(connectionWay);

        // disable the settings of all other connection ways, enable those of the chosen one
        final HashMap<ConnectionWay, List<SettingsItem>> connectionWayChildren = profileSettings.getConnectionModeChildren();
        StreamSupport.stream(connectionWayChildren.entrySet())
                .filter(pair -> !pair.getKey().equals(connectionWay))
                .flatMap(pair -> StreamSupport.stream(pair.getValue()))
                .forEach(item -> item.setEnabled(false));

        // Runs after the disabling pass, so the chosen way's items end up enabled; only that way's
        // list is touched here.
        StreamSupport.stream(connectionWayChildren.get(connectionWay))
                .forEach(item -> item.setEnabled(true));
    }
}
