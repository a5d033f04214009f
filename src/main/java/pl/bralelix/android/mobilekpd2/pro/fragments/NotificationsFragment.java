/*
 * Shows the notifications card: whether push notifications are active for the current controller's
 * profile, icons for up to seven event classes, and which partitions are configured.
 * invalidateCardView rebuilds the card from the profile, the login state and messaging service
 * availability. Tapping edit shows a dialog, offers to disable notifications, or requests the
 * NOTIFICATIONS_CONFIGURATION view. While resumed, the fragment is registered with the views
 * manager, which hands that request to onViewTransition to start the configuration activity.
 * Disabling fetches a token, clears the profile's push configuration, syncs the old and new
 * configurations, and saves the profiles.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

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
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.base.activities.NotificationsConfigurationActivity;
import pl.bralelix.android.mobilekpd2.databinding.FragmentNotificationsBinding;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment;
import pl.bralelix.android.mobilekpd2.notifications.NotificationSynchronizeAndroid;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.satellites.notify.DataForPushConfiguration;
import pl.bralelix.satellites.notify.PushConfiguration;

/**
 * Fragment obsługujący ekran "Powiadomienia"
 *
 */
public class NotificationsFragment extends AuthorizationFragment implements TaskSource,
        ViewTransitionExecutor {

    /**
     * Matches the startActivityForResult call in onViewTransition with the branch in
     * onActivityResult that refreshes the card.
     */
    private final static int REQUEST_CODE_NOTIFICATIONS_CONFIGURATION = 0;

    /**
     * Set in onCreateView. Every view method here reads it, so none of them may run before the
     * view is created.
     */
    protected FragmentNotificationsBinding binding;

    /**
     * Ikony używanych obecnie filtrów
     */
    private final ArrayList<ImageView> activeFilterImageViews = new ArrayList<>();

    /**
     * Callback
     */
    @Nullable
    private CallbackListener parentActivityListener = new DummyCallback();

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public NotificationsFragment() {}

    @Override
    @UiThread
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // The host must implement CallbackListener. Any other context makes attaching fail
            // with a ClassCastException naming the context. Until attach, the DummyCallback
            // default ignores callbacks.
            parentActivityListener = (CallbackListener) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Callbacks");
        }
    }

    @Override
    @UiThread
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The binding is inflated first because both initializers below read it. attachToParent is
        // false because the root is returned and the fragment manager adds it to the container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notifications, container,
                false);

        initializeContentView();
        initializeProgressLayout();

        setHasOptionsMenu(true);

        super.onCreateView(inflater, container, savedInstanceState);

        return binding.getRoot();
    }

    @UiThread
    @Override
    public void onResume() {
        super.onResume();

        // createNotificationChannels is called only on Android O and later, which is where
        // notification channels exist; older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntegraApp.getInstance().getNotificationsHelper().createNotificationChannels();
        }

        // Registration makes the views manager deliver transitions, including
        // NOTIFICATIONS_CONFIGURATION, to onViewTransition. onPause unregisters, so only a resumed
        // fragment starts the configuration activity.
        IntegraApp.getInstance().getViewsManager().registerViewTransitionExecutor(this);
    }

    @UiThread
    @Override
    public void onPause() {
        IntegraApp.getInstance().getViewsManager().unregisterViewTransitionExecutor(this);
        super.onPause();
    }

    @UiThread
    private void initializeContentView() {
        // The edit button's listener decides between dialogs, disabling notifications and opening
        // the configuration screen.
        binding.configuration.buttonEdit.setOnClickListener(new NotificationsConfigurationOnClickListener());

        // Aktualizacja identyfikatorów filtrów
        activeFilterImageViews.clear();
        // The list is a field that outlives the view, so it was cleared just above. Otherwise a
        // second onCreateView would grow it to 14 entries and keep the old views. The order of
        // adds sets which slot shows which sorted event class.
        activeFilterImageViews.add(binding.configuration.activeFilter1ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter2ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter3ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter4ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter5ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter6ImageView);
        activeFilterImageViews.add(binding.configuration.activeFilter7ImageView);

        // This fills the card right after the views are collected, so it shows current state from
        // the first frame.
        invalidateCardView();
    }

    /**
     * Aktualizacja identyfikatorów filtrów
     *
     * @param profile profil
     * @param messagingServiceAvailable true, jeśli usługa wiadomości jest dostępna
     */
    @UiThread
    private void invalidateActiveFilterImageViews(@NonNull Profile profile,
            boolean messagingServiceAvailable) {
        // Icons appear only when messaging works and the profile has an active push configuration.
        // In every other case all seven slots are hidden.
        if (messagingServiceAvailable && profile.getPushConfiguration().isAnyActive()) {
            // Kopia zbioru
            ArrayList<Integer> eventClassCodes = new ArrayList<>(profile.getPushConfiguration().getEventClasses());

            // Usunięcie kodów, które nie są z pierwszego poziomu
            EventResources.ForNotifications.removeNonFirstLevelEventClassCodes(eventClassCodes);

            // Sortowanie narastająco
            Collections.sort(eventClassCodes);

            // Aktualizacja identyfikatorów filtrów
            for (int i = 0; i < activeFilterImageViews.size(); i++) {
                // Slot i shows the i-th smallest remaining code. For example, first-level codes
                // {9, 2, 5} sort to [2, 5, 9], so slots 0 to 2 get icons and slots 3 to 6 are
                // hidden. Codes beyond the seventh are not shown.
                ImageView imageView = activeFilterImageViews.get(i);

                if (i < eventClassCodes.size()) {
                    EventResources.ForNotifications.EventClass eventClass =
                            EventResources.ForNotifications.getEventClass(eventClassCodes.get(i));

                    // A drawable resource of 0 means the class has no icon, so its slot is hidden
                    // instead of shown empty.
                    imageView.setVisibility(eventClass.getDrawableRes() != 0 ? View.VISIBLE : View.GONE);
                    imageView.setImageResource(eventClass.getDrawableRes());
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        } else {
            for (ImageView activeFilterImageView : activeFilterImageViews) {
                activeFilterImageView.setVisibility(View.GONE);
            }
        }

        // invalidateAll asks data binding to re-evaluate the configuration layout's bindings.
        binding.configuration.invalidateAll();
    }

    /**
     * Pobiera opis skonfigurowanych partycji, które może oglądać użytkownik sterownika
     *
     * @return opis
     */
    @UiThread
    @NonNull
    private String getConfiguredPartitionsInfo() {
        // This needs a logged-in user. invalidateCardView calls it only in that case, because it
        // reads the control panel's user partitions.
        final ICommunicationController controller = IntegraApp.getControllerManager().getController();

        // The configured partitions are wrapped read-only because this method only compares them.
        Set<Integer> partitionNumbers = Collections.unmodifiableSet(controller.getProfile().
                getPushConfiguration().getPartitionNumbers());

        // With no configured partitions, the Pushe_BrakStref text is returned before any user
        // partitions are read.
        if (partitionNumbers.size() == 0) {
            return getString(R.string.Pushe_BrakStref);
        }

        // The user's partitions are reduced to a set of numbers so each configured number can be
        // looked up directly.
        Set<Integer> userPartitionNumbers = controller.getControlPanel().getUserPartitions().stream().
                map(partition -> partition.getNumber()).collect(Collectors.toSet());

        // Sprawdzenie czy liczby partycji skonfigurowanych mieści się w partycjach użytkownika
        for (Integer partitionNumber : partitionNumbers) {
            // One configured partition outside the user's set is enough to return the
            // Pushe_StrefyInnegoUzytkownika text.
            if (!userPartitionNumbers.contains(partitionNumber)) {
                return getString(R.string.Pushe_StrefyInnegoUzytkownika);
            }
        }

        // Every configured number is known to be in the user's set at this point, so equal sizes
        // mean the sets are equal. For example, configured {1, 2} with user {1, 2} gives
        // Pushe_WszystkieStrefy, while configured {1, 2} with user {1, 2, 3} falls through to
        // Pushe_WybraneStrefy.
        if (partitionNumbers.size() == userPartitionNumbers.size()) {
            return getString(R.string.Pushe_WszystkieStrefy);
        }

        return getString(R.string.Pushe_WybraneStrefy);
    }

    @UiThread
    private void invalidateView() {
        // The single refresh entry point, used after the configuration activity returns and after
        // a disable sync commits.
        invalidateCardView();
    }

    /**
     * Aktualizacja panelu powiadomień
     */
    @UiThread
    private void invalidateCardView() {
        final ICommunicationControllerManager controllerManager = IntegraApp.getControllerManager();
        // Always the current controller's profile, so the card follows whichever controller the
        // manager holds.
        final Profile profile = controllerManager.getController().getProfile();
        final boolean messagingServiceAvailable =
                MessagingService.isMessagingServiceAvailable(getContext());

        // The icons use the same active condition as the text below, so icons and the active text
        // always agree.
        invalidateActiveFilterImageViews(profile, messagingServiceAvailable);

        int partitionsInfoVisibility;
        if (messagingServiceAvailable && profile.getPushConfiguration().isAnyActive()) {
            binding.configuration.infoTextView.setText(R.string.Pushe_AktywnePowiadomienia);
            partitionsInfoVisibility = View.VISIBLE;

            // Jeśli profil zsynchronizowany to nie będzie pokazywane "..."
            if (!profile.isSynchronisedWithNotifyServer()) {
                TextView infoTextView = binding.configuration.infoTextView;
                // The ellipsis is appended to the text just set, marking an active configuration
                // the notify server has not confirmed yet.
                infoTextView.setText(String.format("%s ⋯", infoTextView.getText()));
            }

            // Jeśli sterownik nie jest podłączony (istnieje, ale nie zalogowany)
            // to dla aktywnych powiadomień nie będzie informacji o skonfigurowanych
            // partycjach
            if (controllerManager.getUser().isLogged()) {
                // Partition details need the control panel's user partitions, so they show only
                // for a logged-in user and are hidden otherwise.
                binding.configuration.partitionsInfoTextView.setText(getConfiguredPartitionsInfo());
            } else {
                partitionsInfoVisibility = View.GONE;
            }
        } else {
            binding.configuration.infoTextView.setText(R.string.Pushe_NieaktywnePowiadomienia);
            partitionsInfoVisibility = View.GONE;
        }

        // Visibility is applied once at the end because each branch above may change it.
        binding.configuration.partitionsInfoTextView.setVisibility(partitionsInfoVisibility);
    }

    @UiThread
    private void initializeProgressLayout() {
        // Karta jest pokazywana w trybie nieokreślonym, jeśli tworzenie odbywa się podczas oczekiwania na autoryzację
        if (IntegraApp.getControllerManager().getUser().isWaitingForAuth()){
            // A card built while the user awaits authorization starts with an indeterminate
            // progress layout.
            binding.progressLayout.startIndeterminate('\b');
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Activity callbacks
     * ---------------------------------------------------------------------------------------------
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_NOTIFICATIONS_CONFIGURATION:
                // The card is refreshed through Utils.runOnUiThread because the refresh methods
                // touch views. resultCode is ignored, so any return from the configuration screen
                // refreshes it.
                Utils.runOnUiThread(this::invalidateView);
                break;
            default:
                // Other request codes go to the superclass.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the host listener is dropped, so a disable sync that commits later checks
        // for null before reporting to it.
        parentActivityListener = null;
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * ViewTransitionExecutor implementation
     * ---------------------------------------------------------------------------------------------
     */

    @UiThread
    @Override
    public void onViewTransition(AppView previousView, AppView nextView, Intent intent) {
        // Only the configuration view is handled here. The intent is the one passed with
        // requestView in the edit listener.
        if (nextView.equals(AppView.NOTIFICATIONS_CONFIGURATION)) {
            startActivityForResult(intent, REQUEST_CODE_NOTIFICATIONS_CONFIGURATION);
        }
    }

    /*
     * ---------------------------------------------------------------------------------------------
     * Inner types
     * ---------------------------------------------------------------------------------------------
     */

    public interface CallbackListener {
        /**
         * Lets the host react when saving profiles fails after a disable sync.
         */
        void onSettingsNotInitialized(@NonNull Throwable throwable);
    }

    /**
     * The default listener before attach; it ignores the callback.
     */
    private static class DummyCallback implements CallbackListener {
        @Override
        public void onSettingsNotInitialized(@NonNull Throwable throwable) {
            // Empty
        }
    }

    /**
     * Handles the edit button. Each condition is checked in order and only the first that applies
     * acts.
     */
    private class NotificationsConfigurationOnClickListener implements View.OnClickListener {
        @UiThread
        @Override
        public void onClick(View sender) {
            // Without the messaging service nothing else is checked. The issue dialog's callback
            // refreshes the card once the user deals with it.
            if (!MessagingService.isMessagingServiceAvailable(getContext())) {
                MessagingService.showServicesIssueDialog(getContext(), MessagingService.getServicesAvailability(getContext()), () -> invalidateCardView());

                return;
            }

            final ICommunicationControllerManager controllerManager = IntegraApp.getControllerManager();
            // This profile is the one the disable dialog below clears, if the user confirms.
            final Profile profile = controllerManager.getController().getProfile();

            // A user who is not logged in cannot open the configuration screen. They get either an
            // explanation or, when something may still be registered, an offer to disable
            // notifications.
            if (!controllerManager.getUser().isLogged()) {
                if (profile.isSynchronisedWithNotifyServer() && !profile.getPushConfiguration().isAnyActive()) {
                    // Jeśli konfiguracja profilu zsynchronizowana z serwerem Pushe i żadne
                    // powiadomienia nie są aktywne to nie ma sensu wyłączać powiadomień
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                            .setMessage(R.string.Pushe_AbySkonfigurowacPowiadomieniaPotrzebnaAutoryzacja)
                            .setCancelable(true)
                            .show();
                } else {
                    // Profil niezsynchronizowany z serwerem
                    // Powiadomienia aktywne (zsynchronizowane czy nie)
                    // Proponowanie wyłączenia konfiguracji
                    new AlertDialog.Builder(getContext())
                            .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                            .setMessage(R.string.Pushe_CzyChceszWylaczycPowiadomienia)
                            .setPositiveButton(android.R.string.ok, new DisableNotificationsOnClickListener(profile))
                            .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                            .show();
                }
            } else if (!controllerManager.getUser().getPermissionsSet().contains(UsersPermissions.EVNT_LOG_REVIEW)) {
                // Użytkownik bez uprawnień do czytania zdarzeń
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.Pushe_KonfiguracjaPowiadomien)
                        .setMessage(R.string.Pushe_BrakUprawnienDoCzytaniaZdarzen)
                        .setCancelable(true)
                        .show();
            } else {
                // This does not start the activity directly. The views manager hands the request
                // to onViewTransition while the fragment is registered.
                IntegraApp.getInstance().getViewsManager().requestView(AppView.NOTIFICATIONS_CONFIGURATION, new Intent(getActivity(), NotificationsConfigurationActivity.class));
            }
        }

        /**
         * Disables notifications for one profile once the user confirms the dialog.
         */
        private class DisableNotificationsOnClickListener implements DialogInterface.OnClickListener {
            @NonNull
            private final Profile profile;

            DisableNotificationsOnClickListener(@NonNull Profile profile) {
                this.profile = profile;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The token is needed for both configurations sent to the server, so all the work
                // happens in its subscriber.
                MessagingService.getToken_2(getContext())
                        .subscribe(token -> {
                            // The old configuration is built before clear() runs, so it describes
                            // what is registered now. Reordering these steps would change what the
                            // sync sends as old.
                            final DataForPushConfiguration oldConfig = DataForPushConfiguration.register(
                                    this.profile.getName(), token,
                                    new PushConfiguration(this.profile.getPushConfiguration()),
                                    this.profile.getDeviceId(), this.profile.getId());

                            // The profile is cleared locally before syncing, so the card shows
                            // inactive notifications even if the sync fails.
                            this.profile.getPushConfiguration().clear();

                            // The new configuration only unregisters this device for the token.
                            final DataForPushConfiguration newConfig = DataForPushConfiguration.unregister(
                                    token, this.profile.getDeviceId());

                            // The anonymous subclass gives the sync the two configurations and
                            // handles its result in commit.
                            new NotificationSynchronizeAndroid(getContext()) {
                                @Override
                                public DataForPushConfiguration getOldConfig() {
                                    return oldConfig;
                                }

                                @Override
                                public DataForPushConfiguration getNewConfig() {
                                    return newConfig;
                                }

                                @UiThread
                                @Override
                                protected void commit(boolean isSuccessful) {
                                    super.commit(isSuccessful);

                                    try {
                                        // Po synchronizacji należy zapisać profile
                                        DisableNotificationsOnClickListener.this.profile.setIsSynchronisedWithNotifyServer(isSuccessful);
                                        IntegraApp.getInstance().getProfilesModel().save();
                                    } catch (SettingsStore.NotInitializedException | IOException e) {
                                        // A failed save is passed to the host only while a
                                        // listener is attached. After onDetach the listener is
                                        // null and the error is dropped.
                                        if (parentActivityListener != null) {
                                            parentActivityListener.onSettingsNotInitialized(e);
                                        }
                                    }

                                    // The card is refreshed after the save attempt, whether or not
                                    // the save succeeded.
                                    invalidateView();
                                }

                                @Override
                                public boolean isFindingOnly() {
                                    // Returning false makes this a full synchronisation.
                                    return false;
                                }
                            }.sync();
                        }
                );
            }
        }
    }
}
