package pl.bralelix.android.mobilekpd2.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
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

import pl.bralelix.android.mobilekpd2.R;

import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel;
import pl.bralelix.android.mobilekpd2.login.LoginActivity;
import pl.bralelix.android.mobilekpd2.splash.SplashActivity;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void keyStore() {
        stubs.AndroidKeyStoreProvider.install();
    }

    /** The stores are process-wide singletons: each test ends as the app's process does. */
    @After
    public void endProcess() {
        IntegraApp.getInstance().getProfilesModel().close();
        SettingsStore.forgetItself();
    }

    /** Starts the app at the splash and returns the activity it leads to. */
    static Activity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int i = 0; i < 30 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores profiles named as given through the app's profiles model. */
    static void addProfiles(String... names) throws Exception {
        ProfilesModel model = IntegraApp.getInstance().getProfilesModel();
        if (!model.isProfileStoreLoaded()) model.createNew();
        for (String name : names) {
            Profile p = model.getTempProfile();
            p.setName(name);
            p.setHost("127.0.0.1");
            p.setPort(7094);
            p.setKey("1234");
            model.addOrReplace(p);
        }
        model.save();
    }

    /** Opens Settings from the systems screen's toolbar and lays out its list. */
    static RecyclerView openSettings(Activity main) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.findViewById(R.id.recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Backs out of Settings and the systems screen, which closes the stores as the app ends. */
    static void quit(Activity main) {
        main.onBackPressed();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TextView secondLine(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.secondLineTv);
    }

    @Test
    public void languageChangeIsStoredAndShownAfterRestart() throws Exception {
        addProfiles("Home", "Office");
        Activity main = start();
        RecyclerView list = openSettings(main);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog.getListView()).performItemClick(2);
        quit(main);

        RecyclerView after = openSettings(start());
        assertEquals("Polski", secondLine(after, 0).getText().toString());
        assertEquals("pl", after.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void appPasswordIsAskedAtNextStartAndAWrongOneRefused() throws Exception {
        addProfiles("Home", "Office");
        Activity main = start();
        RecyclerView list = openSettings(main);
        View passwordSwitch = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switch1);
        passwordSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout pass = dialog.findViewById(R.id.pass);
        pass.getEditText().setText("135");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((TextInputLayout) dialog.findViewById(R.id.repeatPass)).getEditText().setText("135");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        quit(main);

        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        EditText password = login.findViewById(R.id.passwordEditText);
        password.setText("531");
        login.findViewById(R.id.nextImageView).performClick();
        assertNotNull(password.getError());
        assertFalse(login.isFinishing());
        password.setText("135");
        login.findViewById(R.id.nextImageView).performClick();
        assertEquals(MainActivity.class, classOf(shadowOf(login).getNextStartedActivity()));
    }
}
