/*
 * Radio-dialog setting that chooses how a profile connects: DIRECT, INDIRECT_INTGSM or
 * INDIRECT_ETHM. getCheckedId maps the profile's current way to the radio button id to preselect,
 * and getConnectionWay maps the checked id back to a way. The result travels in a Bundle under
 * CONNECTION_MODE_ID. Because the class is also an OnChosenReaction, it can be registered on
 * itself to write the choice into the profile.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.IdRes;

import java.util.Optional;

import java.util.LinkedHashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.OnChosenReaction;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;

public class ConnectionModeDialogReaction extends ShowingRadioDialogReaction implements OnChosenReaction {

    public static final String CONNECTION_MODE_ID = "connectionModeId";

    private final String label;
    /**
     * Labels for the dialog, supplied by the caller and returned unchanged as the data list.
     */
    private final LinkedHashMap<String, String> radios;
    private final Profile profile;

    public ConnectionModeDialogReaction(
            SettingDialogReaction.DoAfterCallback doAfterCallback,
            Activity activity, String label, Profile profile,
            LinkedHashMap<String, String> radios) {
        // A null message leaves the dialog without message text.
        super(doAfterCallback, activity, null);
        this.label = label;
        this.profile = profile;

        this.radios = radios;
    }

    @Override
    protected String getLabel() {
        return label;
    }

    @Override
    protected LinkedHashMap<String, String> getDataList() {
        return radios;
    }

    @Override
    @IdRes
    protected int getCheckedId() {
        switch (profile.getConnectionWay()) {
            case DIRECT:
                return R.id.direct_button;
            case INDIRECT_INTGSM:
                return R.id.indirect_intgsm_button;
            case INDIRECT_ETHM:
                return R.id.indirect_ethm_button;
            default:
                // -1 when the profile's way matches none of the three buttons.
                return -1;
        }
    }

    @Override
    protected Bundle getArgsBundleForReaction() {
        Bundle args = new Bundle();
        // Stores null when the checked id is none of the three buttons.
        args.putSerializable(CONNECTION_MODE_ID, getConnectionWay());
        return args;
    }

    private ConnectionWay getConnectionWay() {
        switch (radioDialogHelper.getCheckedId()) {
            case R.id.direct_button:
                return ConnectionWay.DIRECT;
            case R.id.indirect_intgsm_button:
                return ConnectionWay.INDIRECT_INTGSM;
            case R.id.indirect_ethm_button:
                return ConnectionWay.INDIRECT_ETHM;
            default:
                return null;
        }
    }

    @Override
    public void doAfterSetting(Bundle args) {
        // A missing or null value keeps the profile's current way. For example, if nothing known
        // was checked, a DIRECT profile stays DIRECT.
        ConnectionWay connectionWay = Optional
                .ofNullable((ConnectionWay) args.getSerializable(CONNECTION_MODE_ID))
                .orElse(profile.getConnectionWay());

        profile.setConnectionWay(connectionWay);
    }
}
