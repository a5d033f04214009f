package pl.bralelix.android.mobilekpd2.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
public class UsersTest {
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

    @Ignore("Does not finish yet: after login and selectView the main looper never goes idle (an animation frame"
            + " re-posts at the same instant, so idle() and idleFor() both spin), as in the r5 report")
    @Test
    public void listsCreatesAndRefusesUsers() throws Exception {
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        MainActivity main = logIn(panel);
        main.selectView(AppView.USERS);
        waitFor(() -> shown(main).contains("Guest|"));
        assertTrue(shown(main).contains("Owner|"));

        createUser(main, "4321");
        waitFor(() -> shown(main).contains("User 3|"));
        assertEquals("The user has been created", ShadowToast.getTextOfLatestToast());

        createUser(main, "5678"); // Guest's code
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Wrong code"));
        assertTrue(!shown(main).contains("User 4|"));
    }

    /** Opens the new-user editor with the button, types the code and saves. */
    private static void createUser(MainActivity main, String code) throws Exception {
        main.findViewById(R.id.fab).performClick();
        waitFor(() -> editor(main) != null && editor(main).getView() != null);
        View editor = editor(main).getView();
        editor.findViewById(R.id.userPassword).performClick();
        androidx.appcompat.app.AlertDialog input = (androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        editText(input.getWindow().getDecorView()).setText(code);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        editor.findViewById(R.id.bt_save).performClick();
        waitFor(() -> editor(main) == null);
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static Fragment editor(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            Fragment e = f.getChildFragmentManager().findFragmentByTag("UserEditorDialogFragment");
            if (e != null) return e;
        }
        return null;
    }

    /** Polls with the clock running (the screens' progress animations keep a plain idle() busy). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String shown(MainActivity main) {
        return SettingsTest.texts(main.getWindow().getDecorView());
    }

    /** Connects to the stand-in with a new profile and logs in with code 1234 on the code dialog's keypad. */
    public static MainActivity logIn(PanelStandIn panel) throws Exception {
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
        return main;
    }

    private static DialogFragment codeDialog(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AuthorizationDialogFrag");
    }
}
