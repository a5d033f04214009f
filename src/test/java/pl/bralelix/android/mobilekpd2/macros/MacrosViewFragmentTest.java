/*
 * Drives the macros screen of a logged-in session under Robolectric and checks macros from two
 * sources: the connected module, and a macro file stored for the profile with macro source 1. Each
 * test starts a session through LoggedIn.start, optionally preparing the profile in the callback
 * before login, then selects the macros view. It waits for a MacroImageButton whose texts hold the
 * macro's name and then taps it or swipes the group pager. The effect of a tap is read back from
 * the panel's output state, and endProcess stops whatever session the test stored in app.
 */
package pl.bralelix.android.mobilekpd2.macros;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.bralelix.android.mobilekpd2.LoggedIn.waitFor;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.bralelix.android.mobilekpd2.LoggedIn;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.settings.SettingsTest;
import pl.bralelix.android.mobilekpd2.views.MacroImageButton;
import pl.bralelix.integra.NativeMacrosParser;
import pl.bralelix.integra.command.CharacterConverter;
import stubs.panel.Panel;

@RunWith(RobolectricTestRunner.class)
public class MacrosViewFragmentTest {
    /**
     * The running test's session, assigned by each test's first statement and stopped in
     * endProcess.
     */
    private LoggedIn app;

    @After
    public void endProcess() {
        app.stop();
    }

    @Test
    public void macrosFromTheModuleAreListedAndATapRunsOne() throws Exception {
        app = LoggedIn.start();
        app.main.selectView(AppView.MACROS);
        View root = app.main.getWindow().getDecorView();
        // The button exists only once the macro list has been loaded, so the test polls for it
        // instead of looking once.
        waitFor(() -> macro(root, "Open gate") != null);
        assertTrue(app.shown().contains("Home|"));

        macro(root, "Open gate").findViewById(R.id.image).performClick(); // the button's image takes the tap
        // The tap reaches the panel asynchronously, so the test waits until the panel reports
        // output 3 on.
        waitFor(() -> app.panel.isOutputOn(3));
    }

    @Test
    public void macrosFromTheProfilesMacroFileAreListedAndATapRunsOne() throws Exception {
        // The callback runs before login, so the screen reads macro source 1 from the start.
        app = LoggedIn.start((profile, panel) -> {
            useMacroFile(profile, Panel.macroImage(new Object[][]{{"Garden", "Garden light", new byte[]{0x75, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}}));
        });
        app.main.selectView(AppView.MACROS);
        View root = app.main.getWindow().getDecorView();
        waitFor(() -> macro(root, "Garden light") != null);
        assertTrue(app.shown().contains("Garden|"));
        // With source 1 the module's macros are not listed: "Open gate", which the first test gets
        // from the module, must be absent.
        assertFalse(app.shown().contains("Open gate"));

        // The indicator is taken before the tap. After the panel reports output 2 on, the test
        // waits until the indicator's drawable was created from the multicolor checkmark resource.
        ImageView indicator = macro(root, "Garden light").findViewById(R.id.indicator);
        macro(root, "Garden light").findViewById(R.id.image).performClick();
        waitFor(() -> app.panel.isOutputOn(2));
        waitFor(() -> indicator.getDrawable() != null
                && shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.checkmark_circle_fill_multicolor_2);
    }

    @Test
    public void macrosFromAMacroFileEncodedWithTheKeyAsTypedAreListed() throws Exception {
        app = LoggedIn.start((profile, panel) -> {
            // macro source 1: a macro file encoded with the password as typed, not padded to 24 characters
            byte[] image = Panel.macroImage(new Object[][]{{"Garden", "Garden light", new byte[]{0x75, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}});
            // The image is encoded in place and written straight to the profile's macro file,
            // without MacroFileManager, so the app reads exactly these bytes.
            SettingsStore.coding(image, SettingsStore.getDefault().getPassword(), true);
            try (FileOutputStream out = new FileOutputStream(IntegraApp.getContext().getFileStreamPath(profile.getMacroFileName()))) {
                out.write(image);
            }
            profile.setMacroSource(1);
        });
        app.main.selectView(AppView.MACROS);
        View root = app.main.getWindow().getDecorView();
        waitFor(() -> macro(root, "Garden light") != null);
        assertTrue(app.shown().contains("Garden|"));
    }

    @Test
    public void swipingRoundTwoMacroGroupsBothWaysKeepsEachGroupsMacros() throws Exception {
        app = LoggedIn.start((profile, panel) -> {
            useMacroFile(profile, Panel.macroImage(new Object[][]{
                    {"Garden", "Garden light", new byte[]{0x75, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}},
                    {"Yard", "Yard light", new byte[]{0x75, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}}}));
        });
        app.main.selectView(AppView.MACROS);
        View root = app.main.getWindow().getDecorView();
        waitFor(() -> macro(root, "Garden light") != null);
        // The groups are shown as pages of this ViewPager2, found by its id.
        ViewPager2 pager = (ViewPager2) LoggedIn.find(root, v -> v.getId() == R.id.pager);
        // pages [Yard, Garden, Yard, Garden]: the real groups sit at 1 and 2, a swipe onto an end copy lands on its group
        for (int step : new int[]{-1, -1, 1, 1, 1}) {
            pager.setCurrentItem(pager.getCurrentItem() + step);
            // In four pages, "% 3 != 0" excludes only 0 and 3, so the wait also covers the jump
            // from an end copy to its real group.
            waitFor(() -> pager.getScrollState() == ViewPager2.SCROLL_STATE_IDLE && pager.getCurrentItem() % 3 != 0);
            // A ViewPager2's first child is its internal RecyclerView; the holder at the current
            // position is the page that is shown.
            View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
            assertTrue(SettingsTest.texts(page).contains(pager.getCurrentItem() == 1 ? "Garden light" : "Yard light"));
        }
    }

    /** Macro source 1: the profile's macro file, stored as the profile's file import stores it. */
    private static void useMacroFile(Profile profile, byte[] image) throws java.io.IOException {
        // The image is parsed with the profile's language converter before it is saved, and the
        // source is switched only after the save succeeds.
        MacroFileManager.create(profile, SettingsStore.getDefault().getPassword())
                .save(new NativeMacrosParser(CharacterConverter.create(profile.getLang())).parse(image));
        profile.setMacroSource(1);
    }

    private static MacroImageButton macro(View root, String name) {
        // While the list loads, the waits compare this result to null.
        return (MacroImageButton) LoggedIn.find(root, v -> v instanceof MacroImageButton && SettingsTest.texts(v).contains(name));
    }
}
