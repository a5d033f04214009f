package pl.bralelix.android.mobilekpd2.timers;

import static org.junit.Assert.assertTrue;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.time.LocalTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.views.TimeRangePicker;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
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
    public void showsWritesAndReadsBackATime() throws Exception {
        app.main.selectView(AppView.TIMERS);
        waitFor(() -> shown().contains("Garden lights|"));
        openTimer();
        assertTrue(shown(), shown().contains("07:30 - 22:00|"));

        app.fragment("TimerDialogFragment").getView().findViewById(R.id.monday).performClick();
        waitFor(() -> editor() != null && editor().getView() != null);
        View editor = editor().getView();
        ((TimeRangePicker) editor.findViewById(R.id.timeRangePicker)).setTime(LocalTime.of(6, 15), LocalTime.of(22, 0));
        editor.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> shown().contains("06:15 - 22:00|"));

        app.fragment("TimerDialogFragment").getView().findViewById(R.id.bt_close).performClick();
        waitFor(() -> app.fragment("TimerDialogFragment") == null);
        openTimer(); // read from the panel anew
        assertTrue(shown(), shown().contains("06:15 - 22:00|"));
    }

    private void openTimer() throws Exception {
        app.click("Garden lights");
        waitFor(() -> app.fragment("TimerDialogFragment") != null && shown().contains(" - 22:00|"));
    }

    private Fragment editor() {
        return app.fragment("TimerEditorDialogFragment");
    }

    /** The texts of the activity and of the timer dialog. */
    private String shown() {
        Fragment d = app.fragment("TimerDialogFragment");
        return app.shown() + (d == null || d.getView() == null ? "" : SettingsTest.texts(d.getView()));
    }
}
