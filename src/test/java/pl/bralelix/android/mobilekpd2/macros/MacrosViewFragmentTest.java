package pl.bralelix.android.mobilekpd2.macros;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.fragments.keypad.KeypadFragmentTest;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.ui.main.MainActivity;
import pl.bralelix.android.mobilekpd2.views.MacroImageButton;
import stubs.panel.PanelStandIn;

@RunWith(RobolectricTestRunner.class)
public class MacrosViewFragmentTest {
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

    @Test
    public void macrosFromTheModuleAreListedAndATapRunsOne() throws Exception {
        panel = PanelStandIn.start("127.0.0.1", 0, "1234");
        MainActivity main = KeypadFragmentTest.loggedIn(panel);

        main.selectView(AppView.MACROS);
        View root = main.getWindow().getDecorView();
        KeypadFragmentTest.waitFor(() -> macro(root, "Open gate") != null);
        assertTrue(SettingsTest.texts(root).contains("Home"));

        macro(root, "Open gate").findViewById(R.id.image).performClick(); // the button's image takes the tap
        KeypadFragmentTest.waitFor(() -> panel.isOutputOn(3));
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
