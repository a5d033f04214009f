/*
 * Lets the user edit the notification settings of the active controller's profile and pushes them
 * to the notification server. onCreate builds a NotificationsConfigurationUI from the user
 * partitions, the flattened event-class rows and the partitions named by the push configuration
 * that lie outside the user's list. On approve, the old push configuration, device id and id are
 * snapshotted once. The UI then validates the input and writes the new values into the profile,
 * and a synchronizer receives the old and new configurations: commit saves the profiles and goes
 * back, while rollback restores the snapshot. While resumed, the activity acts as a
 * ViewTransitionExecutor, and a partitions listener lives from creation to destruction.
 */
package pl.bralelix.android.mobilekpd2.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.NotificationsConfigurationUI;
import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.QrCentralData;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.notifications.NotificationSynchronizeAndroid;
import pl.bralelix.android.mobilekpd2.pro.SettingEventsFilterUi;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Localization;
import pl.bralelix.android.mobilekpd2.utils.QrCodeUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.PushConfiguration;

public class NotificationsConfigurationActivity extends AppCompatActivity implements ViewTransitionExecutor {

    /**
     * Passed to the QR scanner and matched again in onActivityResult to recognise the scan result.
     */
    private static final int REQUEST_CODE_QR_CODE = 0;
    private static final String TAG = "Notif..Config..Activity";
    /**
     * Permission answers reach this helper through onRequestPermissionsResult, which lets the QR
     * scan continue after the user grants access.
     */
    private final PermissionsHelper permissionsHelper = new PermissionsHelper(this);
    
    private Profile profile;
    private NotificationsConfigurationUI notificationsConfigurationUI;
    /**
     * These three snapshots are filled only while null, so they hold the profile values from
     * before the first accept. They feed the old-config registration and rollbackChanges.
     */
    private PushConfiguration oldPushConfiguration;
    private DeviceId oldMacOrImei;
    private SecretId oldId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so whatever language it sets is in
        // place when the layout and strings load.
        Localization.INSTANCE.assureCorrectAppLanguage(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications_configuration);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // A missing toolbar ends onCreate here, so the UI is never built and profile stays null.
        if (null == toolbar) {
            onImportantViewIsNull("Toolbar is null");
            return;
        }
        // The top padding becomes the status bar height so the toolbar content sits below the
        // status bar.
        toolbar.setPadding(toolbar.getPaddingLeft(), Utils.getStatusBarHeight(this), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (null == actionBar) {
            onImportantViewIsNull("actionBar is null but toolbar is not");
            return;
        }
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which routes it to
        // onBackPressed.
        actionBar.setDisplayHomeAsUpEnabled(true);

        prepareNotificationsConfigurationUI();
    }

    private void prepareNotificationsConfigurationUI() {
        ICommunicationControllerManager controllerManager = IntegraApp.getControllerManager();

        // The profile being edited is the one held by the current controller, not a copy picked by
        // the user.
        profile = controllerManager.getController().getProfile();
        ArrayList<SettingEventsFilterUi.EventClassesPage.EventRow> eventRows = createEventRowList();
        List<PartitionModel> userPartitions = controllerManager.getController().getControlPanel().getUserPartitions();
        List<PartitionModel> otherUserPartitions = getOtherUserPartitions(profile.getPushConfiguration().getPartitionNumbers(), userPartitions);

        notificationsConfigurationUI = new NotificationsConfigurationUI(this,
                userPartitions,
                eventRows.toArray(new SettingEventsFilterUi.EventClassesPage.EventRow[0]),
                profile,
                profile.getConnectionMode().equals("indirect"),
                otherUserPartitions);

        // Registered after the UI exists and removed in onDestroy with the same field instance. It
        // stays registered even if the mainLayout check below fails.
        controllerManager.getController().getControlPanel().getPartitions().addListModelChangeListener(partitionsModelChangeListener);

        // The UI is reset before its layout is attached to the screen.
        notificationsConfigurationUI.reset();
        LinearLayout mainLayout = findViewById(R.id.mainLayout);
        if (mainLayout == null) {
            onImportantViewIsNull("mainLayout is null!");
            return;
        }
        mainLayout.addView(notificationsConfigurationUI.getLayout());
    }

    @NonNull
    private ArrayList<SettingEventsFilterUi.EventClassesPage.EventRow> createEventRowList() {
        ArrayList<SettingEventsFilterUi.EventClassesPage.EventRow> rows = new ArrayList<>();
        for (EventResources.ForNotifications.EventClass ec : EventResources.ForNotifications.getEventClasses()) {
            SettingEventsFilterUi.EventClassesPage.EventRow row = new SettingEventsFilterUi.EventClassesPage.EventRow
                    (ec.eventClassCode, getString(ec.nameRes), ec.getDrawableRes());
            rows.add(row);
            for (EventResources.ForNotifications.EventClass child : ec.children) {
                rows.add(new SettingEventsFilterUi.EventClassesPage.EventRow(child.eventClassCode, getString(child.nameRes), child.getDrawableRes(), row));
            }
        }
        return rows;
    }

