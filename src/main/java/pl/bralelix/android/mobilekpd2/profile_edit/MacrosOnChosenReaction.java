/*
 * Reacts to the user's choice of where a profile's macros come from, read as the int "macroId"
 * from the result bundle. Choice 0 opens a document picker with request code 1 and leaves the
 * profile unchanged. Choices 1 and 2 each set macro source 0 or 2 on this profile and drop its
 * stored macro data. MacroSettingSaver then writes the same source onto the model's profile with
 * this local id and saves it. For indirect ETHM connections, choice 1 also shows a long toast.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import pl.bralelix.android.mobilekpd2.Exporter;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;

public class MacrosOnChosenReaction implements OnChosenReaction {

    private final Profile profile;
    private final Activity activity;

    public MacrosOnChosenReaction(Activity activity, Profile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void doAfterSetting(Bundle extra) {
        // getInt returns 0 when the key is absent, so a bundle without macroId takes the file
        // chooser branch.
        int picked = extra.getInt("macroId");
        // Values other than 0, 1 and 2 change nothing.
        switch (picked) {
            case 0:
                startFileChooserActivity();
                break;
            case 1:
                prepareForImportFromModule();
                if (profile.getConnectionWay() == ConnectionWay.INDIRECT_ETHM) {
                    showEthmImportInfo();
                }
                break;
            case 2:
                prepareForDoNotUse();
                break;
        }
    }

    private void startFileChooserActivity() {
        activity.startActivityForResult(
                Exporter.createOpenFileIntent(activity.getString(R.string.SelectFile)),
                1);
    }

    private void prepareForImportFromModule() {
        // The picked value and the stored source differ: choice 1 stores macro source 0.
        profile.setMacroSource(0);
        MacroFileManager.forgetData(profile, activity);
        // The source is set both on this profile and, through the saver, on the profile the model
        // holds under the same local id; these may be separate objects.
        MacroSettingSaver.execute(((IntegraApp)activity.getApplication()).getProfilesModel(),
                profile.getLocalId(),
                0);
    }

    private void showEthmImportInfo() {
        Toast.makeText(activity,
                R.string.EdycjaProfilu_MakraZaimportujeJakSieDa,
                Toast.LENGTH_LONG).show();
    }

    private void prepareForDoNotUse() {
        // Choice 2 stores macro source 2.
        profile.setMacroSource(2);
        MacroFileManager.forgetData(profile, activity);
        MacroSettingSaver.execute(((IntegraApp)activity.getApplication()).getProfilesModel(),
                profile.getLocalId(),
                2);
    }

}
