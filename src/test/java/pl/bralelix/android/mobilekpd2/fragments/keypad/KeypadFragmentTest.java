package pl.bralelix.android.mobilekpd2.fragments.keypad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.bralelix.android.mobilekpd2.LoggedIn.press;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private LoggedIn app;

    @Before
    public void logIn() throws Exception {
        app = LoggedIn.start();
    }

    @After
    public void endProcess() {
        app.stop();
    }

    @Test
    public void keypadShowsThePanelsDisplayAndCodeWithHashArms() throws Exception {
        app.main.selectView(AppView.KEYPAD);
        waitFor(() -> app.main.findViewById(R.id.keypad_display_M1) != null);
        TextView lineA = app.main.findViewById(R.id.keypad_display_M1), lineB = app.main.findViewById(R.id.keypad_display_M2);
        waitFor(() -> lineA.getText().toString().trim().equals("Disarmed"));

        press(app.main.getWindow().getDecorView(), R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key_hash);
        waitFor(() -> lineA.getText().toString().trim().equals("Armed"));
        assertEquals("Owner", lineB.getText().toString().trim());
    }

    @Test
    public void keypadLeftByDisconnectingIsNotReachedByTheNextConnection() throws Exception {
        app.main.selectView(AppView.KEYPAD);
        waitFor(() -> app.main.findViewById(R.id.keypad_display_M1) != null);
        TextView lineA = app.main.findViewById(R.id.keypad_display_M1);
        waitFor(() -> lineA.getText().toString().trim().equals("Disarmed"));
        int profile = IntegraApp.getControllerManager().getController().getProfile().getLocalId();
        shadowOf(app.main).clickMenuItem(android.R.id.home); // the toolbar's disconnect
        waitFor(() -> app.main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SystemsFragment);
        // as the systems list does; the new controller shows its connecting state at once
        IntegraApp.getControllerManager().startConnecting(profile);
        assertEquals("Disarmed", lineA.getText().toString().trim());
    }

    @Test
    public void mainScreensArmLedLightsOnceArmedFromTheKeypad() throws Exception {
        ImageView arm = app.main.findViewById(R.id.ledArm);
        app.main.selectView(AppView.KEYPAD);
        waitFor(() -> app.main.findViewById(R.id.keypad_key_hash) != null && led(arm) == R.drawable.ic_arm_off);
        press(app.main.getWindow().getDecorView(), R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key_hash);
        waitFor(() -> led(arm) == R.drawable.ic_arm);
    }

    @Test
    public void keypadTabShowsTheLedsInsteadOfTheToolbarsDisplayLines() throws Exception {
        TextView lineA = app.main.findViewById(R.id.toolbar_display_M1);
        View leds = app.main.findViewById(R.id.leds);
        waitFor(() -> lineA.getText().toString().trim().equals("Disarmed"));
        app.click("Keypad");
        waitFor(() -> lineA.getText().toString().trim().isEmpty() && leds.isShown() && leds.getTranslationY() == 0);
    }

    /** The drawable resource the LED shows. */
    private static int led(ImageView led) {
        return led.getDrawable() == null ? 0 : shadowOf(led.getDrawable()).getCreatedFromResId();
    }
}
