package pl.bralelix.android.mobilekpd2.fragments;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.base.fragments.SystemsFragmentBase;

/**
 * The systems list shown by MainActivity; the behaviour is in SystemsFragmentBase. Its options
 * menu adds a new system.
 */
public class SystemsFragment extends SystemsFragmentBase {

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.systems_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.menuItemAdd) {
            return super.onOptionsItemSelected(item);
        }
        // The editor edits the model's draft: a draft left prepared for a stored profile is
        // dropped, so the editor gets a new one.
        IntegraApp.get(this).getProfilesModel().forgetTempProfile();
        startActivity(new Intent(getContext(), ProfileEditActivity.class));
        return true;
    }
}
