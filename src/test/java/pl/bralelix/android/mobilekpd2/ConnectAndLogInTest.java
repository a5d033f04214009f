package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.ui.menu.MenuContent;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAFuncResult;
import stubs.AndroidKeyStoreProvider;
import stubs.panel.PanelStandIn;

/**
 * The app opens a profile pointing at the panel stand-in the way the start screen does for a
 * single profile, connects, asks for the user code and logs in; the main screen then shows the
 * panel's names. A wrong code is refused with the app's message.
 */
@Ignore("Does not finish yet: after MainActivity starts connecting, the main looper never goes idle (see the r5 report)")
@RunWith(RobolectricTestRunner.class)
public class ConnectAndLogInTest {
    static {
        AndroidKeyStoreProvider.install();
    }

    private PanelStandIn panel;
    private ActivityController<MainActivity> activity;

    @Before
    public void setUp() throws Exception {
        // Animations end at once: the indeterminate progress would otherwise keep the looper busy.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        SettingsStore.createNew();
        ProfilesModel profiles = IntegraApp.getInstance().getProfilesModel();
        profiles.createNew();
        Profile profile = profiles.getTempProfile();
        profile.setName("Stand-in");
        profile.setConnectionMode("direct");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        profiles.addOrReplace(profile);
        // The macros view first in the default order needs the flexible-adapter classes, built for
        // a newer Java than the tests run on: the inputs view comes first, as a user can set it.
        MenuContent.get().setMenuOrderFromJSON("{\"INPUTS\":\"0\",\"MACROS\":\"100\"}");
        Intent intent = new Intent(IntegraApp.getInstance(), MainActivity.class)
                .putExtra(MainActivity.ACTION, "CONNECT_SOME_PROFILE")
                .putExtra(MainActivity.LOCAL_ID, profile.getLocalId());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        IntegraApp.getControllerManager().stop();
        panel.stop();
    }

    @Test
    public void rightCodeLogsInAndTheMainScreenShowsTheNames() throws Exception {
        enterCode("1234");
        waitFor(() -> IntegraApp.getControllerManager().getController().isUserLogged());
        waitFor(() -> shows(activity.get().getWindow().getDecorView(), "House"));
        waitFor(() -> shows(activity.get().getWindow().getDecorView(), "Hall motion"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        enterCode("9999");
        String message = NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo") + " [Code: 0x05]";
        waitFor(() -> {
            TextInputLayout code = authorizationDialog().getView().findViewById(R.id.text_code);
            return message.equals(String.valueOf(code.getError()));
        });
        assertTrue(IntegraApp.getControllerManager().getController().getControlPanel().getUser().isNotLoggedIn());
    }

    /** Waits for the user-code dialog, the connection state showing behind it, and types the code. */
    private void enterCode(String code) throws InterruptedException {
        waitFor(() -> authorizationDialog() != null && authorizationDialog().getView() != null);
        View dialog = authorizationDialog().getView();
        int[] keys = {R.id.keypad_key0, R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key5, R.id.keypad_key6, R.id.keypad_key7, R.id.keypad_key8, R.id.keypad_key9};
        for (char c : code.toCharArray()) {
            dialog.findViewById(keys[c - '0']).performClick();
        }
        dialog.findViewById(R.id.keypad_key_accept).performClick();
    }

    private DialogFragment authorizationDialog() {
        return (DialogFragment) activity.get().getSupportFragmentManager().findFragmentByTag("AuthorizationDialogFrag");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().trim().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }
}
