package pl.bralelix.android.mobilekpd2.inputs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.fragments.Help;
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment;

/** The Inputs tabs against the panel stand-in, logged in with code 1234. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp") // every row of the tabs laid out at once
public class InputsTest {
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
    public void partitionsShowTheirStatesArmClearAlarmDisarmAndTheirEvents() throws Exception {
        app.main.selectView(AppView.PARTITIONS);
        waitFor(() -> icon("House") != 0 && icon("Garage") != 0);
        assertEquals(R.drawable.lock_open_fill_multicolor, icon("House"));

        menu("House", R.id.action_partition_arm);
        waitFor(() -> icon("House") == R.drawable.lock_fill_multicolor);
        assertTrue(app.panel.isArmed(1));
        waitFor(() -> shadowOf(((ImageView) app.main.findViewById(R.id.ledArm)).getDrawable()).getCreatedFromResId() == R.drawable.ic_arm);
        assertEquals(R.drawable.lock_open_fill_multicolor, icon("Garage"));

        app.panel.setZoneViolation(1, true); // the front door opens while House is armed
        waitFor(() -> icon("House") == R.drawable.bell_fill_multicolor);
        menu("House", R.id.action_partition_clear_alarm);
        waitFor(() -> icon("House") == R.drawable.lock_fill_multicolor);

        menu("House", R.id.action_partition_disarm);
        waitFor(() -> icon("House") == R.drawable.lock_open_fill_multicolor);
        assertTrue(!app.panel.isArmed(1));

        LoggedIn.near(row("Garage"), R.id.eventsButton).performClick(); // Garage's events: none of House's arming
        waitFor(() -> app.shown().contains("|Panel started|"));
        assertTrue(app.shown(), !app.shown().contains("|Armed|"));
    }

    @Test
    public void aZoneViolatedRightAfterTwoDisarmsStaysViolated() throws Exception {
        app.main.selectView(AppView.PARTITIONS);
        waitFor(() -> icon("House") != 0 && IntegraApp.getControllerManager().getController().getSystemRefresher()
                .getStateManager().isDoneTroubles()); // troubles are read after the names and their cyclic read
        row("House").performClick();
        row("Garage").performClick();
        shadowOf(app.main).clickMenuItem(R.id.action_partition_arm);
        waitFor(() -> icon("House") == R.drawable.lock_fill_multicolor && icon("Garage") == R.drawable.lock_fill_multicolor);
        menu("House", R.id.action_partition_disarm);
        row("Garage").performClick(); // Garage in a second command given while the first runs: an events read meets it queued
        shadowOf(app.main).clickMenuItem(R.id.action_partition_disarm);
        waitFor(() -> icon("House") == R.drawable.lock_open_fill_multicolor && icon("Garage") == R.drawable.lock_open_fill_multicolor);

        app.main.selectView(AppView.ZONES);
        waitFor(() -> icon("Front door") == R.drawable.checkmark_circle_custom);
        app.panel.setZoneViolation(1, true);
        waitFor(() -> icon("Front door") == R.drawable.circle_fill_multicolor);
        long until = System.currentTimeMillis() + 5000; // an older full read parsed now would show it OK again
        waitFor(() -> System.currentTimeMillis() > until || icon("Front door") == R.drawable.checkmark_circle_custom);
        assertEquals(R.drawable.circle_fill_multicolor, icon("Front door"));
    }

    @Test
    public void zonesShowTheirStatesAndBypass() throws Exception {
        app.main.selectView(AppView.ZONES);
        waitFor(() -> icon("Kitchen window") == R.drawable.circle_fill_multicolor);
        for (String zone : new String[]{"Front door", "Hall motion", "Garage door", "Living room"}) {
            waitFor(() -> icon(zone) == R.drawable.checkmark_circle_custom);
        }

        row("Hall motion").performClick();
        View bypass = LoggedIn.near(row("Hall motion"), R.id.button2);
        waitFor(bypass::isShown);
        bypass.performClick();
        waitFor(() -> icon("Hall motion") == R.drawable.xmark_circle_badge_clock_multicolor);
        assertTrue(app.panel.isBypassed(2));
    }

    @Test
    public void disconnectingFromTheTabsShowsTheSystemsList() throws Exception {
        app.main.selectView(AppView.PARTITIONS);
        waitFor(() -> icon("House") != 0);
        shadowOf(app.main).clickMenuItem(android.R.id.home); // the toolbar's disconnect
        waitFor(() -> app.main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof SystemsFragment);
        waitFor(() -> LoggedIn.find(app.main.getWindow().getDecorView(), "Stand-in") != null);
    }

    @Test
    public void armActionArmsInTheModeItsTitleNames() throws Exception {
        app.main.selectView(AppView.PARTITIONS);
        waitFor(() -> icon("House") == R.drawable.lock_open_fill_multicolor);
        row("House").performClick();
        waitFor(() -> shadowOf(app.main).getOptionsMenu().findItem(R.id.action_partition_arm3) != null);
        CharSequence title = shadowOf(app.main).getOptionsMenu().findItem(R.id.action_partition_arm3).getTitle();
        int named = Help.getPartitionHelp().stream().filter(h -> app.main.getString(h.label).contentEquals(title))
                .findFirst().get().iconId; // the legend's icon for the mode the title names
        shadowOf(app.main).clickMenuItem(R.id.action_partition_arm3);
        waitFor(() -> icon("House") == named);
    }

    /** Once the previous command has ended (its end unselects every row), selects the named row and picks the menu item. */
    private void menu(String row, int item) throws Exception {
        PartitionsWithZonesAdapter adapter = (PartitionsWithZonesAdapter) ((RecyclerView) row(row).getParent()).getAdapter();
        waitFor(() -> adapter.getSelected().isEmpty());
        row(row).performClick();
        shadowOf(app.main).clickMenuItem(item);
    }

    /** The list row (partition or zone) whose name is shown as given. */
    private View row(String name) {
        View label = LoggedIn.find(app.main.getWindow().getDecorView(), name);
        while (label != null && !(label.getParent() instanceof RecyclerView)) label = (View) label.getParent();
        return label;
    }

    /** The state icon of the named row, as the drawable resource it was made from. */
    private int icon(String name) {
        View row = row(name);
        View image = row == null ? null : row.findViewById(R.id.image1);
        Drawable drawable = image instanceof ImageView ? ((ImageView) image).getDrawable()
                : image instanceof TextView ? ((TextView) image).getCompoundDrawables()[2] : null;
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }
}
