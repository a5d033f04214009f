package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.integra.refresher.ISystemRefresher;
import stubs.panel.PanelStandIn;

/** Test helper: the app started at the splash with one profile for a panel stand-in, logged in with code 1234. */
public final class LoggedIn {
    public final PanelStandIn panel;
    public final MainActivity main;

    private static LoggedIn last;

    private LoggedIn(PanelStandIn panel, MainActivity main) {
        last = this;
        this.panel = panel;
        this.main = main;
    }

    /** Sets up the stored profile further, with the panel stand-in it points at. */
    public interface SetUp {
        void setUp(Profile profile, PanelStandIn panel) throws Exception;
    }

    public static LoggedIn start() throws Exception {
        return start((profile, panel) -> { });
    }

    public static LoggedIn start(SetUp setUp) throws Exception {
        LoggedIn app = connect(setUp);
        app.enterCode("1234");
        waitFor(() -> IntegraApp.getControllerManager().getController().isUserLogged());
        return app;
    }

    /** Starts the app connected to a new stand-in, up to the code dialog once the panel's version is read. */
    public static LoggedIn connect() throws Exception {
        return connect((profile, panel) -> { });
    }

    public static LoggedIn connect(SetUp setUp) throws Exception {
        last = null;
        stubs.AndroidKeyStoreProvider.install();
        stubs.PlayServices.install();
        // The events lists are kept for the process (per user and filter); each stand-in has a log of its own.
        Object cache = pl.bralelix.integra.model.CAEvents.CACHE;
        java.lang.reflect.Field table = cache.getClass().getDeclaredField("table");
        table.setAccessible(true);
        ((java.util.Map<?, ?>) table.get(cache)).clear();
        // The screens' endless progress animations: frames wait for the clock instead of moving it.
        ShadowChoreographer.setPaused(true);
        PanelStandIn panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        ProfilesModel model = IntegraApp.getInstance().getProfilesModel();
        model.createNew();
        Profile profile = model.getTempProfile();
        profile.setName("Stand-in");
        profile.setConnectionMode("direct");
        profile.setHost("127.0.0.1");
        profile.setPort(panel.getPort());
        profile.setKey("1234");
        setUp.setUp(profile, panel);
        model.addOrReplace(profile);
        model.save();

        MainActivity main = (MainActivity) SettingsTest.start();
        waitFor(() -> codeDialog(main) != null && codeDialog(main).getView() != null);
        // the code is taken once the panel's version is known (LoginAction refuses it before)
        waitFor(() -> IntegraApp.getControllerManager().getController().getControlPanel().getVersion() != 0);
        return new LoggedIn(panel, main);
    }

    /** Types the code on the code dialog's keypad and accepts it (the main screen's, or one a screen opened). */
    public void enterCode(String code) {
        View keypad = fragment("AuthorizationDialogFrag").getView();
        int[] keys = {R.id.keypad_key0, R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3, R.id.keypad_key4,
                R.id.keypad_key5, R.id.keypad_key6, R.id.keypad_key7, R.id.keypad_key8, R.id.keypad_key9};
        for (char c : code.toCharArray()) press(keypad, keys[c - '0']);
        press(keypad, R.id.keypad_key_accept);
    }

    /** Ends the app's process: the connection, the stand-in and the process-wide stores. */
    public void stop() {
        var controller = IntegraApp.getControllerManager().getController();
        Thread connection = controller == null ? null : controller.getEthmThread();
        var refresher = controller == null ? null : controller.getSystemRefresher();
        IntegraApp.getControllerManager().stop();
        end(connection, refresher);
        panel.stop();
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    /** Waits for a stopped connection's threads to end, so nothing of them reaches the next test's screens. */
    public static void end(Thread connection, ISystemRefresher refresher) {
        try {
            if (connection != null) connection.join(10000);
            // the refresher starts over after the task the stop broke off, then waits for a login: interrupted till it ends
            for (int i = 0; refresher != null && refresher.isAlive() && i < 100; i++) {
                refresher.interrupt();
                refresher.join(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static DialogFragment codeDialog(MainActivity main) {
        return (DialogFragment) fragment(main.getSupportFragmentManager(), "AuthorizationDialogFrag");
    }

    /** Runs the main looper with its clock going until the condition holds (up to 60 s: the connect reads and the macro download come first). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out; shown: " + (last == null ? "(logging in) " + connection()
                    : last.shown()), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static String connection() {
        var c = IntegraApp.getControllerManager().getController();
        if (c == null || c.getEthmThread() == null || c.getEthmThread().getInfoState() == null) return String.valueOf(c);
        return c.getEthmThread().getInfoState().getState() + ", version " + c.getControlPanel().getVersion()
                + ", logged " + c.isUserLogged();
    }

    public static void press(View root, int... keys) {
        for (int key : keys) root.findViewById(key).performClick();
    }

    /** The first view, this one or one below it, that passes the test. */
    public static View find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The shown text view with this text. */
    public static View find(View view, String text) {
        return find(view, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().trim().equals(text));
    }

    /** The view with this id around the given one (other tabs and screens have their own). */
    public static View near(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** Waits for the text to show, and clicks the nearest clickable view around it. */
    public void click(String text) throws InterruptedException {
        waitFor(() -> find(main.getWindow().getDecorView(), text) != null);
        View v = find(main.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners() && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** A fragment with this tag in the activity or in one of its fragments (dialogs opened by a screen). */
    public androidx.fragment.app.Fragment fragment(String tag) {
        return fragment(main.getSupportFragmentManager(), tag);
    }

    private static androidx.fragment.app.Fragment fragment(androidx.fragment.app.FragmentManager manager, String tag) {
        androidx.fragment.app.Fragment found = manager.findFragmentByTag(tag);
        for (androidx.fragment.app.Fragment f : manager.getFragments()) {
            if (found == null) found = fragment(f.getChildFragmentManager(), tag);
        }
        return found;
    }

    public String shown() {
        return SettingsTest.texts(main.getWindow().getDecorView());
    }
}
