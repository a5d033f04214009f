package pl.bralelix.android.mobilekpd2.timers;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import java.time.LocalTime;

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
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.users.UsersTest;
import pl.bralelix.android.mobilekpd2.views.TimeRangePicker;
import stubs.panel.PanelStandIn;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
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
    public void showsWritesAndReadsBackATime() throws Exception {
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        MainActivity main = UsersTest.logIn(panel);
        main.selectView(AppView.TIMERS);
        waitFor(() -> shown(main).contains("Garden lights|"));
        openTimer(main);
        assertTrue(shown(main), shown(main).contains("07:30 - 22:00|"));

        dialog(main, "TimerDialogFragment").getView().findViewById(R.id.monday).performClick();
        waitFor(() -> editor(main) != null && editor(main).getView() != null);
        View editor = editor(main).getView();
        ((TimeRangePicker) editor.findViewById(R.id.timeRangePicker)).setTime(LocalTime.of(6, 15), LocalTime.of(22, 0));
        editor.findViewById(R.id.bt_ok).performClick();
        waitFor(() -> shown(main).contains("06:15 - 22:00|"));

        dialog(main, "TimerDialogFragment").getView().findViewById(R.id.bt_close).performClick();
        waitFor(() -> dialog(main, "TimerDialogFragment") == null);
        openTimer(main); // read from the panel anew
        assertTrue(shown(main), shown(main).contains("06:15 - 22:00|"));
    }

    private static void openTimer(MainActivity main) throws Exception {
        clickText(main.getWindow().getDecorView(), "Garden lights");
        waitFor(() -> dialog(main, "TimerDialogFragment") != null && shown(main).contains(" - 22:00|"));
    }

    private static boolean clickText(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p.performClick();
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static Fragment dialog(MainActivity main, String tag) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            Fragment d = f.getChildFragmentManager().findFragmentByTag(tag);
            if (d != null) return d;
        }
        return null;
    }

    private static Fragment editor(MainActivity main) {
        Fragment d = dialog(main, "TimerDialogFragment");
        return d == null ? null : d.getChildFragmentManager().findFragmentByTag("TimerEditorDialogFragment");
    }

    /** Polls with the clock running (the screens' progress animations keep a plain idle() busy). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the activity and of the timer dialog. */
    private static String shown(MainActivity main) {
        Fragment d = dialog(main, "TimerDialogFragment");
        return SettingsTest.texts(main.getWindow().getDecorView()) + (d == null || d.getView() == null ? "" : SettingsTest.texts(d.getView()));
    }
}
