/*
 * Restores the stored settings, then the profiles model, then refreshes the model's temporary
 * data, in that order. A failure at any step stops the later ones, and restore then returns false.
 */
package pl.bralelix.android.mobilekpd2;

import android.app.AlertDialog;
import android.content.Context;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;

public class Restore {
    public boolean restore(Context context) {
        boolean success = true;
        try {
            SettingsStore.restore(context);
            IntegraApp.getInstance().getProfilesModel().restore();
            IntegraApp.getInstance().getProfilesModel().refreshTEMP();
             } catch (NullPointerException npe) {
            success = false;
        } catch (Exception e) {
            // restore failed
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel());
            builder.setTitle(context.getString(R.string.NiespodziewanyBlad));
            builder.setMessage("Error saving data " + e.getMessage());
            builder.show();
            success = false;
        }
        // A NullPointerException from any step returns false without a dialog. Other exceptions show the
        // dialog and return false.
        return success;
    }
}
