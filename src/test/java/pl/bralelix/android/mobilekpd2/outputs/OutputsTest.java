/*
 * Exercises the outputs screen of a logged-in session against the panel: it lists outputs and
 * their states, switches them, drives a roller pair and sets a thermostat, and covers the
 * mono-output shortcut through a relay. A session starts before each test and stops after it. The
 * helpers find a list row by its shown label, read the drawable the row shows as its state, switch
 * the ViewPager2 whose adapter is OutputsTabsAdapter, and open the thermostat picker dialog. Most
 * tests open Outputs only after the first download has finished.
 */
package pl.bralelix.android.mobilekpd2.outputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.shortcuts.ShortcutMonoOutputsActivity;
import pl.bralelix.satellites.ServerProfileTest;
import stubs.relay.RelayStandIn;

/** The outputs screen against the panel stand-in: listing, switching, rollers, thermostats; the mono-output shortcut. */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {
    /**
     * The session, created in logIn and stopped in endProcess.
     */
    private LoggedIn app;

    @Before
    public void logIn() throws Exception {
        app = LoggedIn.start();
    }

    @After
    public void endProcess() {
        app.stop();
    }

    /** Opens Outputs once the first download (names, then states) is over, as a user does. */
    private void openOutputs() throws Exception {
        // The wait also requires zone 9 to have an available temperature, so the thermostat rows
        // have their data when the screen opens.
        waitFor(() -> IntegraApp.getControllerManager().getController().getSystemRefresher().getStateManager().isDoneOutputs()
                && IntegraApp.getControllerManager().getController().getControlPanel().getZones().getByNumber(9).getTempValue().isAvailable());
        app.main.selectView(AppView.OUTPUTS);
    }

    @Test
    public void outputsAreListedAndSwitched() throws Exception {
        openOutputs();
        waitFor(() -> row("Garden lights") != null && row("Gate") != null);
        // The initial states come from the panel: Garden lights on, Gate off.
        assertEquals(R.drawable.switch_on_multicolor_2, state("Garden lights"));
        assertEquals(R.drawable.switch_off_multicolor_2, state("Gate"));
        row("Gate").findViewById(R.id.image1).performClick();
        // The test waits until both the panel and the row agree: output 3 on and the row's
        // drawable switched to on.
        waitFor(() -> app.panel.isOutputOn(3) && state("Gate") == R.drawable.switch_on_multicolor_2);
        tab(3);
        waitFor(() -> row("Siren") != null);
        // The output on tab 3 is shown with a different drawable from the switches.
        assertEquals(R.drawable.off_circle_multicolor, state("Siren"));
    }

    @Test
    public void rollerGoesUpThenDown() throws Exception {
        openOutputs();
        tab(1);
        waitFor(() -> row("Blinds up") != null);
        // Tapping the row reveals its buttons. button1 must leave output 4 on and 5 off, and
        // button2 the reverse.
        row("Blinds up").performClick();
        LoggedIn.near(row("Blinds up"), R.id.button1).performClick();
        waitFor(() -> app.panel.isOutputOn(4) && !app.panel.isOutputOn(5));
        LoggedIn.near(row("Blinds up"), R.id.button2).performClick();
        waitFor(() -> app.panel.isOutputOn(5) && !app.panel.isOutputOn(4));
    }

    @Test
    public void thermostatTemperatureIsSetAndReadBack() throws Exception {
        openOutputs();
        tab(2);
        waitFor(() -> row("Heating") != null && row("Living room") != null);
        assertTrue(SettingsTest.texts(row("Living room")).contains("21.5"));
        assertTrue(SettingsTest.texts(row("Heating")).contains("21.5")); // the temperature of the zone the thermostat reads
        View picker = openPicker();
        NumberPicker wheel = picker.findViewById(R.id.numberPicker);
        waitFor(() -> { // the user turns the wheel to 22 degrees once it has settled
            // setValue does not call the value-change listener, so the test calls it by hand (101
            // to 105). It repeats this until the temperature button shows "22", in case the picker
            // resets the wheel while it loads.
            wheel.setValue(105);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 101, 105);
            return SettingsTest.texts(picker.findViewById(R.id.temp1Button)).contains("22");
        });
        picker.findViewById(R.id.bt_ok).performClick();
        // The dialog must close and thermostat 6's first setting on the panel must become 22.
        waitFor(() -> app.fragment("ThermostatPickerDialogFragment") == null && app.panel.getPanel().thermostatSettings(6)[0] == 22f);
        // Opening the picker again must read 22 back.
        assertTrue(SettingsTest.texts(openPicker().findViewById(R.id.temp1Button)).contains("22"));
    }

    @Test
    public void outputsOpenedDuringTheDownloadListTheOutputsOnceItEnds() throws Exception {
        app.main.selectView(AppView.OUTPUTS); // at once after logging in, while the names download runs
        waitFor(() -> row("Garden lights") != null && row("Gate") != null);
    }

    @Test
    public void monoOutputShortcutTurnsTheOutputOn() throws Exception {
        // The shortcut connects through a relay found by device and secret id, not to the panel's
        // address.
        RelayStandIn relay = ServerProfileTest.startRelay(app.panel);
        try {
            // The extras name output 3 and a time of 5000 ms; the test only checks that output 3
            // turns on.
            Intent intent = new Intent().putExtra("device_id", ServerProfileTest.MAC).putExtra("secret_id", ServerProfileTest.ID)
                    .putExtra("key", "1234").putExtra("user_code", "1234").putExtra("device_name", "Stand-in")
                    .putExtra("name", "Gate").putExtra("outputs", new int[]{3}).putExtra("timems", 5000);
            Robolectric.buildActivity(ShortcutMonoOutputsActivity.class, intent).setup().get()
                    .findViewById(R.id.buttonToggleOn).performClick();
            waitFor(() -> app.panel.isOutputOn(3));
        } finally {
            // The relay is stopped even when the wait fails.
            relay.stop();
        }
    }

    /** Opens the thermostat's picker, once it shows the temperature of the zone it reads. */
    private View openPicker() throws InterruptedException {
        row("Heating").performClick();
        // The dialog fragment may exist before its view, and the view before it shows the zone's
        // 21.5, so all three conditions are polled.
        waitFor(() -> app.fragment("ThermostatPickerDialogFragment") != null
                && app.fragment("ThermostatPickerDialogFragment").getView() != null
                && SettingsTest.texts(app.fragment("ThermostatPickerDialogFragment").getView()).contains("21.5"));
        return app.fragment("ThermostatPickerDialogFragment").getView();
    }

    private void tab(int position) throws InterruptedException {
        // The tabs' pager exists only once the outputs fragment is built, so the test waits for
        // it. Passing false to setCurrentItem jumps without a scroll animation.
        waitFor(() -> LoggedIn.find(app.main.getWindow().getDecorView(), v -> v instanceof ViewPager2
                && ((ViewPager2) v).getAdapter() instanceof OutputsTabsAdapter) != null);
        ((ViewPager2) LoggedIn.find(app.main.getWindow().getDecorView(), v -> v instanceof ViewPager2
                && ((ViewPager2) v).getAdapter() instanceof OutputsTabsAdapter)).setCurrentItem(position, false);
    }

    /** The shown list row whose label is the given name. */
    private View row(String name) {
        // Only shown labels count, so rows of hidden tabs do not match; the walk then climbs from
        // the label to its row's mainLayout.
        View label = LoggedIn.find(app.main.getWindow().getDecorView(), v -> v.getId() == R.id.label && v.isShown()
                && name.equals(((TextView) v).getText().toString()));
        while (label != null && label.getId() != R.id.mainLayout) label = (View) label.getParent();
        return label;
    }

    /** The drawable resource the row shows as the output's state. */
    private int state(String name) {
        // Returning 0 when no row exists keeps the callers' waits polling instead of failing.
        if (row(name) == null) return 0; // rows are bound anew as the states come in
        TextView image = row(name).findViewById(R.id.image1);
        // Compound drawables come in the order left, top, right, bottom, so index 2 is the one
        // drawn after the text.
        return shadowOf(image.getCompoundDrawables()[2]).getCreatedFromResId();
    }

}
