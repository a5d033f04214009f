/*
 * Lists the app's screens, pairing each with a Fragment class, a small menu icon, a larger tab-bar
 * icon and a string label. Constants built with the no-argument constructor (SYSTEMS,
 * MACROS_IN_KEYPAD and SETTINGS) get Fragment.class and 0 for both icons and the label. Entries
 * marked as part of INPUTS or OUTPUTS have a menu icon of 0, which means no icon. Several
 * constants share a label: INPUTS, ZONES and ZONES_NOK share one, and OUTPUTS and four of its
 * sub-entries share another. So neither the label nor the icon alone identifies a view; only the
 * constant does.
 */
package pl.bralelix.android.mobilekpd2.application;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.cameras.CamerasPagerFragment;
import pl.bralelix.android.mobilekpd2.events.EventsFragment;
import pl.bralelix.android.mobilekpd2.fragments.InfoFragment;
import pl.bralelix.android.mobilekpd2.fragments.MenuFragment;
import pl.bralelix.android.mobilekpd2.fragments.keypad.KeypadFragment;
import pl.bralelix.android.mobilekpd2.inputs.InputsTabsFragment;
import pl.bralelix.android.mobilekpd2.inputs.partitions.PartitionsFragment;
import pl.bralelix.android.mobilekpd2.inputs.zones.ZonesFragment;
import pl.bralelix.android.mobilekpd2.inputs.zones.ZonesNotOkFragment;
import pl.bralelix.android.mobilekpd2.inputs.zones.ZonesWithTemperatures;
import pl.bralelix.android.mobilekpd2.macros.MacrosViewFragment;
import pl.bralelix.android.mobilekpd2.notifications.NotificationsFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsControllableFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsNonControllableFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsRollersFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsTabsFragment;
import pl.bralelix.android.mobilekpd2.outputs.OutputsThermostatsFragment;
import pl.bralelix.android.mobilekpd2.timers.TimersFragment;
import pl.bralelix.android.mobilekpd2.troubles.TroublesFragment;
import pl.bralelix.android.mobilekpd2.users.UsersFragment;

