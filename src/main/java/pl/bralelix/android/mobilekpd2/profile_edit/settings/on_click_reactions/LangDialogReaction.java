/*
 * Radio-dialog setting for the profile language, whose options come from the languages XML
 * resource. The profile's language number serves directly as the preselected and returned radio
 * id, passed under LANG_ID, and doAfterSetting writes it back into the profile.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_click_reactions;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions.OnChosenReaction;
import pl.bralelix.android.mobilekpd2.utils.Utils;

public class LangDialogReaction extends ShowingRadioDialogReaction implements OnChosenReaction {

    public static final String LANG_ID = "langId";

    private final String label;
    private final Profile profile;

    public LangDialogReaction(
            SettingDialogReaction.DoAfterCallback doAfterCallback,
            Activity activity,
            String label,
            Profile profile) {
        super(doAfterCallback, activity, null);
        this.label = label;
        this.profile = profile;
    }

    @Override
    protected String getLabel() {
        return label;
    }

    @Override
    protected LinkedHashMap<String, String> getDataList() {
        return (LinkedHashMap<String, String>) Utils.getHashMapResource(activity, R.xml.languages);
    }

    @Override
    protected int getCheckedId() {
        //noinspection WrongConstant
        return profile.getLang();
    }

    @Override
    protected Bundle getArgsBundleForReaction() {
        Bundle args = new Bundle();
        args.putInt(LANG_ID, radioDialogHelper.getCheckedId());
        return args;
    }

    @Override
    public void doAfterSetting(Bundle args) {
        // A missing LANG_ID keeps the current language.
        profile.setLang(args.getInt(LANG_ID, profile.getLang()));
    }
}
