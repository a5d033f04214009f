package pl.bralelix.android.mobilekpd2.outputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.shortcuts.ShortcutMonoOutputsActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.satellites.ServerProfileTest;
import stubs.panel.PanelStandIn;
import stubs.relay.RelayStandIn;

/** The outputs screen against the panel stand-in: listing, switching, rollers, thermostats; the mono-output shortcut. */
@RunWith(RobolectricTestRunner.class)
public class OutputsTest {
    private PanelStandIn panel;
    private MainActivity main;

    @BeforeClass
    public static void keyStore() {
        stubs.AndroidKeyStoreProvider.install();
    }

    @Before
    public void startPanel() throws Exception {
        // frames follow the clock: an endless progress animation on the main screen would keep idle() busy
        ShadowChoreographer.setPaused(true);
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
    }

    /** Connects to the stand-in's single profile, logs in as 1234 and opens Outputs. */
    private void openOutputs() throws Exception {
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

        main = (MainActivity) SettingsTest.start();
        waitFor(() -> dialog("AuthorizationDialogFrag") != null && dialog("AuthorizationDialogFrag").getView() != null
                && IntegraApp.getControllerManager().getController().getControlPanel().getVersion() != 0);
        View keypad = dialog("AuthorizationDialogFrag").getView();
        for (int key : new int[]{R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4}) {
            keypad.findViewById(key).performClick();
        }
        keypad.findViewById(R.id.keypad_key_accept).performClick();
        waitFor(() -> IntegraApp.getControllerManager().getController().isUserLogged());
        // as a user does: Outputs opened once the first download (names, then states) is over
        waitFor(() -> IntegraApp.getControllerManager().getController().getSystemRefresher().getStateManager().isDoneOutputs()
                && IntegraApp.getControllerManager().getController().getControlPanel().getZones().getByNumber(9).getTempValue().isAvailable());
        main.selectView(AppView.OUTPUTS);
    }

    @After
    public void endProcess() {
        IntegraApp.getControllerManager().stop();
        panel.stop();
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    @Test
    public void tabsListTheOutputsByNameAndState() throws Exception {
        openOutputs();
        waitFor(() -> row("Garden lights") != null && row("Gate") != null);
        assertEquals(R.drawable.switch_on_multicolor_2, state("Garden lights"));
        assertEquals(R.drawable.switch_off_multicolor_2, state("Gate"));
        tab(3);
        waitFor(() -> row("Siren") != null);
        assertEquals(R.drawable.off_circle_multicolor, state("Siren"));
    }

    @Test
    public void switchingAnOutputChangesThePanelAndTheScreen() throws Exception {
        openOutputs();
        waitFor(() -> row("Gate") != null);
        row("Gate").findViewById(R.id.image1).performClick();
        waitFor(() -> panel.isOutputOn(3) && state("Gate") == R.drawable.switch_on_multicolor_2);
    }

    @Test
    public void rollerGoesUpThenDown() throws Exception {
        openOutputs();
        tab(1);
        waitFor(() -> row("Blinds up") != null);
        row("Blinds up").performClick();
        near(row("Blinds up"), R.id.button1).performClick();
        waitFor(() -> panel.isOutputOn(4) && !panel.isOutputOn(5));
        near(row("Blinds up"), R.id.button2).performClick();
        waitFor(() -> panel.isOutputOn(5) && !panel.isOutputOn(4));
    }

    @Test
    public void thermostatTemperatureIsSetAndReadBack() throws Exception {
        openOutputs();
        tab(2);
        waitFor(() -> row("Heating") != null && row("Living room") != null);
        assertTrue(texts(row("Living room")), texts(row("Living room")).contains("21.5"));
        View picker = openPicker();
        assertTrue(texts(picker.findViewById(R.id.temp1Button)).contains("20"));
        NumberPicker wheel = picker.findViewById(R.id.numberPicker);
        waitFor(() -> { // the user turns the wheel to 22 degrees once it has settled
            wheel.setValue(105);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 101, 105);
            return texts(picker.findViewById(R.id.temp1Button)).contains("22");
        });
        picker.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> dialog("ThermostatPickerDialogFragment") == null && panel.getPanel().thermostatSettings(6)[0] == 22f);
        assertTrue(texts(openPicker().findViewById(R.id.temp1Button)).contains("22"));
    }

    @Test
    public void monoOutputShortcutTurnsTheOutputOn() throws Exception {
        RelayStandIn relay = ServerProfileTest.startRelay(panel);
        try {
            Intent intent = new Intent().putExtra("device_id", ServerProfileTest.MAC).putExtra("secret_id", ServerProfileTest.ID)
                    .putExtra("key", "1234").putExtra("user_code", "1234").putExtra("device_name", "Stand-in")
                    .putExtra("name", "Gate").putExtra("outputs", new int[]{3}).putExtra("timems", 5000);
            Robolectric.buildActivity(ShortcutMonoOutputsActivity.class, intent).setup().get()
                    .findViewById(R.id.buttonToggleOn).performClick();
            waitFor(() -> panel.isOutputOn(3));
        } finally {
            relay.stop();
        }
    }

    private View openPicker() throws InterruptedException {
        row("Heating").performClick();
        waitFor(() -> dialog("ThermostatPickerDialogFragment") != null
                && dialog("ThermostatPickerDialogFragment").getView() != null
                && texts(dialog("ThermostatPickerDialogFragment").getView()).contains("21.5")); // the zone it reads
        return dialog("ThermostatPickerDialogFragment").getView();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(main == null ? "" : texts(main.getWindow().getDecorView()), condition.getAsBoolean());
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void tab(int position) throws InterruptedException {
        waitFor(() -> outputsPager() != null);
        outputsPager().setCurrentItem(position, false);
    }

    private ViewPager2 outputsPager() {
        return (ViewPager2) find(main.getWindow().getDecorView(), v -> v instanceof ViewPager2
                && ((ViewPager2) v).getAdapter() instanceof OutputsTabsAdapter);
    }

    /** The view with this id on the same screen as the given one. */
    private static View near(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The shown list row whose label is the given name. */
    private View row(String name) {
        View label = find(main.getWindow().getDecorView(), v -> v.getId() == R.id.label && v.isShown()
                && name.equals(((TextView) v).getText().toString()));
        while (label != null && label.getId() != R.id.mainLayout) label = (View) label.getParent();
        return label;
    }

    /** The drawable resource the row shows as the output's state. */
    private int state(String name) {
        TextView image = row(name).findViewById(R.id.image1);
        return shadowOf(image.getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static String texts(View view) {
        return SettingsTest.texts(view);
    }

    private static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
