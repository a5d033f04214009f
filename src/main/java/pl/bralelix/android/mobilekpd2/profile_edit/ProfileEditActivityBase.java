/*
 * Lets the user edit a temporary copy of a profile, taken from the profiles model, and commit it
 * when they approve. When no profiles are loaded, onCreate sends the user to login. Otherwise it
 * reads the temp profile data, remembers the original profile's device id and id, and builds the
 * ProfileSettings that ProfileEditFragment renders. Approving validates the data and then either
 * syncs with the notifications server, checks MAC and id for indirect connections, or saves
 * directly; each path ends in saveEditedProfile, which tells the presenter. Results from the QR
 * scanner and the file chooser are written back into the edited data, and onDestroy cleans up
 * notification registrations.
 */
package pl.bralelix.android.mobilekpd2.profile_edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import java8.util.Maps;
import java8.util.Optional;

import nucleus.factory.RequiresPresenter;
import nucleus.view.NucleusAppCompatActivity;

import pl.bralelix.android.mobilekpd2.ActivityCallbacks;
import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.QrCodeData;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ScanningQrCodeHelper;
import pl.bralelix.android.mobilekpd2.application.ActivityLifecycleTraceable;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IProfilesModel;
import pl.bralelix.android.mobilekpd2.application.IViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.IViewsManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.login.LoginActivity;
import pl.bralelix.android.mobilekpd2.login.LoginActivity;
import pl.bralelix.android.mobilekpd2.notifications.IClientData;
import pl.bralelix.android.mobilekpd2.notifications.INotificationsHelper;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsServerHelper;
import pl.bralelix.android.mobilekpd2.notifications_config.CheckMacAndIdCallback;
import pl.bralelix.android.mobilekpd2.notifications_config.SyncWithServerCallback;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ProfileSettings;
import pl.bralelix.android.mobilekpd2.qr_code.ScanningQrCodeActivity;
import pl.bralelix.android.mobilekpd2.services.NotifySynchronizationService;
import pl.bralelix.android.mobilekpd2.ui.keypad.NoDataException;
import pl.bralelix.android.mobilekpd2.ui.keypad.macros.IMacrosModel;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.model.NativeMacros;
import pl.bralelix.satellites.IDeviceId;

/**
 * Activity that owns the edited profile data, the settings built over it, and the hosted fragment.
 * Every save path ends in saveEditedProfile. The fields set in onCreate stay null when it
 * redirects to login, which is why onDestroy checks editedProfileData and profileSettings for
 * null.
 */
