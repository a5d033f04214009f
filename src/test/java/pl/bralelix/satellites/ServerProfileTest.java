package pl.bralelix.satellites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.CommunicationController;
import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.profile_edit.settings.settings_set.ConnectionWay;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.satellites.contact.ContactException;
import stubs.AndroidKeyStoreProvider;
import stubs.panel.PanelStandIn;
import stubs.relay.RelayStandIn;

/** A profile through the server reaches the panel stand-in through the relay stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerProfileTest {
    public static final String MAC = "001B9C010203", ID = "0123456789ABCDEF";
    private PanelStandIn panel;
    private RelayStandIn relay;
    private LoggedIn app;

    @After
    public void tearDown() {
        if (app != null) app.stop();
        if (panel != null) panel.stop();
        relay.stop();
    }

    /** Starts the relay stand-in and points the app at it. */
    public static RelayStandIn startRelay(PanelStandIn panel) throws Exception {
        RelayStandIn relay = RelayStandIn.start("127.0.0.1", 0, panel, MAC, ID);
        System.setProperty("relay.host", "127.0.0.1");
        System.setProperty("relay.port", String.valueOf(relay.getPort()));
        System.setProperty("javax.net.ssl.trustStore", RelayStandIn.keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", RelayStandIn.PASSWORD);
        return relay;
    }

    public static Profile serverProfile(int localId, String mac) {
        Profile profile = new Profile(localId);
        profile.setName("Via server");
        profile.setConnectionWay(ConnectionWay.INDIRECT_ETHM);
        profile.setDeviceId(DeviceId.create(mac));
        profile.setId(SecretId.create(ID));
        profile.setKey("1234");
        return profile;
    }

    @Test
    public void serverProfileConnectsAndLogsIn() throws Exception {
        app = LoggedIn.start((profile, panel) -> {
            relay = startRelay(panel);
            profile.setPort(0); // no way to the panel but through the relay
            profile.setConnectionWay(ConnectionWay.INDIRECT_ETHM);
            profile.setDeviceId(DeviceId.create(MAC));
            profile.setId(SecretId.create(ID));
        });
        assertEquals("Owner", IntegraApp.getControllerManager().getController().getControlPanel().getUser().getName().trim());
    }

    @Test
    public void unknownMacGivesNotFound() throws Exception {
        AndroidKeyStoreProvider.install();
        SettingsStore.createNew();
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        relay = startRelay(panel);
        IntegraApp.getInstance().getProfilesModel().createNew();
        IntegraApp.getInstance().getProfilesModel().addOrReplace(serverProfile(2, "001B9C0A0B0C"));
        IntegraApp.getControllerManager().startConnecting(2);
        String notFound = NbBundle.getMessage(ContactException.class, "DEVICE_NOT_FOUND_ON_SERVER");
        CommunicationController controller = (CommunicationController) IntegraApp.getControllerManager().getController();
        waitFor(() -> controller.getState().getConnectionState() != null
                && controller.getState().getConnectionState().getState() == EthmThread.State.ERROR);
        assertEquals(notFound, controller.getState().getConnectionState().getMessage());
        Thread.sleep(1500); // no reconnect countdown: the display keeps the server's reason
        assertEquals(notFound, controller.getControlPanel().getDisplay().getDisplayLineB().trim());
        IntegraApp.getControllerManager().stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
