package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.refresher.SystemRefresher;

/**
 * The app opens the only profile, which points at the panel stand-in, connects, asks for the user
 * code and logs in; the main screen's menu opens the screens, Info with what the panel reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectAndLogInTest {
    private LoggedIn app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    @Config(qualifiers = "h1000dp") // Info's five rows in view
    public void logsInShowsTheNamesAndTheMenuOpensInfo() throws Exception {
        app = LoggedIn.start();
        app.click(app.main.getString(R.string.HamburgerMenu_More));
        app.click(app.main.getString(R.string.Control_Panel_Info));
        ControlPanelModel panel = IntegraApp.getControllerManager().getController().getControlPanel();
        waitFor(() -> app.shown().contains(panel.getType().getName()));
        assertTrue(app.shown(), app.shown().contains(panel.getStringVersion() + " " + panel.getDateVersion()));
    }

    @Test
    public void theNamesReadAreCachedWithTheirCrc() throws Exception {
        app = LoggedIn.start();
        var controller = IntegraApp.getControllerManager().getController();
        waitFor(() -> controller.getSystemRefresher().getStateManager().isDoneOutputs());
        // the next connection takes the cache only when its CRC is not 0
        var cached = controller.getCacheManager().readOutputs();
        assertNotEquals(0, cached.getCRC());
        assertEquals(controller.getControlPanel().getOutputs().getCRC(), cached.getCRC());
        assertEquals("Gate", cached.get(3).getName());
    }

    @Test
    public void aFailedCacheWriteLeavesTheNamesNotYetReadToBeReadAgain() throws Exception {
        app = LoggedIn.start();
        var controller = IntegraApp.getControllerManager().getController();
        var refresher = controller.getSystemRefresher();
        Field namesField = SystemRefresher.class.getDeclaredField("namesRefresher");
        namesField.setAccessible(true);
        Object names = namesField.get(refresher);
        Field last = names.getClass().getSuperclass().getDeclaredField("last");
        last.setAccessible(true);
        BooleanSupplier namesRunEnded = () -> {
            try {
                return (long) last.get(names) != 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        };
        waitFor(namesRunEnded);
        Field cache = names.getClass().getSuperclass().getSuperclass().getDeclaredField("cacheManager");
        cache.setAccessible(true);
        cache.set(names, new MyCacheManager(controller.getControlPanel(), null, null) {
            @Override
            public void writePartitions(ControlPanel.Partitions p, ControlPanel.Objects o) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        // the panel's partitions and zones differ from the app's: the partitions are read first, and their cache write fails
        controller.getControlPanel().getPartitions().setCRC(0);
        controller.getControlPanel().getZones().setCRC(0);
        refresher.setNeedRefreshNames();
        waitFor(namesRunEnded);
        assertNotEquals(0, controller.getControlPanel().getPartitions().getCRC());
        assertEquals(0, controller.getControlPanel().getZones().getCRC());
    }

    @Test
    public void aConnectionPausedDuringTheReconnectCountdownIsNotStartedAgain() throws Exception {
        app = LoggedIn.connect();
        var manager = IntegraApp.getControllerManager();
        var first = manager.getController();
        Thread connection = first.getEthmThread();
        manager.stop();
        LoggedIn.end(connection, first.getSystemRefresher());
        app.panel.stop();
        // nothing answers at the profile's address now: an error, and a 10 s countdown to connect again
        manager.startConnecting(first.getProfile().getLocalId());
        var controller = manager.getController();
        String countdown = app.main.getString(R.string.StanPolaczenia_PonownePolaczenieZaIlesSekund).split("\\{0\\}")[0];
        waitFor(() -> String.valueOf(controller.getControlPanel().getDisplay().getDisplayLineB()).startsWith(countdown));
        // as when no connection screen has been shown for a while
        manager.pause();
        Thread.sleep(12000);
        assertFalse(controller.isStarted());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        app = LoggedIn.connect();
        app.enterCode("9999");
        String message = NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo") + " [Code: 0x05]";
        // The refusal is shown as a toast and as the code dialog's error; the dialog may be shown anew
        // while the test looks, the toast stays on record.
        waitFor(() -> ShadowToast.showedToast(message));
        assertEquals(false, IntegraApp.getControllerManager().getController().isUserLogged());
    }
}
