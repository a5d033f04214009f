/*
 * Supplies the legend entries for the help screens as three static lists of label and icon
 * resource pairs, for partitions, zones and outputs. Each getter fills its list on the first call
 * that finds it empty and afterwards returns that same shared list, so the order of the add calls
 * is the order callers receive. Because the backing list itself is returned, a caller that clears
 * it causes the next call to rebuild it.
 */
package pl.bralelix.android.mobilekpd2.fragments;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.android.mobilekpd2.R;

public class Help {

    /**
     * Pairs a string resource id with a drawable resource id; the constructor is private, so only
     * Help creates entries.
     */
    public static class HelpObject {
        @StringRes public final int label;
        @DrawableRes public final int iconId;

        private HelpObject(@StringRes int label, @DrawableRes int iconId) {
            this.label = label;
            this.iconId = iconId;
        }
    }

    /**
     * Start empty and are filled on demand by their getters; emptiness is the only marker of
     * whether a list has been built.
     */
    private final static List<HelpObject> partitionHelp = new ArrayList<>();
    private final static List<HelpObject> zoneHelp = new ArrayList<>();
    private final static List<HelpObject> outputHelp = new ArrayList<>();

    /**
     * Builds 11 partition entries on first use.
     */
    public static List<HelpObject> getPartitionHelp() {
        if (partitionHelp.isEmpty()) {
            partitionHelp.add(new HelpObject(R.string.Pomoc_NieCzuwa, R.drawable.lock_open_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzasNaWyjscie10, R.drawable.hourglass_tophalf_arrow_right_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzasNaWyjscie, R.drawable.hourglass_bottomhalf_arrow_right_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzuwaPelne, R.drawable.lock_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzuwaPelneBlokady, R.drawable.lock_circle_half_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzuwaBezWewnetrznych, R.drawable.lock_circle_open_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzuwaBezOpoznien, R.drawable.lock_circle_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzasowoZablokowana, R.drawable.lock_open_badge_hourglass_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_CzasNaWejscie, R.drawable.hourglass_arrow_left_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_AlarmPozarowy, R.drawable.flame_fill_multicolor));
            partitionHelp.add(new HelpObject(R.string.Pomoc_Alarm, R.drawable.bell_fill_multicolor));
        }
        return partitionHelp;
    }

    /**
     * Builds 10 zone entries on first use.
     */
    public static List<HelpObject> getZoneHelp() {
        if (zoneHelp.isEmpty()) {
            // The first entry's label is the platform's own ok string rather than an app string.
            zoneHelp.add(new HelpObject(android.R.string.ok, R.drawable.checkmark_circle_custom));
            zoneHelp.add(new HelpObject(R.string.Pomoc_Naruszone, R.drawable.circle_fill_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_AwariaDlugieNaruszenie, R.drawable.exclamationmark_triangle_fill_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_AwariaBrakNaruszenia, R.drawable.exclamationmark_triangle_2_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_ZablokowaneTrwale, R.drawable.xmark_circle_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_ZablokowaneCzasowo, R.drawable.xmark_circle_badge_clock_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_AlarmSabotazowy, R.drawable.list_zone_tamper));
            // Reuses the same label and bell icon as the last partition entry.
            zoneHelp.add(new HelpObject(R.string.Pomoc_Alarm, R.drawable.bell_fill_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_Maskowanie, R.drawable.circle_chequered_multicolor));
            zoneHelp.add(new HelpObject(R.string.Pomoc_PamiecMaskowania, R.drawable.circle_chequered_hierarchical));
        }
        return zoneHelp;
    }

    /**
     * Builds 4 output entries on first use.
     */
    public static List<HelpObject> getOutputHelp() {
        if (outputHelp.isEmpty()) {
            outputHelp.add(new HelpObject(R.string.Pomoc_WylaczoneNiesterowalne, R.drawable.off_circle_multicolor));
            outputHelp.add(new HelpObject(R.string.Pomoc_WlaczoneNiesterowalne, R.drawable.on_circle_fill_multicolor));
            outputHelp.add(new HelpObject(R.string.Pomoc_Roleta_do_gory, R.drawable.arrow_up_fill_multicolor));
            outputHelp.add(new HelpObject(R.string.Pomoc_Roleta_w_dol, R.drawable.arrow_down_fill_multicolor));
        }
        return outputHelp;
    }
}
