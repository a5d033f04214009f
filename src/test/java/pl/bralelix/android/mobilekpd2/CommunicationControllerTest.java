package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.tasks.LoginAction;
import stubs.AndroidKeyStoreProvider;
import stubs.panel.PanelStandIn;

/**
 * A direct profile pointing at the panel stand-in connects; the right user code logs in and the
 * panel's names and states fill the model; a wrong code is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunicationControllerTest {
    private PanelStandIn panel;
    private CommunicationController controller;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        SettingsStore.createNew();
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        Profile profile = new Profile(1);
        profile.setName("Stand-in");
        profile.setConnectionMode("direct");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        controller = new CommunicationController(profile, state -> { });
        controller.start();
        waitFor(() -> controller.getEthmThread() != null && controller.getEthmThread().getInfoState().getState() == EthmThread.State.CONNECTED
                && controller.getControlPanel().getVersion() != 0);
    }

    @After
    public void tearDown() {
        controller.stop();
        panel.stop();
    }

    @Test
    public void rightCodeLogsInAndReadsNamesAndStates() throws Exception {
        ControlPanelModel cp = controller.getControlPanel();
        new LoginAction(controller, UserModel.LoggedUser.createUserToAuth("1234"), false).runInThread();
        waitFor(() -> cp.getUser().isLogged());
        assertEquals("Owner", cp.getUser().getName().trim());
        waitFor(() -> "House".equals(name(cp.getPartitions().getByNumber(1))) && "Hall motion".equals(name(cp.getZones().getByNumber(2))));
        waitFor(() -> {
            try {
                return cp.getZones().getByNumber(3).isViolation();
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(controller.isUserLogged());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        ControlPanelModel cp = controller.getControlPanel();
        new LoginAction(controller, UserModel.LoggedUser.createUserToAuth("9999"), false).runInThread();
        waitFor(() -> cp.getUser().isNotLoggedIn() && cp.getUser().getErrorMessage() != null);
        assertFalse(controller.isUserLogged());
        assertTrue(cp.getUser().getErrorMessage().startsWith(NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo")));
    }

    private static String name(Object element) {
        return element == null ? null : ((pl.bralelix.integra.model.ControlPanelElement) element).getName().trim();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
