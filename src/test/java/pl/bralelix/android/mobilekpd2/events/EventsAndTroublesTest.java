package pl.bralelix.android.mobilekpd2.events;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.integra.model.CAEvent;

/** The events log (newest first, narrowed by a partition filter) and the troubles list against the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndTroublesTest {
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
    public void eventsAreListedNewestFirstAndAPartitionFilterNarrowsThem() throws Exception {
        app.main.selectView(AppView.EVENTS);
        waitFor(() -> events().contains("Panel started"));
        String shown = events();
        assertTrue(shown, 0 <= shown.indexOf("Disarmed|") && shown.indexOf("Disarmed|") < shown.indexOf("|Armed|")
                && shown.indexOf("|Armed|") < shown.indexOf("|Panel started|"));
        assertTrue(shown, shown.contains("House"));

        shadowOf(app.main).clickMenuItem(R.id.filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TabLayout tabs = (TabLayout) LoggedIn.find(dialog.getWindow().getDecorView(), TabLayout.class::isInstance);
        tabs.getTabAt(1).select();
        RecyclerView partitions = (RecyclerView) LoggedIn.find(tabs.getRootView(), RecyclerView.class::isInstance);
        partitions.measure(0, 0);
        partitions.layout(0, 0, 1000, 2000);
        for (int i = 0; i < partitions.getChildCount(); i++) {
            if (SettingsTest.texts(partitions.getChildAt(i)).contains("Garage")) partitions.getChildAt(i).performClick();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> events().contains("Panel started") && !events().contains("Armed"));
    }

    @Test
    public void showingTheLastRowLoadsOlderEventsUntilTheLogsEnd() throws Exception {
        app.main.selectView(AppView.EVENTS);
        ListView list = app.main.findViewById(R.id.ptrListView);
        waitFor(() -> items(list).contains("Panel started|"));
        String firstPage = items(list);
        assertFalse(firstPage, firstPage.contains("Trouble mem. clr") || firstPage.contains("End of event history"));

        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return SettingsTest.texts(list).contains("End of event history");
        });
        assertTrue(items(list), items(list).contains("|Output on|Trouble mem. clr|"));
    }

    @Test
    public void troublesAreListed() throws Exception {
        app.main.selectView(AppView.TROUBLES);
        waitFor(() -> app.shown().contains("AC power loss"));
        assertTrue(app.shown().contains("Battery low"));
    }

    /** The texts of the events list's rows, laid out as the screen shows them. */
    private String events() {
        ListView list = app.main.findViewById(R.id.ptrListView);
        if (list == null || list.getVisibility() != View.VISIBLE) return "";
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return SettingsTest.texts(list);
    }

    /** The texts of all the events list's items, shown or not. */
    private static String items(ListView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) texts.append(((CAEvent) list.getItemAtPosition(i)).getText().trim()).append('|');
        return texts.toString();
    }

}
