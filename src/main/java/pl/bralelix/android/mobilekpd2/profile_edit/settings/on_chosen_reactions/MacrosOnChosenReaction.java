/*
 * Handles the macro-source choice made while editing a profile; the Bundle value "macroId" picks
 * one of three paths. Value 0 asks for storage read permission and then opens FileChooserActivity
 * for a result. Value 1 sets macro source 0, calls MacroFileManager.forgetData and saves the
 * choice through MacroSettingSaver, with an extra toast for indirect ETHM connections. Value 2
 * does the same with source 2.
 */
package pl.bralelix.android.mobilekpd2.profile_edit.settings.on_chosen_reactions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.FileChooserActivity;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.profile_edit.MacroSettingSaver;
import pl.bralelix.android.mobilekpd2.profile_edit.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;

public class MacrosOnChosenReaction implements OnChosenReaction {
    /**
     * Passed to startActivityForResult, so the activity's result callback can tell the file
     * chooser's reply by this value.
     */
    public static final int REQUEST_CODE = 1;

    private final Activity activity;
    private final Profile profile;

    public MacrosOnChosenReaction(Activity activity, Profile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void doAfterSetting(Bundle args) {
        // Bundle.getInt gives 0 when "macroId" is absent, so a bundle without it takes the file
        // import path; any value other than 0, 1 or 2 does nothing.
        switch (args.getInt("macroId")) {
            // This path changes nothing in the profile here; it only starts the permission
            // request. The cast below throws if the activity is not a ProfileEditActivity.
            case 0:
                // The file chooser opens only once read access to external storage is granted.
                // The activity's helper asks, as the activity hands the result to that one.
                ((ProfileEditActivity) activity).getPermissionsHelper().getPermissions(new PermissionsHelper.Callbacks() {
                    @Override
                    public void onPermissionsGranted() {
                        startFileChooserActivity();
                    }

                    @Override
                    public void onPermissionsDenied() {
                        Toast.makeText(MacrosOnChosenReaction.this.activity, R.string.BrakUprawnien, Toast.LENGTH_SHORT).show();
                    }

                    // The request goes on only when OK is pressed; the dialog has no other button
                    // or cancel handler, so leaving it another way drops the request.
                    @Override
                    public void onShouldShowRequestPermissionRationale(@NonNull Runnable continueRequest) {
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.EdycjaProfilu_MakraImportujZPliku)
                                .setMessage(R.string.EdycjaProfilu_ImportMakrZPlikuUprawnienia)
                                .setPositiveButton(android.R.string.ok, (dialog, which) -> continueRequest.run())
                                .show();
                    }
                }, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                break;
            // macroId 1 maps to macro source 0 and macroId 2 maps to source 2, so the two
            // numberings differ.
            case 1:
                prepareForImportFromModule();
                // The setting is already saved by this point; the toast only adds a note for
                // indirect ETHM connections.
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
        Intent fileChooserIntent = new Intent(activity, FileChooserActivity.class);
        // Started on the activity, so the reply goes to that activity, not to this object.
        activity.startActivityForResult(fileChooserIntent, REQUEST_CODE);
    }

    /**
     * Order: the profile object is updated, forgetData is called for the profile, then
     * MacroSettingSaver gets the app's profiles model, the profile's local id and the same source
     * value.
     */
    private void prepareForImportFromModule() {
        profile.setMacroSource(0);
        MacroFileManager.forgetData(profile, activity);
        MacroSettingSaver.execute(((IntegraApp) activity.getApplication()).getProfilesModel(), profile.getLocalId(), 0);
    }

    private void showEthmImportInfo() {
        Toast.makeText(activity, R.string.EdycjaProfilu_MakraZaimportujeJakSieDa, Toast.LENGTH_LONG).show();
    }

    /**
     * Same three steps as prepareForImportFromModule, with source 2.
     */
    private void prepareForDoNotUse() {
        profile.setMacroSource(2);
        MacroFileManager.forgetData(profile, activity);
        MacroSettingSaver.execute(((IntegraApp) activity.getApplication()).getProfilesModel(), profile.getLocalId(), 2);
    }
}
