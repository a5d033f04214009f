/*
 * Shows the push-notification status card for the current controller profile and turns its edit
 * button into configuration, an explanatory dialog or a disable action. invalidateCardView reads
 * the profile and whether the messaging service is available, then fills up to seven event-class
 * icons, the status text and a partitions summary. It runs when the view is built, after
 * NotificationsConfigurationActivity returns, from the services-issue dialog callback and after a
 * disable sync commits. Disabling clears the profile's push configuration, syncs the old and new
 * registration data, then saves the sync status and redraws the card.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.Collections;
import java.util.stream.Collectors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.databinding.FragmentNotificationsBinding;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.events.filter.SettingEventsFilterUi$PartitionsPage$$ExternalSyntheticLambda0;
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.PushConfiguration;

public class NotificationsFragment extends AuthorizationFragment {

    /**
     * Matched in onActivityResult to refresh the card after the configuration screen closes.
     */
    private static final int REQUEST_CODE_NOTIFICATIONS_CONFIGURATION = 0;

    protected FragmentNotificationsBinding binding;

    /**
     * Fixed icon slots: slot i shows the i-th smallest first-level event class code, and slots
     * without a code are hidden.
     */
    private final ArrayList<ImageView> activeFilterImageViews = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before initializeContentView and initializeProgressLayout, which
        // both read it.
        binding = FragmentNotificationsBinding.inflate(inflater, container, false);

        initializeContentView();
        this.initializeProgressLayout();

        setHasOptionsMenu(true);
        super.onCreateView(inflater, container, savedInstanceState);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notification channels exist only from API 26, so they are created on each resume only on
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntegraApp.getInstance().getNotificationsHelper().createNotificationChannels();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initializeContentView() {
        binding.configuration.buttonEdit.setOnClickListener(new NotificationsConfigurationOnClickListener());

        // Cleared first because the view can be inflated again while the fragment, and this list,
        // live on; otherwise stale views would pile up.
        activeFilterImageViews.clear();
        activeFilterImageViews.add(binding.configuration.activeFilter1ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter2ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter3ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter4ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter5ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter6ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter7ImageView);


        // Draws the card once so it is filled as soon as the view is created.
        this.invalidateCardView();
    }

    /**
     * Icons are shown only when the service is available and something is active. Example: event
     * classes {9, 2, 5} that are all first-level sort to [2, 5, 9], so slots 0 to 2 show their
     * icons and slots 3 to 6 are hidden; codes beyond the seventh are not shown.
     */
    private void invalidateActiveFilterImageViews(@NonNull Profile profile, boolean pushServiceAvailable) {
        if (pushServiceAvailable && profile.getPushConfiguration().isAnyActive()) {
            // Works on a new list so that removing and sorting codes leaves the profile's own
            // collection untouched.
            ArrayList<Integer> codes = new ArrayList<>(profile.getPushConfiguration().getEventClasses());
            EventResources.ForNotifications.removeNonFirstLevelEventClassCodes(codes);
            Collections.sort(codes);

            for (int i = 0; i < activeFilterImageViews.size(); i++) {
                ImageView imageView = activeFilterImageViews.get(i);
                if (i < codes.size()) {
                    EventResources.ForNotifications.EventClass eventClass = EventResources.ForNotifications.getEventClass(codes.get(i));

                    assert eventClass != null;

                    // A drawable id of 0 means the class has no icon, so its slot is hidden rather
                    // than left blank.
                    imageView.setVisibility(
                            eventClass.getDrawableRes() != 0 ? View.VISIBLE : View.GONE);
                    imageView.setImageResource(eventClass.getDrawableRes());
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            for (ImageView imageView : activeFilterImageViews) {
                imageView.setVisibility(View.GONE);
            }
        }

        // Rebinds the configuration layout so the changed views are drawn.
        binding.configuration.invalidateAll();
    }

    @NonNull
    private String getConfiguredPartitionsInfo() {
        ICommunicationController controller = IntegraApp.getControllerManager().getController();

        Set<Integer> pushPartitions =
                Collections.unmodifiableSet(controller.getProfile()
                        .getPushConfiguration().getPartitionNumbers());

        String textPartitions;

        if (pushPartitions.size() == 0) {
            textPartitions = getString(R.string.Pushe_BrakStref);
        } else {
            // Builds the set of the logged user's partition ids from the control panel, used for
            // the membership checks below.
            Set<Integer> userPartitionsIds =
                    (Set<Integer>) controller.getControlPanel().getUserPartitions().stream()
                    .map(new SettingEventsFilterUi$PartitionsPage$$ExternalSyntheticLambda0())
                    .collect(Collectors.toSet());

            boolean anyPartitionNotAvailable = false;
            // A single push partition outside the user's set is enough to pick the other-user
            // text.
            for (Integer partitionId : pushPartitions) {
                if (!userPartitionsIds.contains(partitionId)) {
                    anyPartitionNotAvailable = true;
                }
            }

            if (anyPartitionNotAvailable) {
                textPartitions = getString(R.string.Pushe_StrefyInnegoUzytkownika);
            } else {
                // With no partition missing, the push set is contained in the user's set, so equal
                // sizes mean the two sets are equal.
                if (pushPartitions.size() == userPartitionsIds.size()) {
                    textPartitions = getString(R.string.Pushe_WszystkieStrefy);
                } else {
                    textPartitions = getString(R.string.Pushe_WybraneStrefy);
                }
            }
        }

        return textPartitions;
    }

    private void invalidateView() {
        invalidateCardView();
    }

    /**
     * Redraws the status card from the current profile, and is the refresh that every callback in
     * this fragment ends with.
     */
    private void invalidateCardView() {
        Profile profile = IntegraApp.getControllerManager().getController().getProfile();

        boolean messagingServiceAvailable =
                MessagingService.isMessagingServiceAvailable(getContext());

        this.invalidateActiveFilterImageViews(profile, messagingServiceAvailable);

        // Starts visible and is hidden when notifications are inactive or no user is logged in.
        int partitionsInfoVisibility = View.VISIBLE;

        if (messagingServiceAvailable && profile.getPushConfiguration().isAnyActive()) {
            binding.configuration.infoTextView.setText(R.string.Pushe_AktywnePowiadomienia);

            // A midline ellipsis is appended to the active text while the profile is not
            // synchronised with the notify server.
            if (!profile.isSynchronisedWithNotifyServer()) {
                TextView infoTextView = binding.configuration.infoTextView;
                infoTextView.setText(String.format("%s \u22ef", infoTextView.getText()));
            }

            // The partitions summary reads the user's partitions from the control panel, so it is
            // shown only when a user is logged in.
            if (IntegraUtils.getUser().isLogged()) {
                binding.configuration.partitionsInfoTextView.setText(getConfiguredPartitionsInfo());
            } else {
                partitionsInfoVisibility = View.GONE;
            }
        } else {
            binding.configuration.infoTextView.setText(R.string.Pushe_NieaktywnePowiadomienia);
            partitionsInfoVisibility = View.GONE;
        }

        binding.configuration.partitionsInfoTextView.setVisibility(partitionsInfoVisibility);
    }

    private void initializeProgressLayout() {
        // Progress is shown only while the user is waiting for authorization.
        if (IntegraUtils.getUser().isWaitingForAuth()) {
            binding.progressLayout.startIndeterminate('\b');
        }
    }

    /**
     * Opens the notifications configuration, or explains why it can't be opened.
     */
    private class NotificationsConfigurationOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Without the messaging service, a dialog explains the problem and its callback
            // redraws the card; nothing else is done.
            if (!MessagingService.isMessagingServiceAvailable(getContext())) {
                Context context = getContext();
                MessagingService.showServicesIssueDialog(
                        context, MessagingService.getServicesAvailability(getContext()),
                        () -> invalidateCardView());
                return;
            }

            Profile profile = IntegraApp.getControllerManager().getController().getProfile();

            // When nobody is logged in, a synchronised profile with nothing active only gets an
            // explanation that authorization is needed; otherwise the user is offered to turn
            // notifications off, which needs no login.
            if (!IntegraUtils.getUser().isLogged()) {
                if (profile.isSynchronisedWithNotifyServer() && !profile.getPushConfiguration().isAnyActive()) {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                            .setMessage(R.string.Pushe_AbySkonfigurowacPowiadomieniaPotrzebnaAutoryzacja)
                            .setCancelable(true)
                            .show();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                            .setMessage(R.string.Pushe_CzyChceszWylaczycPowiadomienia)
                            .setPositiveButton(android.R.string.ok, new DisableNotificationsOnClickListener(profile))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .show();
                }
            } else if (!IntegraUtils.getUser().getPermissions().contains(UsersPermissions.EVNT_LOG_REVIEW)) {
                // A logged user without the event-log review permission cannot configure
                // notifications, so only an explanation is shown.
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                        .setMessage(R.string.Pushe_BrakUprawnienDoCzytaniaZdarzen)
                        .setCancelable(true)
                        .show();
            } else {
                // The result comes back through onActivityResult with this request code.
                startActivityForResult(new Intent(getActivity(), NotificationsConfigurationActivity.class),
                        REQUEST_CODE_NOTIFICATIONS_CONFIGURATION);
            }
        }

        /**
         * Turns off all notifications for the given profile once the user confirms the dialog.
         */
        private class DisableNotificationsOnClickListener implements DialogInterface.OnClickListener {

            private final Profile profile;

            DisableNotificationsOnClickListener(@NonNull Profile profile) {
                this.profile = profile;
            }

            @SuppressLint("CheckResult")
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The push token arrives asynchronously, so all the work below runs in the
                // subscriber, after the click handler has returned.
                MessagingService.getToken_2(getContext())
                        .subscribe(pushRegistrationId -> {
                            // The old configuration is built before the clear below so that it
                            // still describes the registration being removed.
                            DataForPushConfiguration oldConfig = DataForPushConfiguration.register(profile.getName(),
                                    pushRegistrationId, new PushConfiguration(profile.getPushConfiguration()),
                                    profile.getDeviceId(), profile.getId());
                            profile.getPushConfiguration().clear();

                            // The new configuration unregisters the device instead of registering
                            // an empty filter set.
                            DataForPushConfiguration newConfig = DataForPushConfiguration.unregister(pushRegistrationId, profile.getDeviceId());

                            // The synchronizer is told both configurations; isFindingOnly
                            // returning false makes it a real change, not just a lookup.
                            new NotificationSynchronizeAndroid(getContext()) {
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

                                @Override
                                protected void commit(boolean status) {
                                    // After the base commit, the sync status is stored on the
                                    // profile and the profiles are saved; save errors are only
                                    // recorded, so the card is still redrawn.
                                    super.commit(status);

                                    try {
                                        DisableNotificationsOnClickListener.this.profile.setIsSynchronisedWithNotifyServer(status);
                                        IntegraApp.getInstance().getProfilesModel().save();
                                    } catch (SettingsStore.NotInitializedException | IOException e) {
                                        CrashlyticsUtils.recordException(e);
                                    }

                                    NotificationsFragment.this.invalidateView();
                                }
                            }.sync();
                        });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATIONS_CONFIGURATION:
                // The refresh is posted to the UI thread and runs whatever result code the
                // configuration screen returned.
                Utils.runOnUiThread(this::invalidateView);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

}
