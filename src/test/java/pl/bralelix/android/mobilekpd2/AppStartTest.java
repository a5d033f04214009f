/*
 * Drives the app through its first start under Robolectric: the launcher activity is started, the
 * activity it launches is started in turn, a profile is filled in there and approved, and the next
 * started activity is checked. start, idle and texts are shared by every step. Each activity start
 * advances the main looper and prints the visible texts, so the output shows what each screen
 * displays.
 */
package pl.bralelix.android.mobilekpd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.bralelix.android.mobilekpd2.activities.ProfileEditActivity;
import pl.bralelix.android.mobilekpd2.fragments.SystemsFragment;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;

/**
 * Starts the app from its launcher activity and prints each screen it lands on: with no profile
 * stored, profile creation; after a profile is saved there, the main screen with its menu and
 * systems list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static {
        // Runs once when the class loads, before any test.
        stubs.AndroidKeyStoreProvider.install();
        stubs.PlayServices.install();
    }

    @Test
    public void noProfileLandsOnProfileCreationThenMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the first activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // getNextStartedActivity returns the intent the launcher activity started; start builds
        // that activity from it.
        Activity edit = start(shadowOf(app).getNextStartedActivity());
        assertEquals(ProfileEditActivity.class, edit.getClass());
        clickRow(edit, app.getString(R.string.EdycjaProfilu_TrybPolaczenia));
        // The dialog opened by the connection-mode row is the latest one; its direct_button picks
        // the mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.direct_button).performClick();
        idle();
        type(edit, app.getString(R.string.EdycjaProfilu_Nazwa), "Home");
        type(edit, app.getString(R.string.EdycjaProfilu_Adres), "127.0.0.1");
        type(edit, app.getString(R.string.EdycjaProfilu_Port), "7094");
        shadowOf(edit).clickMenuItem(R.id.approve);
        idle();

        // Approving must have started the main activity; its intent is taken the same way.
        Activity main = start(shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class, main.getClass());
        assertNotNull(((AppCompatActivity) main).getSupportActionBar());
        assertTrue(((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.content) instanceof SystemsFragment);
        List<String> texts = texts(main.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Home"));
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 500 ms of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name a component; its class name is loaded and must be an Activity
        // subclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        System.out.println(type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        return activity;
    }

    private static List<String> texts(View view, List<String> texts) {
        // Hidden or gone views are skipped with their whole subtree; visible ones add non-empty
        // TextView text in depth-first order.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static void clickRow(Activity activity, String title) {
        View view = LoggedIn.find(activity.getWindow().getDecorView(), v -> v instanceof TextView && title.equals(((TextView) v).getText().toString()));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    private static void type(Activity activity, String hint, String text) {
        TextInputLayout field = (TextInputLayout) LoggedIn.find(activity.getWindow().getDecorView(),
                v -> v instanceof TextInputLayout && hint.equals(String.valueOf(((TextInputLayout) v).getHint())));
        // Sets the text of the EditText inside the field whose hint equals the given one.
        field.getEditText().setText(text);
    }
}