    /**
     * Shows a generic error, marks the result as cancelled, asks the views manager to go back and
     * records the message. This activity registers as an executor only in onResume, so a call made
     * from onCreate does not reach its own onViewTransition.
     */
    private void onImportantViewIsNull(@NonNull String message) {
        Toast.makeText(this,R.string.NiespodziewanyBlad,  Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        IntegraApp.getInstance().getViewsManager().requestPreviousView();
        CrashlyticsUtils.recordException(new Throwable(message));
    }

    /**
     * Returns the partitions from the push configuration that are not among the user's partitions,
     * sorted by number and skipping numbers that have no partition.
     */
    @NonNull
    private List<PartitionModel> getOtherUserPartitions(@NonNull Collection<Integer> partitionNumbers,
                                                        @NonNull Collection<PartitionModel> userPartitions) {
        ControlPanel.Partitions partitions = IntegraApp.getControllerManager().getController().getControlPanel().getPartitions();
        // Example: push numbers {5, 2, 3} and user partitions {3} leave {5, 2}, which are sorted
        // to 2 then 5. If getByNumber(5) returns null, the result holds only partition 2.
        return partitionNumbers
                .stream()
                .filter(it -> userPartitions.stream().noneMatch(model -> model.getNumber() == it))
                .sorted()
                .map(partitions::getByNumber)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering before the started check lets this activity receive the SYSTEMS transition
        // requested just below.
        IntegraApp.getInstance().getViewsManager().registerViewTransitionExecutor(this);
        if (!IntegraApp.getControllerManager().getController().isStarted()) {
            IntegraApp.getInstance().getViewsManager().requestView(AppView.SYSTEMS);
        }
    }

    @Override
    protected void onPause() {
        // Unregistering before super.onPause means a paused activity no longer reacts to view
        // transitions.
        IntegraApp.getInstance().getViewsManager().unregisterViewTransitionExecutor(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.profile_edit_menu, menu);
        // The QR scan item is offered only in "direct" connection mode; the UI receives the
        // matching "indirect" flag.
        if ("direct".equals(profile.getConnectionMode())) {
            getMenuInflater().inflate(R.menu.qr_code_item_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.qrCode:
                QrCodeUtils.tryScanQrCode(permissionsHelper, this, REQUEST_CODE_QR_CODE);
                return true;
            case R.id.approve:
                onAccept();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The UI cancels its edits first, then the views manager goes back. If the current view is
        // NOTIFICATIONS_CONFIGURATION, that transition reaches onViewTransition here, which opens
        // MainActivity before super.onBackPressed runs.
        notificationsConfigurationUI.onCancel();
        IntegraApp.getInstance().getViewsManager().requestPreviousView();
        super.onBackPressed();
    }

    private void onAccept() {
        // The null checks keep the first snapshot across repeated accepts, so a later rollback
        // still restores the values from before the first attempt. A new PushConfiguration is
        // built rather than keeping the profile's own instance.
        if (null == oldPushConfiguration) {
            oldPushConfiguration = new PushConfiguration(profile.getPushConfiguration());
        }
        if (null == oldMacOrImei) {
            oldMacOrImei = profile.getDeviceId();
        }
        if (null == oldId) {
            oldId = profile.getId();
        }

        // The UI validates its input and answers through UIonAccept, either with a validation
        // issue or with applyMacAndId and onAccepted.
        notificationsConfigurationUI.onAccept(new UIonAccept());
    }

    /**
     * The app navigates back only when saving succeeds; a failure is logged and shown.
     */
    private void saveAndPreviousView() {
        try {
            // The method returns before navigating if either exception occurs, so the user stays
            // on this screen with the error toast.
            IntegraApp.getInstance().getProfilesModel().save();
        } catch (SettingsStore.NotInitializedException | IOException e) {
            CrashlyticsUtils.recordException(e);
            Toast.makeText(this, R.string.NiespodziewanyBlad, Toast.LENGTH_SHORT).show();
            return;
        }
        IntegraApp.getInstance().getViewsManager().requestPreviousView();
    }

    /**
     * Relies on onAccept having filled the snapshots, which holds because it is only reached
     * through the synchronizer that onAccepted creates. A fresh PushConfiguration is handed to the
     * profile, so the snapshot itself is never given to the profile and can serve another
     * rollback.
     */
    private void rollbackChanges() {
        profile.setDeviceId(oldMacOrImei);
        profile.setId(oldId);
        profile.setPushConfiguration(new PushConfiguration(oldPushConfiguration));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper consumes the results it recognises; anything else falls through to the
        // default handling.
        if (permissionsHelper.onRequestPermissionsResult(requestCode, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CODE_QR_CODE: {
                if (resultCode == RESULT_OK) {
                    // Handling needs RESULT_OK and a non-null SCAN_RESULT extra; otherwise the
                    // scan is silently ignored.
                    String result = intent.getStringExtra("SCAN_RESULT");
                    if (result != null) {
                        QrCodeUtils.tryParseQrCodeData(this, result, QrCentralData.class, dataCentral -> {
                            SecretId id = SecretId.create(dataCentral.getId());
                            // The MAC and id go into the UI fields only when the scanned id is not
                            // SecretId.Invalid. The profile changes only later, through
                            // applyMacAndId on accept.
                            if (!(id instanceof SecretId.Invalid)) {
                                notificationsConfigurationUI.editMac(dataCentral.getMacOrImei().getValue());
                                notificationsConfigurationUI.editId(dataCentral.getId());
                            }
                        });
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in prepareNotificationsConfigurationUI; it must be the same
        // field instance to match.
        IntegraApp.getControllerManager().getController().getControlPanel().getPartitions().removeListModelChangeListener(partitionsModelChangeListener);
    }

    private final ControlPanel.PartitionsPropertyListener partitionsModelChangeListener = new ControlPanel.PartitionsPropertyListener() {
        @Override
        public void listModelChange(ListModelChangeEvent<PartitionModel> event) {
            // Refresh the partitions list shown in the UI.
            if (notificationsConfigurationUI != null) {
                // Only the user-partition list is refreshed; the other-partitions list computed in
                // onCreate is not recomputed here.
                notificationsConfigurationUI.updatePartitionsList(IntegraApp.getControllerManager().getController().getControlPanel().getUserPartitions());
            }
        }
    };

    /**
     * Receives the UI's accept outcome. The MAC and id are written into the profile before
     * syncing, which is why rollbackChanges must restore them when the sync fails.
     */
    private class UIonAccept implements NotificationsConfigurationUI.OnAcceptCallback {
        @Override
        public void applyMacAndId(@NonNull String macString, @NonNull String idString) {
            profile.setDeviceId(DeviceId.create(macString));
            profile.setId(SecretId.create(idString));
        }

        @Override
        public void onAccepted() {
            // The push token arrives asynchronously, so syncing starts only inside this subscriber
            // and the method returns at once.
            MessagingService.getToken_2(NotificationsConfigurationActivity.this).subscribe(pushToken -> {
                // Both registrations use the same profile name and token. The old one is built
                // from the snapshots, the new one from the profile's current values.
                DataForPushConfiguration oldConfig = DataForPushConfiguration.register(profile.getName(), pushToken,
                        oldPushConfiguration, oldMacOrImei, oldId);
                DataForPushConfiguration newConfig = DataForPushConfiguration.register(profile.getName(),
                        pushToken, new PushConfiguration(profile.getPushConfiguration()),
                        profile.getDeviceId(), profile.getId());

                // The synchronizer decides the outcome. Commit stores the firstSync flag on the
                // profile, saves and goes back; rollback restores the snapshotted values.
                // isFindingOnly returning false marks this as a real configuration change.
                NotificationSynchronizeAndroid synchronizer = new NotificationSynchronizeAndroid(NotificationsConfigurationActivity.this) {

                    @Override
                    protected void commit(boolean firstSync) {
                        super.commit(firstSync);
                        profile.setIsSynchronisedWithNotifyServer(firstSync);
                        saveAndPreviousView();
                    }

                    @Override
                    protected void rollback() {
                        super.rollback();
                        rollbackChanges();
                    }

                    @Override
                    public DataForPushConfiguration getOldConfig() {
                        return oldConfig;
                    }

                    @Override
                    public DataForPushConfiguration getNewConfig() {
                        return newConfig;
                    }

                    @Override
                    public boolean isFindingOnly() {
                        return false;
                    }

                };
                // The result arrives later through commit or rollback on the anonymous subclass
                // above.
                synchronizer.sync();
            });
        }

        @Override
        public void onValidationIssue(@StringRes int errorResourceId) {
            // Shows the string resource chosen by the UI's validation.
            Toast.makeText(NotificationsConfigurationActivity.this, errorResourceId, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewTransition(AppView previousView, AppView currentView, Intent intent) {
        // Reacts only when the view being left is NOTIFICATIONS_CONFIGURATION: it opens
        // MainActivity and finishes this activity. All other transitions are ignored.
        if (previousView.equals(AppView.NOTIFICATIONS_CONFIGURATION)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
