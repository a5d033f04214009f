/*
 * Lets the user edit a profile's notification settings and device credentials, then synchronizes
 * them with the notification server. onCreate builds the toolbar and a
 * NotificationsConfigurationUI. The UI is fed with the user's partitions plus any configured
 * partitions outside that list. A listener keeps the partition list current until onDestroy
 * removes it. On accept, the profile's push configuration, device id and secret id are
 * snapshotted, and a NotificationSynchronizeAndroid run then either saves the profile and returns
 * to MainActivity or restores the snapshot.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.PermissionsHelper;
import pl.bralelix.android.mobilekpd2.QrCentralData;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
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

public class NotificationsConfigurationActivity extends AppCompatActivity
{
	private static final int REQUEST_CODE_QR_CODE = 0;
	private static final String TAG = "Notif..Config..Activity";

	private final PermissionsHelper permissionsHelper = new PermissionsHelper(this);

	private Profile profile;
	private NotificationsConfigurationUI notificationsConfigurationUI;
	private PushConfiguration oldPushConfiguration;
	private DeviceId oldMacOrImei;
	private SecretId oldId;

	private final ControlPanel.PartitionsPropertyListener partitionsModelChangeListener = new ControlPanel.PartitionsPropertyListener() {
		@Override
		public void listModelChange(ListModelChangeEvent<PartitionModel> partitionModelListModelChangeEvent)
		{
			if (notificationsConfigurationUI != null)
				notificationsConfigurationUI.updatePartitionsList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Applies the app language before super.onCreate and before inflation, so resources
		// resolve in that language.
		Localization.INSTANCE.assureCorrectAppLanguage(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notifications_configuration);

		Toolbar toolbar = findViewById(R.id.toolbar);
		// A missing view is reported and the screen is left instead of continuing with a
		// half-built UI.
		if (toolbar == null) {
			onImportantViewIsNull("Toolbar is null");
			return;
		}
		toolbar.setPadding(toolbar.getPaddingLeft(), Utils.getStatusBarHeight(this), toolbar.getPaddingRight(), toolbar.getPaddingBottom());
		setSupportActionBar(toolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null) {
			onImportantViewIsNull("actionBar is null but toolbar is not");
			return;
		}

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		prepareNotificationsConfigurationUI();
	}

	private void prepareNotificationsConfigurationUI()
	{
		CommunicationControllerManager manager = IntegraApp.getControllerManager();
		// The activity edits this profile object directly, which is why onAccept keeps values to
		// roll back to.
		profile = manager.getController().getProfile();

		List<PartitionModel> controlPanelPartitions = manager.getController().getControlPanel().getUserPartitions();
		// These are partitions the push configuration names but the user's own list lacks.
		List<PartitionModel> otherPartitions =
				getOtherUserPartitions(profile.getPushConfiguration().getPartitionNumbers(), controlPanelPartitions);
		notificationsConfigurationUI = new NotificationsConfigurationUI(this, profile, controlPanelPartitions, otherPartitions);

		// Registered here and removed in onDestroy; the listener refreshes the list only once the
		// UI exists.
		manager.getController().getControlPanel().getPartitions().addListModelChangeListener(partitionsModelChangeListener);

		notificationsConfigurationUI.reset();

		ViewGroup mainLayout = findViewById(R.id.mainLayout);
		if (mainLayout == null) {
			onImportantViewIsNull("mainLayout is null!");
			return;
		}
		mainLayout.addView(notificationsConfigurationUI.getLayout());
	}

	private void onImportantViewIsNull(@NonNull String message)
	{
		Toast.makeText(this, R.string.NiespodziewanyBlad, Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		CrashlyticsUtils.recordException(new Throwable(message));
		returnToMainActivity();
	}

	@NonNull
	private List<PartitionModel> getOtherUserPartitions(@NonNull Collection<Integer> partitionNumbers,
														@NonNull Collection<PartitionModel> controlPanelPartitions)
	{
		ControlPanel.Partitions partitions = IntegraApp.getControllerManager().getController().getControlPanel().getPartitions();

		// Keeps numbers matching no user partition, sorts them and resolves each through the
		// panel, dropping nulls. Example: configured {5, 2, 9} with user partitions {2} gives the
		// models for 5 and then 9, or only 5 if getByNumber yields null for 9.
		return partitionNumbers.stream()
				.filter(number -> controlPanelPartitions.stream().noneMatch(p -> p.getNumber() == number))
				.sorted()
				.map(partitions::getByNumber)
				.filter(Objects::nonNull)
				.collect(Collectors.toList());
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// If the controller has stopped while this screen was away, go back to the main screen.
		if (IntegraApp.getControllerManager().isStarted() == false) {
			returnToMainActivity();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.profile_edit_menu, menu);

		if("direct".equals(profile.getConnectionMode()))
			getMenuInflater().inflate(R.menu.qr_code_item_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			case R.id.approve:
				onAccept();
				return true;

			case R.id.qrCode:
				QrCodeUtils.tryScanQrCode(permissionsHelper, this, REQUEST_CODE_QR_CODE);
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed()
	{
		// The UI is told about the cancel before the default back handling runs.
		notificationsConfigurationUI.onCancel();
		super.onBackPressed();
	}

	private void onAccept() {
		// Snapshots are taken only on the first accept, so every later rollback restores the state
		// from before that first attempt.
		if(oldPushConfiguration == null) {
			oldPushConfiguration = new PushConfiguration(profile.getPushConfiguration());
		}
		if(oldMacOrImei == null ) {
			oldMacOrImei = profile.getDeviceId();
		}
		if(oldId == null) {
			oldId = profile.getId();
		}
		notificationsConfigurationUI.onAccept(new NotificationsConfigurationUI.OnAcceptCallback() {
			@Override
			public void applyMacAndId(@NonNull String macOrImei, @NonNull String id) {
				// Edits reach the shared profile object here; rollbackChanges undoes them.
				profile.setDeviceId(DeviceId.create(macOrImei));
				profile.setId(SecretId.create(id));
			}

			@Override
			public void onAccepted() {
				// Everything below waits for the messaging token, which the old and new
				// configurations share along with the profile name.
				MessagingService.getToken_2(NotificationsConfigurationActivity.this).subscribe(token -> {
					DataForPushConfiguration oldConfig = DataForPushConfiguration.register(
							profile.getName(), token, oldPushConfiguration, oldMacOrImei, oldId);

					DataForPushConfiguration newConfig = DataForPushConfiguration.register(
							profile.getName(), token, new PushConfiguration(profile.getPushConfiguration()),
							profile.getDeviceId(), profile.getId());

					new NotificationSynchronizeAndroid(NotificationsConfigurationActivity.this) {
						@Override
						protected void commit(boolean ok) {
							super.commit(ok);
							profile.setIsSynchronisedWithNotifyServer(ok);
							saveAndPreviousView();
						}

						@Override
						protected void rollback() {
							// Undoes the profile edits; nothing is saved and the screen stays
							// open.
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
							// false gives the waiting dialog the synchronizing title.
							return false;
						}
					}.sync();
				});
			}

			@Override
			public void onValidationIssue(@StringRes int messageId) {
				Toast.makeText(NotificationsConfigurationActivity.this, messageId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void saveAndPreviousView() {
		try {
			IntegraApp.getInstance().getProfilesModel().save();
		} catch (SettingsStore.NotInitializedException | IOException e) {
			CrashlyticsUtils.recordException(e);
			Toast.makeText(this, R.string.NiespodziewanyBlad, Toast.LENGTH_SHORT).show();
			return;
		}
		returnToMainActivity();
	}

	private void rollbackChanges() {
		profile.setDeviceId(oldMacOrImei);
		profile.setId(oldId);
		profile.setPushConfiguration(new PushConfiguration(oldPushConfiguration));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		if (!permissionsHelper.onRequestPermissionsResult(requestCode, grantResults)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode) {
			case REQUEST_CODE_QR_CODE:
				if (resultCode == RESULT_OK) {
					// The scanner returns its text in the SCAN_RESULT extra; a missing value is
					// ignored.
					String contents = data.getStringExtra("SCAN_RESULT");
					if (contents != null) {
						QrCodeUtils.tryParseQrCodeData(this, contents, QrCentralData.class,
								(code) -> {
									SecretId id = SecretId.create(code.getId());
									// Fields are filled only when the scanned id is a valid
									// SecretId; otherwise neither field changes.
									if(!(id instanceof SecretId.Invalid)) {
										notificationsConfigurationUI.editMac(code.getMacOrImei().getValue());
										notificationsConfigurationUI.editId(code.getId());
									}
								});
					}
				}
				break;

			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener added in prepareNotificationsConfigurationUI, so the panel stops
		// calling into this finished activity.
		IntegraApp.getControllerManager().getController().getControlPanel().getPartitions()
				.removeListModelChangeListener(partitionsModelChangeListener);
	}

	private void returnToMainActivity() {
		// Used after view errors, a stopped controller and a successful save.
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
