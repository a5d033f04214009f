/*
 * Hosts the profile editing screens as a stack of fragments and saves the edited profile into the
 * shared profiles model. onCreate takes the model's temp profile, or the parcelled copy after
 * recreation, and shows the general fragment. Listener callbacks push the camera list, camera, and
 * partition, zone or output relation fragments through putFragment, which also stores the toolbar
 * title as the back-stack breadcrumb. Camera edits are saved at once only when the profile already
 * exists in the model. Approving the general form first syncs push registration, then saves,
 * clears the temp profile and finishes.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import pl.bralelix.android.mobilekpd2.LoginIfNecessaryActivity;
import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Camera;
import pl.bralelix.android.mobilekpd2.application.profiles.CameraModel;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.cameras.CameraActivity;
import pl.bralelix.android.mobilekpd2.dao.Dao;
import pl.bralelix.android.mobilekpd2.notifications.NotificationSynchronizeAndroid;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Localization;
import pl.bralelix.integra.model.ControlPanelElement;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.onvifcamera.video.VideoFragment;
import pl.bralelix.satellites.notify.DataForPushConfiguration;

public class ProfileEditActivity extends LoginIfNecessaryActivity
        implements ProfileEditGeneralFragment.Listener,
        ProfileEditCamerasFragment.Listener,
        ProfileEditCameraFragment.Listener,
        ProfileEditCameraRelationFragment.Listener,
        VideoFragment.CentralIpCallback {

    /**
     * Bundle key under which editedProfile is parcelled across recreation.
     */
    private static final String ARG_PROFILE = "profile_activity";

    /**
     * Profile under edit, taken from the model's temp profile; camera callbacks change it in
     * place, and save stores a clone of it.
     */
    protected Profile editedProfile;

    private ProfilesModel profilesModel;
    private PermissionsHelper permissionsHelper;
    /**
     * Push registration the stored profile had before editing, sent as the old config on approval;
     * it stays empty unless onCreate finds a stored profile that is not synchronised, and it is
     * not restored after recreation.
     */
    private DataForPushConfiguration oldConfig = DataForPushConfiguration.empty();
    /**
     * Set by save; commit reads it straight after save to decide whether to close the screen.
     */
    private boolean saveFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated.
        Localization.INSTANCE.assureCorrectAppLanguage(this);
        super.onCreate(savedInstanceState);
        permissionsHelper = new PermissionsHelper(this);
        IntegraApp app = IntegraApp.get(this);
        setContentView(R.layout.activity_profile_edit);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);

        profilesModel = app.getProfilesModel();

        // After recreation the fragment manager restores the fragments itself, so only the profile
        // is read back and no fragment is added.
        if (savedInstanceState != null) {
            editedProfile = savedInstanceState.getParcelable(ARG_PROFILE);
        } else {
            editedProfile = profilesModel.getTempProfile();
            Profile profileFromModel = app
                    .getProfilesModel()
                    .getProfiles()
                    .get(editedProfile.getLocalId());

            // Only a stored profile that is not yet synchronised with the notify server gets an
            // old config; the token arrives asynchronously through the subscription.
            if (profileFromModel != null && !profileFromModel.isSynchronisedWithNotifyServer() ) {
                MessagingService.getToken_2(this).subscribe(
                        firebaseToken -> oldConfig = DataForPushConfiguration.register(profileFromModel.getName(),
                                firebaseToken, profileFromModel.getPushConfiguration(), profileFromModel.getDeviceId(), profileFromModel.getId()),
                        Throwable::printStackTrace);
            }

            final String name = editedProfile.getName();
            // A null or empty name falls back to the new-system title.
            String title = (name == null || name.isEmpty()) ? getString(R.string.HamburgerMenu_NowySystem) : name;

            putFragment(ProfileEditGeneralFragment.newInstance(editedProfile), title);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole profile is parcelled, so unsaved edits survive recreation.
        outState.putParcelable(ARG_PROFILE, editedProfile);
    }

    @Override
    public void finish() {
        // Every path that ends the edit returns through here, opening the main activity at the
        // systems view before closing.
        startActivity(new Intent(this, MainActivity.class).putExtra("action", MainActivity.Action.SYSTEMS_VIEW.name()));
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // super pops the top fragment first, so the count read next is the depth after the pop;
        // with only the general fragment, the count goes from 1 to 0, and the edit is abandoned.
        super.onBackPressed();
        FragmentManager fragmentManager = getSupportFragmentManager();
        int stackCount = fragmentManager.getBackStackEntryCount();
        if (stackCount == 0) {
            profilesModel.forgetTempProfile();
            finish();
        } else {
            // The new top entry's breadcrumb, stored by putFragment, restores that screen's title.
            CharSequence title = fragmentManager.getBackStackEntryAt(stackCount - 1).getBreadCrumbTitle();
            updateToolbar(title);
        }
    }

    @Override
    public void onApproved(Profile profile) {
        // Invalid data only shows a toast; nothing is synced or saved.
        if (!profile.validate()) {
            Toast.makeText(this, R.string.EdycjaProfilu_NiepoprawneDane, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Push sync starts only once the messaging token arrives; on error the trace is printed
        // and the screen stays open.
        MessagingService.getToken_2(this).subscribe(firebaseToken -> {
            DataForPushConfiguration newConfig = DataForPushConfiguration.register(profile.getName(),
                    firebaseToken,
                    profile.getPushConfiguration(), profile.getDeviceId(), profile.getId());
            NotificationSynchronizeAndroid notificationSync = new NotificationSynchronizeAndroid(this) {

                @Override
                public DataForPushConfiguration getOldConfig() {
                    return ProfileEditActivity.this.oldConfig;
                }

                @Override
                public DataForPushConfiguration getNewConfig() {
                    return newConfig;
                }

                @Override
                public boolean isFindingOnly() {
                    // Only an indirect profile that is already synchronised does a finding-only
                    // sync.
                    return profile.getConnectionMode().equals("indirect") && profile.isSynchronisedWithNotifyServer();
                }

                @Override
                public void commit(boolean isSynchronized) {
                    super.commit(isSynchronized);
                    // The sync result is set before saving so it is stored with the profile.
                    profile.setIsSynchronisedWithNotifyServer(isSynchronized);
                    ProfileEditActivity.this.save(profile);
                    // On a failed save, the error dialog stays up, the temp profile is kept and
                    // the activity remains open.
                    if (ProfileEditActivity.this.saveFailed) {
                        return;
                    }

                    ProfileEditActivity.this.profilesModel.forgetTempProfile();
                    ProfileEditActivity.this.finish();
                }

                @Override
                protected void showNotFoundMessage(boolean notSynchronize) {
                    super.showNotFoundMessage(notSynchronize);
                }
            };
            notificationSync.sync();
        }, Throwable::printStackTrace);
    }

    private void save(Profile profile) {
        // A clone, not the edited object itself, goes into the model, replacing any profile it
        // matches.
        profilesModel.addOrReplace(profile.clone());
        // Reset before each attempt, so one failure doesn't block later saves.
        saveFailed = false;

        try {
            profilesModel.save();
        } catch (SettingsStore.NotInitializedException | IOException e) {
            CrashlyticsUtils.recordException(e);
            saveFailed = true;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.NiespodziewanyBlad)
                    .setMessage(R.string.EdycjaProfilu_NiepowodzenieZapisuSystemu)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // && binds tighter than ||, so the home arrow acts as back only when super did not handle
        // the item.
        return super.onOptionsItemSelected(item) || item.getItemId() == android.R.id.home && consumeBack();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // The helper returns true when it handled the request code; otherwise the default handling
        // runs.
        if (!permissionsHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The helper that onRequestPermissionsResult hands the results to.
     */
    public PermissionsHelper getPermissionsHelper() {
        return permissionsHelper;
    }

    @Override
    public void onCamerasSelected(Profile profile) {
        putFragment(ProfileEditCamerasFragment.newInstance(profile.getCameras()), getString(R.string.EdycjaProfilu_Kamery));
    }

    @Override
    public void onCameraSelected(CameraModel camera, boolean newCamera) {
        // editedProfile rather than a callback argument is passed, so the camera fragment works on
        // the profile this activity saves.
        putFragment(ProfileEditCameraFragment.newInstance(editedProfile, camera, newCamera),
                camera.getName());
    }

    private void updateToolbar(CharSequence textToShow) {
        // Set through the action bar: a title set on the toolbar alone gives way to the
        // activity's label once onPostCreate sets the window title.
        getSupportActionBar().setTitle(textToShow);
    }

    private boolean consumeBack() {
        onBackPressed();
        return true;
    }

    @Override
    public void onCameraTestSelected(Camera camera, boolean useHdStream) {
        Intent intent = new Intent(this, CameraActivity.class)
                .putExtra("CAMERA", camera)
                .putExtra("LABEL", true)
                .putExtra("USE_HD_STREAM", useHdStream);
        startActivity(intent);
    }

    public void saveProfile() {
        // A profile not yet in the model is not saved here; its camera edits stay on editedProfile
        // until the general form is approved.
        if (profilesModel.isExists(editedProfile) && editedProfile.validate()) {
            save(editedProfile);
        }
    }

    @Override
    public void onCameraRemoved(CameraModel camera) {
        // The camera is removed, the profile saved if it already exists, and the camera screen
        // popped.
        editedProfile.getCameras().remove(camera);
        saveProfile();
        consumeBack();
    }

    @Override
    public void onCameraApproved(CameraModel camera, boolean newCamera) {
        // Existing cameras were edited in place, so only a new camera needs appending.
        if (newCamera) {
            editedProfile.getCameras().add(camera);
        }
        saveProfile();
        consumeBack();
    }

    @Override
    public void onCameraRelationApproved() {
        // The chosen items were already applied through the setter lambdas given to the relation
        // fragment.
        saveProfile();
        consumeBack();
    }

    @Override
    public void onPartitionsSelected(CameraModel camera, Profile profile) {

        final ArrayList<ControlPanelElement> allPartitions = new ArrayList<>();
        // The camera's current partition numbers mark which entries start selected.
        final TreeSet<Integer> profilePartitions = camera.getPartitions();

        final String name = getString(R.string.HamburgerMenu_Strefy);

        // Dao is opened for the edited profile's local id and closed by try-with-resources; on
        // error the list keeps whatever was read before it.
        try(Dao dao = new Dao(editedProfile.getLocalId())) {
            for (PartitionModel partition : dao.getAllPartitions()) {
                // Disabled partitions are not offered.
                if(partition.isEnabled()) {
                    allPartitions.add(partition);
                }
            }
        } catch (InterruptedException | InvalidKeyException e) {
            e.printStackTrace();
        }

        // The chosen partition numbers replace the camera's partitions.
        Fragment f = ProfileEditCameraRelationFragment.newInstance(allPartitions, profilePartitions,
                pList -> camera.setPartitions(pList));

        putFragment(f, name);
    }

    @Override
    public void onZonesSelected(CameraModel cameraModel, Profile profile) {
        final String title = getString(R.string.HamburgerMenu_Wejscia);

        ArrayList<ControlPanelElement> profileZones = new ArrayList<>();

        // Same pattern as the partitions: enabled zones of this profile, with the camera's zones
        // preselected.
        try(Dao dao = new Dao(editedProfile.getLocalId())) {
            for(ZoneModel zoneModel : dao.getAllZones()) {
                if(zoneModel.isEnabled()) {
                    profileZones.add(zoneModel);
                }
            }
        } catch (InterruptedException | InvalidKeyException e) {
            e.printStackTrace();
        }

        final TreeSet<Integer> zones = cameraModel.getZones();
        Fragment f = ProfileEditCameraRelationFragment.newInstance(profileZones, zones,
                pList -> cameraModel.setZones(pList));
        putFragment(f, title);
    }

    @Override
    public void onOutputsSelected(CameraModel cameraModel, Profile profile) {
        final String title = getString(R.string.HamburgerMenu_Wyjscia);

        ArrayList<ControlPanelElement> profileOutputs = new ArrayList<>();

        // Same pattern again for outputs: only enabled outputs are listed.
        try(Dao dao = new Dao(editedProfile.getLocalId())) {
            for(OutputModel outputModel : dao.getAllOutputs()) {
                if(outputModel.isEnabled()) {
                    profileOutputs.add(outputModel);
                }
            }
        } catch (InterruptedException | InvalidKeyException e) {
            e.printStackTrace();
        }

        final TreeSet<Integer> outputs = cameraModel.getOutputs();
        Fragment f = ProfileEditCameraRelationFragment.newInstance(profileOutputs, outputs,
                pList -> cameraModel.setOutputs(pList));
        putFragment(f, title);
    }

    private void putFragment(Fragment fragment, CharSequence textToShow) {
        updateToolbar(textToShow);
        // The replaced fragment goes onto the back stack under its class name, with the title as
        // breadcrumb, which onBackPressed reads to restore the toolbar.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainLayout, fragment)
                .addToBackStack(fragment.getClass().getName())
                .setBreadCrumbTitle(textToShow)
                .commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every attached fragment gets the result, so results from
        // activity.startActivityForResult, such as the file picker's, reach the fragments.
        List<Fragment> l = getSupportFragmentManager().getFragments();
        for (Fragment f : l) {
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void addOnIpOneTimeCallback(VideoFragment.OnIpOneTimeCallback callback) {
    }

    @Override
    public void requestPermission() {
    }

}
