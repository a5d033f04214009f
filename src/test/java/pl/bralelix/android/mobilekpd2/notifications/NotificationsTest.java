/*
 * Tests push notifications against a panel server and a push server, both started once per class
 * on local ports and shared by every test. Saving the notification configuration registers the
 * panel with the push server or unregisters it. Messages handed to MessagingService or
 * MyGcmListenerService become system notifications in their event class's channel and rows in the
 * notifications database. Tapping a notification leads through SplashActivity to MainActivity with
 * the profile's local id. Before each test a profile "Home" with device and secret ids goes into a
 * fresh profiles model and the server's registrations are cleared; after each test the model is
 * closed and SettingsStore is dropped.
 */
package pl.bralelix.android.mobilekpd2.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.bralelix.android.mobilekpd2.EventResources;
import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment;
import pl.bralelix.android.mobilekpd2.notifications.dao.MessageEntity;
import pl.bralelix.android.mobilekpd2.services.MessagingService;
import pl.bralelix.android.mobilekpd2.services.MyGcmListenerService;
import pl.bralelix.android.mobilekpd2.splash.SplashActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.ui.main.TabsFragment;
import pl.bralelix.satellites.DeviceId;
import pl.bralelix.satellites.SecretId;
import pl.bralelix.satellites.notify.PushConfiguration;
import stubs.AndroidKeyStoreProvider;
import stubs.PlayServices;
import stubs.panel.PanelStandIn;
import stubs.push.PushStandIn;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Shared by all tests; its port is put into every profile the tests build.
     */
    private static PanelStandIn panel;
    /**
     * Records the registrations the app sends, keyed by an unshown key; only the values are
     * inspected.
     */
    private static PushStandIn push;
    private Profile profile;

    @BeforeClass
    public static void startStandIns() throws Exception {
        AndroidKeyStoreProvider.install();
        PlayServices.install();
        // Port 0 lets the system choose a free port, read back through getPort; "1234" matches the
        // key set on the profiles.
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        push = PushStandIn.start("127.0.0.1", 0);
        push.useFromThisProcess();
    }

    @AfterClass
    public static void stopStandIns() throws Exception {
        push.stop();
        panel.stop();
    }

    /** The stores are process-wide singletons: each test ends as the app's process does. */
    @After
    public void endProcess() {
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    @Before
    public void addProfile() throws Exception {
        // Set before any save, so the registration carries "token-1", as
        // savingRegistersThePanelWithTheChosenFilters checks.
        MessagingService.setToken("token-1");
        profile = new Profile(1);
        profile.setName("Home");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        profile.setConnectionMode("direct");
        // From this 12-digit MAC the registration's macOrImei is expected as "001B9C0102030000":
        // the MAC followed by four zeros.
        profile.setDeviceId(DeviceId.create("001B9C010203"));
        profile.setId(SecretId.create("0123456789ABCDEF"));
        IntegraApp.getInstance().getProfilesModel().createNew();
        IntegraApp.getInstance().getProfilesModel().addOrReplace(profile);
        // Cleared so each test sees only the registrations it causes itself.
        push.getRegistrations().clear();
    }

    /** Opens the configuration, toggles the first event class and saves. */
    private void toggleFirstEventClassAndSave() throws Exception {
        // Connecting to local id 1 is started first, and the screen is then built without an
        // intent.
        IntegraApp.getControllerManager().startConnecting(1);
        toggleFirstEventClassAndSave(Robolectric.buildActivity(NotificationsConfigurationActivity.class).setup());
    }

    private void toggleFirstEventClassAndSave(ActivityController<NotificationsConfigurationActivity> screen) throws Exception {
        RecyclerView eventClasses = (RecyclerView) LoggedIn.find(screen.get().findViewById(R.id.mainLayout), RecyclerView.class::isInstance);
        // A RecyclerView creates its rows only during layout, so it is measured and laid out by
        // hand before its first child is clicked.
        eventClasses.measure(0, 0);
        eventClasses.layout(0, 0, 1000, 1000);
        // The click flips the first event class, so calling this helper twice flips it back;
        // switchingOffUnregistersThePanel relies on that.
        eventClasses.getChildAt(0).performClick();
        shadowOf(screen.get()).clickMenuItem(R.id.approve);
        // Approving saves, and the test waits until the activity finishes before reading the push
        // server.
        LoggedIn.waitFor(() -> screen.get().isFinishing());
    }

    @Test
    public void savingRegistersThePanelWithTheChosenFilters() throws Exception {
        toggleFirstEventClassAndSave();

        PushStandIn.Registration registration = push.getRegistrations().values().iterator().next();
        assertEquals("001B9C0102030000", registration.macOrImei);
        assertEquals("token-1", registration.deviceToken);
        assertTrue(registration.eventTypes.size() > 0);
        // One event type is sent for each event class chosen in the profile's push configuration.
        assertEquals(profile.getPushConfiguration().getEventClasses().size(), registration.eventTypes.size());
    }

    @Test
    public void switchingOffUnregistersThePanel() throws Exception {
        toggleFirstEventClassAndSave();
        assertEquals(1, push.getRegistrations().size());

        // The second toggle reverts the first event class, and the server must then hold no
        // registration for the panel.
        toggleFirstEventClassAndSave();
        assertTrue(push.getRegistrations().isEmpty());
    }

    @Test
    public void aPushMessageIsShownAndStoredAndATapOpensThatPanel() throws Exception {
        // Home gets event class 1 before any message arrives.
        profile.getPushConfiguration().getEventClasses().add(1);
        Profile other = new Profile(2);
        other.setName("Office");
        other.setHost("127.0.0.1");
        other.setPort(panel.getPort());
        other.setKey("1234");
        other.setConnectionMode("direct");
        IntegraApp.getInstance().getProfilesModel().addOrReplace(other);
        // Both profiles are saved before the activity starts and before the message arrives.
        IntegraApp.getInstance().getProfilesModel().save();
        // the main screen runs, at Office's tabs
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, new Intent(IntegraApp.getInstance(),
                MainActivity.class).putExtra(MainActivity.ACTION, "CONNECT_SOME_PROFILE").putExtra(MainActivity.LOCAL_ID, 2)).setup();
        // The running MainActivity must have shown Office's tabs before the push arrives, so the
        // later tap has to switch profiles.
        LoggedIn.waitFor(() -> running.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof TabsFragment);

        // The colon-separated mac matches Home's device id "001B9C010203", and text1 becomes the
        // notification's content text.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(
                new RemoteMessage.Builder("sender@fcm").addData("mac", "00:1B:9C:01:02:03").addData("eventType", "1")
                        .addData("text1", "Alarm in zone 3").build());

        NotificationManager manager = IntegraApp.getInstance().getSystemService(NotificationManager.class);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Alarm in zone 3", shadowOf(shown).getContentText());
        // Event type 1 is expected in the channel of CLASS_ALARMS.
        assertEquals(EventResources.ForNotifications.getEventClass(PushConfiguration.CLASS_ALARMS).getNotificationChannelID(), shown.getChannelId());
        NotificationsDbHelper db = new NotificationsDbHelper(IntegraApp.getInstance());
        // The message is also stored, with text1 kept in the MessageEntity.
        assertEquals("Alarm in zone 3", db.getDaoSession().getMessageEntityDao().loadAll().get(0).getText1());
        db.closeDatabase();

        shown.contentIntent.send();
        // Sending the PendingIntent only queues the start, so the main looper is idled before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent splash = shadowOf(IntegraApp.getInstance()).getNextStartedActivity();
        shadowOf(IntegraApp.getInstance()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        // Advancing the main looper's clock by one second runs the splash's tasks posted with
        // delays up to that time, including the start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(IntegraApp.getInstance()).getNextStartedActivity();
        assertEquals("CONNECT_SOME_PROFILE", main.getStringExtra(MainActivity.ACTION));
        // The extras name Home's local id, not Office's, which the running screen is showing.
        assertEquals(profile.getLocalId(), main.getIntExtra(MainActivity.LOCAL_ID, 0));

        // singleTask: Android hands the start to the running main screen, which opens Home; its disconnect ends cleanly
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, IntegraApp.getInstance().getPackageManager().getActivityInfo(main.getComponent(), 0).launchMode);
        // newIntent hands the intent to the existing activity, as Android does for a singleTask
        // activity that is already running.
        running.newIntent(main);
        LoggedIn.waitFor(() -> IntegraApp.getControllerManager().getController().getProfile().getLocalId() == profile.getLocalId()
                && running.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof TabsFragment);
        var home = IntegraApp.getControllerManager().getController();
        // The thread and the refresher are taken while Home's controller is current, before the
        // disconnect replaces the content with SystemsFragment.
        Thread connection = home.getEthmThread();
        shadowOf(running.get()).clickMenuItem(android.R.id.home); // the toolbar's disconnect
        LoggedIn.waitFor(() -> running.get().getSupportFragmentManager().findFragmentById(R.id.content) instanceof SystemsFragment);
        // LoggedIn.end gets the connection thread and refresher of Home's session.
        LoggedIn.end(connection, home.getSystemRefresher());
    }

    @Test
    public void aMessageOfAnUnknownPanelIsShownBesideAStoredPanelsMessage() throws Exception {
        profile.getPushConfiguration().getEventClasses().add(1);
        IntegraApp.getInstance().getProfilesModel().save();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // This message has no eventType; the next one comes from a MAC that no profile holds and
        // has event type 2.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("mac", "00:1B:9C:01:02:03")
                .addData("text1", "Alarm in zone 3").build());
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("mac", "00:1B:9C:04:05:06")
                .addData("eventType", "2").addData("text1", "Alarm in zone 5").build());

        NotificationManager manager = IntegraApp.getInstance().getSystemService(NotificationManager.class);
        // Both messages produce a notification, including the one from the unknown panel.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // the violation goes to its class's channel, which exists
        String channel = EventResources.ForNotifications.getEventClass(PushConfiguration.CLASS_VIOLATIONS).getNotificationChannelID();
        assertTrue(shadowOf(manager).getAllNotifications().stream().anyMatch(shown -> channel.equals(shown.getChannelId())
                && "Alarm in zone 5".equals(shadowOf(shown).getContentText())));
        // A non-null channel shows that the app created the violations channel before posting into
        // it.
        assertNotNull(manager.getNotificationChannel(channel));
    }

    @Test
    public void aGcmMessageIsShownInItsEventClassChannel() {
        Bundle data = new Bundle();
        // The GCM path takes a Bundle with event type 4 and no mac; the notification is expected
        // in the channel of CLASS_ARMING_AND_DISARMING.
        data.putString("eventType", "4");
        data.putString("text1", "Armed");
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("sender", data);

        NotificationManager manager = IntegraApp.getInstance().getSystemService(NotificationManager.class);
        assertEquals(EventResources.ForNotifications.getEventClass(PushConfiguration.CLASS_ARMING_AND_DISARMING).getNotificationChannelID(),
                shadowOf(manager).getAllNotifications().get(0).getChannelId());
    }

    @Test
    public void theTabConfiguresAPanelWhoseStoredMessagesKeepItWhenTheProfilesAreSavedAgain() throws Exception {
        // The callback gives Home the device id and secret id before login, so the tab can
        // configure push for it.
        LoggedIn app = LoggedIn.start((home, panel) -> {
            home.setDeviceId(DeviceId.create("001B9C010203"));
            home.setId(SecretId.create("0123456789ABCDEF"));
        });
        try {
            app.main.selectView(AppView.NOTIFICATIONS);
            // The tab first shows the text of R.string.Pushe_NieaktywnePowiadomienia; the edit
            // button is used only after that text appears.
            LoggedIn.waitFor(() -> app.shown().contains(app.main.getString(R.string.Pushe_NieaktywnePowiadomienia)));
            app.main.findViewById(R.id.buttonEdit).performClick();
            // The configuration screen is built from the intent the tab started, so it gets the
            // tab's extras.
            Intent configuration = shadowOf(app.main).getNextStartedActivityForResult().intent;
            toggleFirstEventClassAndSave(Robolectric.buildActivity(NotificationsConfigurationActivity.class, configuration).setup());
            // Home is read from the controller after the configuration was saved.
            Profile home = IntegraApp.getControllerManager().getController().getProfile();
            Profile office = new Profile(2);
            office.setName("Office");
            // Office is a second stored profile with another MAC and event class 1, so the
            // messages below must not be attached to it.
            office.setDeviceId(DeviceId.create("001B9C040506"));
            office.getPushConfiguration().getEventClasses().add(1);
            IntegraApp.getInstance().getProfilesModel().addOrReplace(office);
            IntegraApp.getInstance().getProfilesModel().save();

            MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("mac", "00:1B:9C:01:02:03")
                    .addData("text1", "Alarm in zone 3").build());
            // The profiles are saved again between the two messages; the stored messages must
            // still point to Home afterwards.
            IntegraApp.getInstance().getProfilesModel().save();
            service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("mac", "00:1B:9C:01:02:03")
                    .addData("text1", "Alarm in zone 4").build());

            NotificationManager manager = IntegraApp.getInstance().getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(manager).getAllNotifications().size()); // one per panel
            NotificationsDbHelper db = new NotificationsDbHelper(IntegraApp.getInstance());
            // Each stored message leads through its notification entity to a profile entity whose
            // local id must be Home's.
            for (MessageEntity message : db.getDaoSession().getMessageEntityDao().loadAll()) {
                assertEquals(home.getLocalId(), db.getDaoSession().getNotificationEntityDao().load(message.getNotificationId())
                        .getProfileEntity().getLocalId());
            }
            db.closeDatabase();
        } finally {
            // No @After stops this session, so finally does, even when an assertion fails.
            app.stop();
        }
    }
}