@RequiresPresenter(ProfileEditPresenterImpl.class)
public class ProfileEditActivityBase extends NucleusAppCompatActivity<ProfileEditPresenter>
        implements ProfileEditViewGroup, EditingProfile, ActivityLifecycleTraceable {
    /**
     * Temporary profile data from the profiles model, shared with ProfileSettings, the
     * notifications helper and the QR interpreter; every edit lands here until it is saved.
     */
    protected ProfileData editedProfileData;
    private static final String TAG = "ProfileEditActivityBase";
    /**
     * Request codes that onActivityResult uses to tell the QR scanner's result from the file
     * chooser's result.
     */
    private static final int REQUEST_CODE_QR_CODE = 0;
    private static final int FILE_CHOOSER_ACTIVITY = 1;
    private IViewsManager viewsManager;
    private INotificationsHelper notificationsHelper;
    private IProfilesModel profilesModel;
    private NotificationsServerHelper notificationsServerHelper;
    private IMacrosModel macrosModel;
    private PermissionsHelper permissionsHelper;
    private ProfileEditFragment profileEditFragment;
    private ProfileSettings profileSettings;
    /**
     * Passed to ProfileSettings so settings can ask for runtime permissions through
     * permissionsHelper.
     */
    private final ActivityCallbacks activityCallback = new MyActivityCallbacks();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntegraApp application = ((IntegraApp) getApplication());
        AnalyticsUtils.sendScreenNameIfNeeded(application.getAnalyticsTracker(), getClass());
        viewsManager = application.getViewsManager();
        // Lets the views manager move this screen to the main activity; the registration is undone
        // in onDestroy.
        viewsManager.registerViewTransitionExecutor(viewTransitionExecutor);
        getPresenter().setViewsManager(viewsManager);

        Optional<Map<Integer, Profile>> profiles = application.getProfilesModel().getProfiles();
        // Without loaded profiles, login is started with this class and the current extras so it
        // can reopen this screen afterwards; this activity then finishes with most fields left
        // null.
        if (!profiles.isPresent()) {
            startActivity(new Intent(this, LoginActivity.class)
                    .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH, this.getClass())
                    .putExtra(LoginActivity.Extra.CALL_ME_ON_FINISH_ARGS, getIntent().getExtras()));
            finish();
        }else {
            notificationsHelper = application.getNotificationsHelper();
            profilesModel = application.getProfilesModel();
            permissionsHelper = new PermissionsHelper(this);
            setContentView(R.layout.activity_profile_edit_activity_base2);
            initializeToolbar();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // On API 19 and above the toolbar's top padding is set to the status bar height; the
            // other paddings are kept.
            if (Build.VERSION.SDK_INT >= 19) {
                toolbar.setPadding(toolbar.getPaddingLeft(),
                        Utils.getStatusBarHeight(this),
                        toolbar.getPaddingRight(),
                        toolbar.getPaddingBottom());
            }
            toolbar.setNavigationIcon(R.drawable.profile_edit_cancel);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
            toolbar.setLogo(R.drawable.toolbar_integra_control);
            editedProfileData = profilesModel.getTempProfileData();
            // No match means a new profile is being created, so oldMacOrImei and oldId stay null
            // and unregisterIfNeeded does nothing.
            final Profile originalProfile = profiles.get().get(editedProfileData.getLocalId());
            if (originalProfile != null) {
                oldMacOrImei = originalProfile.getDeviceId();
                oldId = originalProfile.getId();
            }
            // Macros model for this profile's local id; the macro password dialog imports into it.
            macrosModel = application.getMacrosModelsSet().get(this.editedProfileData.getLocalId());

            // Helper scoped to the edited profile alone; onApproved uses it for the server sync
            // and the MAC/id check.
            notificationsServerHelper = new NotificationsServerHelper(
                    new IClientData[]{editedProfileData}, this);

            // setup settings views
            profileSettings = new ProfileSettings(this, activityCallback, editedProfileData);
            profileEditFragment = new ProfileEditFragment();
            // The fragment fetches profileSettings through EditingProfile in onActivityCreated, so
            // profileSettings must be assigned before this commit.
            getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, profileEditFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; then the presenter is notified and the
        // temp profile is dropped, so unsaved edits are discarded.
        super.onBackPressed();
        getPresenter().onBackPressed();
        profilesModel.forgetTempProfile();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so that no view transition reaches an activity that is being
        // destroyed.
        viewsManager.unregisterViewTransitionExecutor(viewTransitionExecutor);
        super.onDestroy();
        // Runs before the sync check, so a changed device id is unregistered before any new sync
        // starts.
        unregisterIfNeeded();
        // sync with the notifications server if the profile is not synchronised yet
        if ((editedProfileData != null) && !editedProfileData.isSynchronisedWithNotifyServer()
                && Utils.isInternetConnectionActive(this)) {
            startSyncService();
        }
        if (profileSettings != null) {
            profileSettings.destroy();
            profileSettings = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_edit_menu, menu);
        // Both menu resources inflate into the same menu, adding the approve and QR code items.
        getMenuInflater().inflate(R.menu.qr_code_item_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item as handled; unknown ids take the superclass result instead.
        boolean result = true;
        final int id = item.getItemId();
        switch (id) {
            case R.id.approve:
                onApproved();
                break;
            case R.id.qrCode:
                startActivityForResult(new Intent(this, ScanningQrCodeActivity.class),
                        REQUEST_CODE_QR_CODE);
                break;
            // The navigation icon (the cancel drawable set on the toolbar) behaves exactly like
            // back.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Chooses one of four outcomes in order: invalid data shows a toast; changes that matter to
     * push notifications, as judged from the push config and the old and new device id and id,
     * sync with the server before saving; an unchanged indirect profile checks its MAC/id pair
     * first; anything else saves at once.
     */
    private void onApproved() {
        if (!validate()) {
            Toast.makeText(this, R.string.EdycjaProfilu_NiepoprawneDane, Toast.LENGTH_SHORT).show();
        } else if (NotificationsServerHelper.areEffectiveChanges(
                editedProfileData.getPushConfiguration(),
                oldMacOrImei,
                oldId,
                editedProfileData.getDeviceId(),
                editedProfileData.getId()
        )) {
            syncWithNotifyServerAndSaveProfile();
        } else if (editedProfileData.getConnectionMode().equals("indirect")) {
            notificationsServerHelper.tryCheckMacAndId(this, new CheckMacAndIdCallback(this, editedProfileData) {
                @Override
                protected void onNonInvalid() {
                    if (profilesModel.isActive()) {
                        saveEditedProfile();
                    }
                }

                @Override
                protected void onMacAndIdPairNotFound() {

                }
            });
        } else {
            saveEditedProfile();
        }
    }

    /**
     * Acts only when an original profile existed and its device id differs from the edited one.
     * Failures are logged and do not stop destruction.
     */
    private void unregisterIfNeeded() {
        if ((oldMacOrImei != null) && !oldMacOrImei.equals(editedProfileData.getDeviceId())) {
            try {
                NotificationsServerHelper.unregisterIfNeeded(this, profilesModel, oldMacOrImei);
            } catch (IOException | SettingsStore.NotInitializedException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * The save happens only in onPerformed, after the server sync. The GCM check then runs over
     * all stored profiles, which by then include the just-saved one.
     */
    private void syncWithNotifyServerAndSaveProfile() {
        notificationsServerHelper.trySyncWithNotificationsServer(this, new SyncWithServerCallback(this, editedProfileData) {
            @Override
            protected void onMacAndIdPairNotFound() {

            }

            @Override
            public void onPerformed() {
                saveEditedProfile();
                NotificationsServerHelper.unregisterGcmIfNeeded(ProfileEditActivityBase.this,
                        profilesModel.getProfiles().get().values());
            }
        });
    }

    private void startSyncService() {
        Intent intent = new Intent(this, NotifySynchronizationService.class);
        startService(intent);
    }

    /**
     * Replaces or adds the profile by wrapping the edited data and persists the model. A failed
     * write is reported to Crashlytics and shown in an alert, yet the presenter is still told the
     * edit was approved.
     */
    private void saveEditedProfile() {
        profilesModel.addOrReplace(new Profile(editedProfileData));
        try {
            profilesModel.save();
        } catch (SettingsStore.NotInitializedException | IOException e) {
            Crashlytics.getInstance().core.logException(e);
            Utils.alert(this, R.string.EdycjaProfilu_NiepowodzenieZapisuSystemu);
        }
        getPresenter().onProfileEditionApproved();
    }

    /**
     * Rules checked in order, each only while the earlier ones passed. A direct connection needs a
     * non-empty host and a port from 1 to 65535; for example, port 0 or 70000 fails. An indirect
     * connection needs a valid id, plus a valid IMEI for INT_GSM or a valid MAC for ETHM_1; other
     * modules skip the device check. Every mode needs a non-empty name.
     */
    private boolean validate() {
        boolean result = true;

        final boolean directAndInvalid = editedProfileData.getConnectionMode().equals("direct") && (
                editedProfileData.getHost().isEmpty() ||
                        editedProfileData.getPort() <= 0 ||
                        editedProfileData.getPort() > 65535);
        if (directAndInvalid) {
            result = false;
        }

        if (result && editedProfileData.getConnectionMode().equals("indirect")) {
            final boolean invalidId = !ProfileSettings.isIdValid(editedProfileData.getId());
            if (invalidId) {
                result = false;
            } else {
                switch (editedProfileData.getActiveModule()) {
                    case INT_GSM:
                        if (!ProfileSettings.isImeiValid(editedProfileData.getImei())) {
                            result = false;
                        }
                        break;
                    case ETHM_1:
                        if (!ProfileSettings.isMacValid(editedProfileData.getMac())) {
                            result = false;
                        }
                        break;
                }
            }
        }

        if (result && editedProfileData.getName().isEmpty()) {
            result = false;
        }

        if (!result) {
            // Asks the fragment's adapter to mark the invalid fields so the user sees what to
            // correct.
            profileEditFragment.validate();
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_QR_CODE: {

                switch (resultCode) {
                    case RESULT_OK: {
                        // Only RESULT_OK is handled. The scanned text is parsed, and
                        // applyQrCodeData runs only when parsing produces data.
                        String qrCodeString = data.getStringExtra("SCAN_RESULT");
                        if (qrCodeString != null) {
                            ScanningQrCodeHelper.tryParseQrCodeData(this, qrCodeString, this::applyQrCodeData);
                        }
                        break;
                    }
                }
                break;
            }
            case FILE_CHOOSER_ACTIVITY: {
                // The chooser reports success as result code 1 and puts the chosen path in the
                // "selectedFile" extra.
                if (resultCode == 1) {
                    String selectedFilePath = data.getStringExtra("selectedFile");
                    Log.d(TAG, "selected file " + selectedFilePath);
                    // Reuses the macro password layout with the old password field hidden, so only
                    // a new password is asked for.
                    final View textEntryView = View.inflate(this, R.layout.dialog_macro_password, null);
                    View oldPasswordView = textEntryView.findViewById(R.id.oldPasswordEditText);
                    oldPasswordView.setVisibility(View.GONE);
                    final EditText newPasswordEditText = ((EditText) textEntryView.findViewById(R.id.newPasswordEditText));
                    // Limits the password entry to 24 characters.
                    newPasswordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});
                    // The listener holds the live Editable, so it reads the password at click
                    // time; both buttons share it.
                    final MacroPasswordOnClickListener onClickListener = new MacroPasswordOnClickListener(
                            newPasswordEditText.getText(), selectedFilePath);
                    new AlertDialog.Builder(this, R.style.myDialogTheme).setTitle(R.string.EdycjaProfilu_HasloDoMakra)
                            .setView(textEntryView)
                            .setPositiveButton(android.R.string.ok, onClickListener)
                            .setNegativeButton(android.R.string.cancel, onClickListener)
                            .setCancelable(true)
                            .show();
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Writes the QR data into the profile and then adjusts editability. Address and port are
     * always disabled and Id is enabled. For INDIRECT_ETHM, Mac is enabled and Imei disabled; for
     * INDIRECT_INTGSM it is the reverse; any other way leaves both as they were. Eight rows are
     * then redrawn.
     */
    void applyQrCodeData(QrCodeData qrCodeData) {
        new QrCodeDataInterpreter().applyDataInProfileData(editedProfileData, qrCodeData);
        final List<ProfileSettings.Index> indicesToRefresh = new ArrayList<>(7);

        indicesToRefresh.add(ProfileSettings.Index.Name);
        indicesToRefresh.add(ProfileSettings.Index.ConnectionMode);

        profileSettings.getSettingByIndex(ProfileSettings.Index.Address).setEnabled(false);
        profileSettings.getSettingByIndex(ProfileSettings.Index.Port).setEnabled(false);
        if (editedProfileData.getConnectionWay().equals(ConnectionWay.INDIRECT_ETHM)) {
            profileSettings.getSettingByIndex(ProfileSettings.Index.Mac).setEnabled(true);
            profileSettings.getSettingByIndex(ProfileSettings.Index.Imei).setEnabled(false);
        } else if (editedProfileData.getConnectionWay().equals(ConnectionWay.INDIRECT_INTGSM)) {
            profileSettings.getSettingByIndex(ProfileSettings.Index.Imei).setEnabled(true);
            profileSettings.getSettingByIndex(ProfileSettings.Index.Mac).setEnabled(false);
        }
        profileSettings.getSettingByIndex(ProfileSettings.Index.Id).setEnabled(true);

        indicesToRefresh.add(ProfileSettings.Index.Address);
        indicesToRefresh.add(ProfileSettings.Index.Port);
        indicesToRefresh.add(ProfileSettings.Index.Mac);
        indicesToRefresh.add(ProfileSettings.Index.Imei);
        indicesToRefresh.add(ProfileSettings.Index.Id);
        indicesToRefresh.add(ProfileSettings.Index.Key);

        profileEditFragment.refreshSettings(indicesToRefresh);
    }

    @Override
    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper consumes the request codes it issued; any other code goes to the superclass.
        if (!permissionsHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private final IViewTransitionExecutor viewTransitionExecutor = new MyViewTransitionExecutor();
    /**
     * Only a transition to SYSTEMS is acted on: it opens the main activity and closes this one.
     * Any other target view is ignored.
     */
    private class MyViewTransitionExecutor implements IViewTransitionExecutor {
        @Override
        public void onViewTransition(AppView oldView, AppView newView) {
            switch (newView) {
                case SYSTEMS:
                    startActivity(new Intent(ProfileEditActivityBase.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }

    /**
     * Device id and id of the profile as saved before editing. onApproved compares them to detect
     * effective changes, and onDestroy uses them to unregister a replaced device.
     */
    private IDeviceId oldMacOrImei = null;
    private String oldId = null;

    /**
     * Forwards permission requests from settings to permissionsHelper; the answers come back
     * through onRequestPermissionsResult.
     */
    private class MyActivityCallbacks implements ActivityCallbacks {
        @Override
        public void getPermission(@NonNull PermissionsHelper.Callbacks callbacks, @NonNull String[] permissions) {
            permissionsHelper.getPermissions(callbacks, permissions);
        }
    }

    /**
     * Pads the toolbar below the status bar on API 19 and above, installs it as the action bar
     * with the cancel icon as up navigation, hides the title and home icon, and sets the logo.
     */
    public void initializeToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (Build.VERSION.SDK_INT >= 19) {
            toolbar.setPadding(toolbar.getPaddingLeft(),
                    Utils.getStatusBarHeight(this),
                    toolbar.getPaddingRight(),
                    toolbar.getPaddingBottom());
        }
        toolbar.setNavigationIcon(R.drawable.profile_edit_cancel);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setLogo(R.drawable.toolbar_integra_control);
    }

    /**
     * Handles both buttons of the macro password dialog. Only the positive button imports; every
     * path ends by dismissing the dialog.
     */
    private class MacroPasswordOnClickListener implements DialogInterface.OnClickListener {
        private final Editable newPasswordEditable;
        private final String macroPath;

        MacroPasswordOnClickListener(Editable newPasswordEditable, String macroPath) {
            this.newPasswordEditable = newPasswordEditable;
            this.macroPath = macroPath;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE: {
                    try {
                        macrosModel.importFromFile(macroPath, newPasswordEditable.toString());
                    } catch (NoDataException | IOException e) {
                        Log.d(TAG, e.getMessage(), e);
                        Toast.makeText(ProfileEditActivityBase.this, MessageFormat.format(getString(R.string.EdycjaProfilu_BlednyPlikMakraSprawdzHaslo), new File(macroPath).getName()),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    final NativeMacros[] macros = macrosModel.getMacros();
                    assert macros != null;
                    // Marks the profile's macros as imported (source 1) and persists that for this
                    // local id before the macro row is redrawn.
                    editedProfileData.setMacroSource(1);
                    MacroSettingSaver.execute(profilesModel, ProfileEditActivityBase.this,
                            editedProfileData.getLocalId(),
                            1);
                    profileEditFragment.updateMacroSetting();
                    // Sums the macro count over all groups for the toast; for example, groups of 3
                    // and 5 report 8.
                    int total = 0;
                    for (NativeMacros group : macros) {
                        total += group.getCount();
                    }
                    Toast.makeText(ProfileEditActivityBase.this, MessageFormat.format(getString(R.string.EdycjaProfilu_XMakrZaimportowanoPoprawnie), total), Toast.LENGTH_LONG).show();
                    break;
                }
            }
            dialog.dismiss();
        }
    }
}
