package pl.bralelix.android.mobilekpd2.fragments;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Ignore;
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
public class InfoFragmentTest {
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

    @Ignore("the screen shown on connecting fails to build here: flexible-adapter 5.1.0 is Java 21 bytecode, and"
            + " fragment_keypad names ui.keypad.macros.MacrosLayout, which is kept out of the build")
    @Test
    public void infoShowsThePanelTypeAndVersions() throws Exception {
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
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
        SettingsTest.waitFor(() -> codeDialog(main) != null && codeDialog(main).getView() != null);
        View keypad = codeDialog(main).getView();
        for (int key : new int[]{R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4}) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.keypad_key_accept).performClick();
        SettingsTest.waitFor(() -> IntegraApp.getControllerManager().getController().isUserLogged());

        main.selectView(AppView.INFO);
        SettingsTest.waitFor(() -> SettingsTest.texts(main.getWindow().getDecorView()).contains("1.21 2023-01-15"));
        String shown = SettingsTest.texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("INTEGRA 32") && shown.contains("2.12"));
    }

    private static DialogFragment codeDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AuthorizationDialogFrag");
    }
}
