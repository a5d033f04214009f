/*
 * Robolectric tests that drive the app through its own screens (splash, systems list, settings,
 * login, profile editor) and check that settings, passwords and profiles survive a restart of the
 * app. Static helpers start the app at the splash, follow each started intent into the next
 * activity, open the settings list and back out of it again. A test prepares stored profiles,
 * starts the app, acts in Settings, quits, then starts again and asserts what the new run shows.
 * The stores live as long as the process, so the after-test hook closes the profiles model and
 * drops the settings store to give the next test a fresh start.
 */
package pl.bralelix.android.mobilekpd2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfileStore;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.login.LoginActivity;
import pl.bralelix.android.mobilekpd2.splash.SplashActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void keyStore() {
        // Installed once, before any test of the class runs, and not removed between tests.
        stubs.AndroidKeyStoreProvider.install();
    }

    /** The stores are process-wide singletons: each test ends as the app's process does. */
    @After
    public void endProcess() {
        // Closed first, so the next test's start reads profiles from storage instead of finding
        // them already loaded.
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    /** Starts the app at the splash and returns the activity it leads to. */
    public static Activity start() {
        // Granted before the splash is built, so its start does not meet a missing notification
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by one second so work the splash posted with a delay
        // runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next();
    }

    /** Starts the activity the app asked for last. */
    static Activity next() {
        // Idling first lets pending starts reach the queue; getNextStartedActivity then removes
        // the intent, so two calls in a row follow two successive starts.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails the test at once if nothing was started, instead of building from a null intent.
        assertNotNull(intent);
        Activity activity = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        // The built activity gets a second of looper time for its own delayed work before callers
        // inspect it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Only explicit intents carry a component, and every screen this test follows is
            // started that way; a missing class becomes an AssertionError, so callers need no
            // checked exception.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores profiles named as given through the app's profiles model. */
    public static void addProfiles(String... names) throws Exception {
        ProfilesModel model = IntegraApp.getInstance().getProfilesModel();
        // A fresh store is created when none is loaded, so profiles can be added at the very
        // beginning of a test.
        if (!model.isProfileStoreLoaded()) model.createNew();
        for (String name : names) {
            // Every name gets the same host, port and key; only the name differs.
            Profile p = model.getTempProfile();
            p.setName(name);
            p.setHost("127.0.0.1");
            p.setPort(7094);
            p.setKey("1234");
            model.addOrReplace(p);
        }
        // Saved once, after every add, so the profiles are in storage before start() reads them.
        model.save();
    }

    /** Opens Settings from the systems screen's toolbar and lays out its list. */
    static RecyclerView openSettings(Activity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler);
        // Without a measure and a layout the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition returns null; 3000 pixels of height leave room for rows
        // 0 to 4.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Backs out of Settings and the systems screen, which closes the stores as the app ends. */
    static void quit(Activity main) {
        // The first back leaves Settings, the second leaves the systems screen.
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs main-thread work until the condition holds, for work on other threads. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 150 rounds of 50 ms, about 7.5 s, before the final assertion fails.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Answers the file picker the fragment opened with the given file. */
    static void pickFile(Activity main, File file) {
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Delivers RESULT_OK with the file's URI to the activity's result handling, as a real
        // picker would.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Collects the text of every TextView under the view, depth first, each followed by '|'; a
     * group holding "Home" and "Office" gives "Home|Office|".
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) texts.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static TextView secondLine(RecyclerView list, int position) {
        // The row must already be laid out, or the view holder is null.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.secondLineTv);
    }

    @Test
    public void languageChangeIsStoredAndShownAfterRestart() throws Exception {
        addProfiles("Home", "Office");
        Activity main = start();
        RecyclerView list = openSettings(main);
        // Row 0 is the language setting; a click opens its choice dialog.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third entry is expected to be Polish, as the assertions after the restart check.
        shadowOf(dialog.getListView()).performItemClick(2);
        quit(main);

        RecyclerView after = openSettings(start());
        // Checks both the label in the row and the locale the resources were given.
        assertEquals("Polski", secondLine(after, 0).getText().toString());
        assertEquals("pl", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void appPasswordIsAskedAtNextStartAndAWrongOneRefused() throws Exception {
        addProfiles("Home", "Office");
        Activity main = start();
        RecyclerView list = openSettings(main);
        View passwordSwitch = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch1);
        // A touch-down on the switch, not a click, is what opens the password dialog here.
        passwordSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout pass = dialog.findViewById(R.id.pass);
        pass.getEditText().setText("135");
        // The first confirm, with only the password filled, leaves the dialog open; the repeat
        // field is then filled and confirmed again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((TextInputLayout) dialog.findViewById(R.id.repeatPass)).getEditText().setText("135");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        quit(main);

        // With an app password set, the splash now leads to LoginActivity.
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        EditText password = login.findViewById(R.id.passwordEditText);
        // "531" does not match "135", so the field shows an error and the screen stays open.
        password.setText("531");
        login.findViewById(R.id.nextImageView).performClick();
        assertNotNull(password.getError());
        assertFalse(login.isFinishing());
        password.setText("135");
        login.findViewById(R.id.nextImageView).performClick();
        assertEquals(MainActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
    }

    @Test
    public void anEmptyProfilesFileStartsLikeAFirstRun() throws Exception {
        // Zero bytes, as ProfileStore.clear leaves the file, read at the next start of the app.
        RuntimeEnvironment.getApplication().openFileOutput(ProfileStore.STORE_NAME, Context.MODE_PRIVATE).close();
        // Closing the model makes the next start read the zero-byte file instead of the profiles
        // held in memory.
        IntegraApp.getInstance().getProfilesModel().close();
        Activity first = start();
        // Read as no profiles, which sends the app to the profile editor with an empty list.
        assertEquals(ProfileEditActivity.class, first.getClass());
        assertEquals(0, IntegraApp.getInstance().getProfilesModel().getProfiles().size());
    }

    @Test
    public void exportThenFactoryResetThenImportBringsProfilesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cache directory is a private location the picker result can point at.
        File backup = new File(app.getCacheDir(), "backup.bak");
        addProfiles("Home", "Office");
        Activity main = start();
        RecyclerView settings = openSettings(main);
        // Row 4 starts the export; its file is then given through the picker.
        settings.findViewHolderForAdapterPosition(4).itemView.performClick();
        pickFile(main, backup);
        // The export finishes off the main thread, so the test waits for its completion toast.
        waitFor(() -> app.getString(R.string.Eksport_EksportUstawienZakonczony).equals(ShadowToast.getTextOfLatestToast()));

        // Row 2 is the factory reset; its confirmation dialog follows.
        settings.findViewHolderForAdapterPosition(2).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The reset leads through one screen to the profile editor, with no profiles left.
        next();
        Activity edit = next();
        assertEquals(0, IntegraApp.getInstance().getProfilesModel().getProfiles().size());
        // Leaving the empty editor brings up the next screen, taken as the new main activity.
        edit.onBackPressed();
        main = next();

        // Row 3 starts the import from the same backup file.
        openSettings(main).findViewHolderForAdapterPosition(3).itemView.performClick();
        pickFile(main, backup);
        // peekNextStartedActivity leaves the intent queued, so next() can still consume it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        next();
        Activity systems = next();
        String shown = texts(systems.getWindow().getDecorView());
        // On failure, the message shows every text found on the screen.
        assertTrue(shown, shown.contains("Home") && shown.contains("Office"));
    }
}
