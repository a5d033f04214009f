package pl.bralelix.android.mobilekpd2.fragments.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import stubs.panel.PanelStandIn;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private PanelStandIn panel;

    @BeforeClass
    public static void keyStore() {
        stubs.AndroidKeyStoreProvider.install();
    }

    @After
    public void endProcess() {
        IntegraApp.getControllerManager().stop();
        panel.stop();
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    /** Connects the app to a fresh stand-in and logs in with code 1234 through the code dialog. */
    public static MainActivity loggedIn(PanelStandIn panel) throws Exception {
        ProfilesModel model = IntegraApp.getInstance().getProfilesModel();
        model.createNew();
        Profile profile = model.getTempProfile();
        profile.setName("Stand-in");
        profile.setConnectionMode("direct");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        model.addOrReplace(profile);
        model.save();

        MainActivity main = (MainActivity) SettingsTest.start();
        waitFor(() -> codeDialog(main) != null && codeDialog(main).getView() != null);
        // the code is taken once the panel's version is known (LoginAction refuses it before)
        waitFor(() -> IntegraApp.getControllerManager().getController().getControlPanel().getVersion() != 0);
        press(codeDialog(main).getView(), R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key_accept);
        waitFor(() -> IntegraApp.getControllerManager().getController().isUserLogged());
        return main;
    }

    /** As SettingsTest.waitFor, for up to 30 s: the connect reads and the macro download take a while. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void press(View keypad, int... keys) {
        for (int key : keys) keypad.findViewById(key).performClick();
    }

    private static DialogFragment codeDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AuthorizationDialogFrag");
    }

    @Test
    public void keypadShowsThePanelsDisplayAndCodeWithHashArms() throws Exception {
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        MainActivity main = loggedIn(panel);

        main.selectView(AppView.KEYPAD);
        waitFor(() -> main.findViewById(R.id.keypad_display_M1) != null);
        TextView lineA = main.findViewById(R.id.keypad_display_M1), lineB = main.findViewById(R.id.keypad_display_M2);
        waitFor(() -> lineA.getText().toString().trim().equals("Disarmed"));

        press(main.getWindow().getDecorView(), R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key_hash);
        waitFor(() -> lineA.getText().toString().trim().equals("Armed"));
        assertEquals("Owner", lineB.getText().toString().trim());
    }
}
