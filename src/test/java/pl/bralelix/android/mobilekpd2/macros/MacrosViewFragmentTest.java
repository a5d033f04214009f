package pl.bralelix.android.mobilekpd2.macros;

import static org.junit.Assert.assertTrue;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.views.MacroImageButton;

@RunWith(RobolectricTestRunner.class)
public class MacrosViewFragmentTest {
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
    public void macrosFromTheModuleAreListedAndATapRunsOne() throws Exception {
        app.main.selectView(AppView.MACROS);
        View root = app.main.getWindow().getDecorView();
        waitFor(() -> macro(root, "Open gate") != null);
        assertTrue(app.shown().contains("Home|"));

        macro(root, "Open gate").findViewById(R.id.image).performClick(); // the button's image takes the tap
        waitFor(() -> app.panel.isOutputOn(3));
    }

    private static MacroImageButton macro(View view, String name) {
        if (view instanceof MacroImageButton && SettingsTest.texts(view).contains(name)) return (MacroImageButton) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MacroImageButton found = macro(((ViewGroup) view).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }
}
