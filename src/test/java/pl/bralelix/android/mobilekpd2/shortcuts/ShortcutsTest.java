package pl.bralelix.android.mobilekpd2.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.widget.NumberPicker;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import stubs.AndroidKeyStoreProvider;
import stubs.panel.PanelStandIn;

/** Pinned shortcuts: one that switches an output through the relay, one that opens a profile. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    private PanelStandIn panel;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        SettingsStore.createNew();
        IntegraApp.getInstance().getProfilesModel().createNew();
        // Started on port 0; the direct profile reads the actual port back with getPort.
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
    }

    @After
    public void tearDown() {
        // Stopped before the panel, so the controller is not left connected to a closed panel.
        IntegraApp.getControllerManager().stop();
        panel.stop();
    }

    private static ShortcutInfo pinned() {
        shadowOf(Looper.getMainLooper()).idle();
        // A pin counts only if the app confirmed it with its toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shortcut_added), ShadowToast.getTextOfLatestToast());
        // Each test pins exactly one shortcut, so the first entry is the one just made.
        return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0);
    }

    @Test
    public void outputShortcutSwitchesTheOutput() throws Exception {
        var relay = pl.bralelix.satellites.ServerProfileTest.startRelay(panel);
        try {
            Profile profile = pl.bralelix.satellites.ServerProfileTest.serverProfile(3, pl.bralelix.satellites.ServerProfileTest.MAC);
            IntegraApp.getInstance().getProfilesModel().addOrReplace(profile);
            CreateShortcutActivity create = Robolectric.buildActivity(CreateShortcutActivity.class,
                    new Intent(CreateShortcutActivity.Action.CREATE_SHORTCUT_OUTPUT_BI.getAction())).setup().get();
            // SWITCH toggles output 2, so the test compares the state from before the launch with
            // the state after it.
            create.createOutputsShortcut(profile.getName(), "Garden lights", profile, "1234", MqttCommandUtils.OutputState.SWITCH, new int[]{2});
            Intent intent = pinned().getIntent();
            boolean before = panel.isOutputOn(2);
            var shortcut = Robolectric.buildActivity(ShortcutOutputsActivity.class, intent).create();
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 s, in 100 ms steps, until the activity has finished and the relay has
            // seen the app close its connection.
            while ((!shortcut.get().isFinishing() || relay.closedByApp() == 0) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.command_finished_successfully), ShadowToast.getTextOfLatestToast());
            assertNotEquals(before, panel.isOutputOn(2));
            assertEquals(1, relay.closedByApp()); // the relay connection is closed once the commands are sent
        } finally {
            relay.stop();
        }
    }

    @Test
    public void monoOutputShortcutShowsItsTimeAndTurnsTheOutputOn() throws Exception {
        var relay = pl.bralelix.satellites.ServerProfileTest.startRelay(panel);
        try {
            Profile profile = pl.bralelix.satellites.ServerProfileTest.serverProfile(3, pl.bralelix.satellites.ServerProfileTest.MAC);
            IntegraApp.getInstance().getProfilesModel().addOrReplace(profile);
            CreateShortcutActivity create = Robolectric.buildActivity(CreateShortcutActivity.class,
                    new Intent(CreateShortcutActivity.Action.CREATE_SHORTCUT_OUTPUT_MONO.getAction())).setup().get();
            // 95000 ms is 95 s, which the pickers show as 1 minute and 35 seconds.
            create.createMonoOutputsShortcut(profile.getName(), "Gate", profile, "1234", new int[]{3}, 95000);
            ShortcutMonoOutputsActivity shortcut = Robolectric.buildActivity(ShortcutMonoOutputsActivity.class, pinned().getIntent()).setup().get();
            assertEquals(1, ((NumberPicker) shortcut.findViewById(R.id.minutesPicker)).getValue());
            assertEquals(35, ((NumberPicker) shortcut.findViewById(R.id.secondsPicker)).getValue());
            shortcut.findViewById(R.id.buttonToggleOn).performClick();
            long end = System.currentTimeMillis() + 20000;
            // Polls up to 20 s for the panel to report output 3 on.
            while (!panel.isOutputOn(3) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(panel.isOutputOn(3));
            // The panel must have received the full 95000 ms, not a rounded value.
            assertEquals(95000, panel.monoTime(3));
        } finally {
            relay.stop();
        }
    }

    @Test
    public void connectionShortcutOpensTheProfile() throws Exception {
        // Local id 4 is what the final assertion looks for in the controller.
        Profile profile = new Profile(4);
        profile.setName("Home");
        profile.setConnectionMode("direct");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        IntegraApp.getInstance().getProfilesModel().addOrReplace(profile);
        CreateShortcutActivity create = Robolectric.buildActivity(CreateShortcutActivity.class,
                new Intent(CreateShortcutActivity.Action.CREATE_SHORTCUT_CONNECTION.getAction())).setup().get();
        RecyclerView list = create.findViewById(R.id.list);
        // Laid out so the first row exists as a child and can be clicked to select the profile.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        // With a profile selected, the action button creates and pins the shortcut.
        create.findViewById(R.id.fab).performClick();
        Intent intent = pinned().getIntent();
        // not made visible: laying out the macros page loads flexible-adapter-ui, built for Java 21
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!main.isFinishing());
        // The shortcut's intent made the controller open the profile with local id 4.
        assertEquals(4, IntegraApp.getControllerManager().getController().getProfile().getLocalId());
    }
}