public enum AppView {
    /**
     * Built with the no-argument constructor, so it has no specific fragment, no icons and label
     * 0.
     */
    SYSTEMS,
    MACROS(MacrosViewFragment.class,
            R.drawable.rectangle_4_grid_multicolor_small,
            R.drawable.rectangle_4_grid_multicolor,
            R.string.HamburgerMenu_Makra),
    KEYPAD(KeypadFragment.class,
            R.drawable.keypad_hierarchical_small,
            R.drawable.keypad_hierarchical,
            R.string.HamburgerMenu_Manipulator),
    INPUTS(InputsTabsFragment.class,
            R.drawable.ic_logo_hierarchical_small,
            R.drawable.ic_logo_hierarchical,
            R.string.HamburgerMenu_Wejscia),
    /**
     * The sub-screens of INPUTS have no menu icon but keep a tab-bar icon.
     */
    PARTITIONS(PartitionsFragment.class,
            0, // part of INPUTS
            R.drawable.square_4_grid_hierarchical,
            R.string.HamburgerMenu_Strefy),
    ZONES(ZonesFragment.class,
            0, // part of INPUTS
            R.drawable.square_and_arrow_left_hierarchical,
            R.string.HamburgerMenu_Wejscia),
    ZONES_TEMPERATURES(ZonesWithTemperatures.class,
            0, // part of INPUTS
            R.drawable.thermometer_hierarchical,
            R.string.HamburgerMenu_Termometry),
    ZONES_NOK(ZonesNotOkFragment.class,
            0, // part of INPUTS
            R.drawable.bell_hierarchical,
            R.string.HamburgerMenu_Wejscia),
    OUTPUTS(OutputsTabsFragment.class,
            R.drawable.switch_2_hierarchical_small,
            R.drawable.switch_2_hierarchical,
            R.string.HamburgerMenu_Wyjscia),
    /**
     * Unlike the other OUTPUTS sub-entries, both icons are 0, so this view has neither a menu icon
     * nor a tab-bar icon.
     */
    OUTPUTS_ALL(OutputsFragment.class,
            // part of OUTPUTS
            0,
            0,
            R.string.HamburgerMenu_Wyjscia_Wszystkie),
    OUTPUTS_CONTROLLABLE(OutputsControllableFragment.class,
            0, // part of OUTPUTS
            R.drawable.switch_2_hierarchical,
            R.string.HamburgerMenu_Wyjscia),
    OUTPUTS_ROLLERS(OutputsRollersFragment.class,
            0, // part of OUTPUTS
            R.drawable.roller_blind_open_hierarchical,
            R.string.HamburgerMenu_Wyjscia),
    OUTPUTS_THERMOSTATS(OutputsThermostatsFragment.class,
            0, // part of OUTPUTS
            R.drawable.thermometer_arrow_up_down_hierarchical,
            R.string.HamburgerMenu_Wyjscia),
    OUTPUTS_NONCONTROLLABLE(OutputsNonControllableFragment.class,
            0, // part of OUTPUTS
            R.drawable.off_circle_multicolor,
            R.string.HamburgerMenu_Wyjscia),
    CAMERAS(CamerasPagerFragment.class,
            R.drawable.cctv_hierarchical_small,
            R.drawable.cctv_hierarchical,
            R.string.HamburgerMenu_Kamery),
    TROUBLES(TroublesFragment.class,
            R.drawable.exclamationmark_triangle_2_hierarchical_small,
            R.drawable.exclamationmark_triangle_2_hierarchical,
            R.string.HamburgerMenu_Awarie),
    EVENTS(EventsFragment.class,
            R.drawable.list_bullet_rectangle_portrait_hierarchical_small,
            R.drawable.list_bullet_rectangle_portrait_hierarchical,
            R.string.HamburgerMenu_Zdarzenia),
    TIMERS(TimersFragment.class,
            R.drawable.timer_hierarchical_small,
            R.drawable.timer_hierarchical,
            R.string.timers),
    USERS(UsersFragment.class,
            R.drawable.person_2_hierarchical_small,
            R.drawable.person_2_hierarchical,
            R.string.users),
    NOTIFICATIONS(NotificationsFragment.class,
            R.drawable.bell_hierarchical_small,
            R.drawable.bell_hierarchical,
            R.string.HamburgerMenu_Powiadomienia),
    MORE(MenuFragment.class,
            R.drawable.ellipsis_hierarchical_small,
            R.drawable.ellipsis_hierarchical,
            R.string.HamburgerMenu_More),
    INFO(InfoFragment.class,
            R.drawable.information_bubble_hierarchical_small,
            R.drawable.information_bubble_hierarchical,
            R.string.Control_Panel_Info),
    /**
     * The keypad's macro list (activities.MacroListActivity); no fragment of its own.
     */
    MACROS_IN_KEYPAD,
    /**
     * Like SYSTEMS, it has no specific fragment, icons or label.
     */
    SETTINGS;

    /**
     * mapping to fragment class for this view
     */
    private final Class<? extends Fragment> fragmentClass;
    /**
     * small icon, 0 for no icon
     */
    @DrawableRes
    private final int menuDrawable;
    /**
     * bigger icon primarily for use in tab bar
     */
    @DrawableRes
    private final int tabbarDrawable;
    /**
     * label for this view
     */
    @StringRes
    private final int label;

    /**
     * Used by SYSTEMS, MACROS_IN_KEYPAD and SETTINGS. The label is 0, which is not a valid string
     * resource id, so callers must not pass it to getString for these constants.
     */
    AppView() {
        fragmentClass = Fragment.class;
        menuDrawable = 0;
        tabbarDrawable = 0;
        label = 0;
    }

    /**
     * The menuDrawable and tabbarDrawable arguments may be 0 for no icon.
     */
    AppView(Class<? extends Fragment> fragmentClass, @DrawableRes int menuDrawable, @DrawableRes int tabbarDrawable, @StringRes int label) {
        this.fragmentClass = fragmentClass;
        this.menuDrawable = menuDrawable;
        this.tabbarDrawable = tabbarDrawable;
        this.label = label;
    }

    /**
     * For constants built with the no-argument constructor, this returns the base Fragment class
     * rather than a screen of its own.
     */
    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    /**
     * Returns 0 for the sub-entries of INPUTS and OUTPUTS and for the no-argument constants.
     */
    @DrawableRes
    public int getMenuDrawable() {
        return menuDrawable;
    }

    @DrawableRes
    public int getTabbarDrawable() {
        return tabbarDrawable;
    }

    @StringRes
    public int getLabel() {
        return label;
    }
}
