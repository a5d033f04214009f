/*
 * Maps macro image names to drawable resource ids. Each MacroImage constant pairs a lowercase key
 * with a drawable. getImageResIdForName fills a static HashMap from every constant on its first
 * call, then looks up the caller's name, lowercased, and falls back to the caller's default when
 * there is no match. The two other methods return fixed icons without touching the map: one for
 * macros, and one for groups chosen by index.
 */
package pl.bralelix.android.mobilekpd2.utils;

import androidx.annotation.DrawableRes;

import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import pl.bralelix.android.mobilekpd2.R;

public class MacrosUtils {

    /**
     * Stays null until the first getImageResIdForName call, which fills it with one entry per
     * MacroImage keyed by imageName; every later call reuses it.
     */
    private static HashMap<String, Integer> imageMap;

    /**
     * Every key is lowercase and unique, so a name lowercased with Locale.ROOT matches at most one
     * constant.
     */
    public enum MacroImage {
        BRAMA1("brama1", R.drawable.gate_right_badge_arrow_right_multicolor),
        BRAMA2("brama2", R.drawable.gate_right_badge_arrow_left_multicolor),
        BRAMA3("brama3", R.drawable.gate_right_badge_power_multicolor),
        EKRAN1("ekran1", R.drawable.spotlight_badge_arrow_down_multicolor),
        EKRAN2("ekran2", R.drawable.spotlight_badge_arrow_up_multicolor),
        EKRAN3("ekran3", R.drawable.spotlight_badge_power_multicolor),
        FURTKA1("furtka1", R.drawable.gate_open_badge_right_multicolor),
        FURTKA2("furtka2", R.drawable.gate_open_badge_left_multicolor),
        FURTKA3("furtka3", R.drawable.gate_open_badge_power_multicolor),
        GARAZ1("garaz1", R.drawable.garage_car_badge_arrow_up_multicolor),
        GARAZ2("garaz2", R.drawable.garage_car_badge_arrow_down_multicolor),
        GARAZ3("garaz3", R.drawable.garage_car_badge_power_multicolor),
        KLODKA1("klodka1", R.drawable.lock_closed_multicolor),
        KLODKA2("klodka2", R.drawable.lock_open_multicolor),
        KURTYNA1("kurtyna1", R.drawable.courtain_mid_badge_left_arrow_multicolor),
        KURTYNA2("kurtyna2", R.drawable.courtain_mid_badge_arrow_right_multicolor),
        KURTYNA3("kurtyna3", R.drawable.courtain_mid_badge_power_multicolor),
        MAKRO_A("makroa", R.drawable.lock_closed_house_moon_multicolor),
        MAKRO_B("makrob", R.drawable.lock_closed_house_sun_multicolor),
        MAKRO_C("makroc", R.drawable.lock_closed_house_multicolor),
        MARKIZA1("markiza1", R.drawable.awning_badge_arrow_down_multicolor),
        MARKIZA2("markiza2", R.drawable.awning_badge_arrow_up_multicolor),
        MARKIZA3("markiza3", R.drawable.awning_badge_power_multicolor),
        ON_OFF1("on_off1", R.drawable.on_state_multicolor),
        ON_OFF2("on_off2", R.drawable.off_state_multicolor),
        PODLEW1("podlew1", R.drawable.sprinkler_on_multicolor),
        PODLEW2("podlew2", R.drawable.sprinkler_multicolor),
        PODLEW3("podlew3", R.drawable.sprinkler_on_badge_power_multicolor),
        ROLETA1("roleta1", R.drawable.roller_blind_open_badge_arrow_up_multicolor),
        ROLETA2("roleta2", R.drawable.roller_blind_open_badge_arrow_down_multicolor),
        ROLETA3("roleta3", R.drawable.roller_blind_open_badge_power_multicolor),
        SUWAK1("suwak1", R.drawable.switch_on_multicolor_2),
        SUWAK2("suwak2", R.drawable.switch_off_multicolor),
        SWIATLO1("swiatlo1", R.drawable.lightbulb_multicolor),
        SWIATLO2("swiatlo2", R.drawable.lightbulb_on_fill_multicolor),
        SWIATLO3("swiatlo3", R.drawable.lightbulb_on_badge_power_fill_multicolor),
        TEMP1("temp1", R.drawable.volume_slider_low_multicolor),
        TEMP2("temp2", R.drawable.volume_slider_high_multicolor),
        TEMP3("temp3", R.drawable.volume_slider_badge_power_multicolor),
        ZEROHASH("zerohash", R.drawable.lock_closed_square_multicolor),
        ONEHASH("onehash", R.drawable.lock_closed_square_slash_multicolor),
        TWOHASH("twohash", R.drawable.lock_closed_half_square_multicolor),
        THREHASH("threhash", R.drawable.lock_closed_square_multicolor_2),
        NINEHASH("ninehash", R.drawable.hourglass_badge_xmark_multicolor),
        WIATRAK1("wiatrak1", R.drawable.fan_on_multicolor),
        WIATRAK2("wiatrak2", R.drawable.fan_multicolor),
        WIATRAK3("wiatrak3", R.drawable.fan_on_badge_power_multicolor),
        /**
         * COMMAND is also the fallback icon for getDefaultImageMacro and for getDefaultImageGroup
         * indexes outside 0 to 3.
         */
        COMMAND("command", R.drawable.square_chain_multicolor),
        /**
         * GRUPA1 to GRUPA4 are what getDefaultImageGroup returns for indexes 0 to 3, in that
         * order.
         */
        GRUPA1("grupa1", R.drawable.circle_1_multicolor),
        GRUPA2("grupa2", R.drawable.circle_2_multicolor),
        GRUPA3("grupa3", R.drawable.circle_3_multicolor),
        GRUPA4("grupa4", R.drawable.circle_4_multicolor),
        ;


        @DrawableRes
        final int resId;

        /**
         * This is the lookup key in imageMap, so a stored name only resolves when it equals this
         * string, ignoring case.
         */
        final String imageName;

        MacroImage(String imageName, @DrawableRes int resId) {
            this.imageName = imageName;
            this.resId = resId;
        }
    }

    /**
     * Matching ignores case. For example, "Brama1" lowercases to "brama1" and returns BRAMA1's
     * drawable, while "brama9" has no entry and returns defaultResId.
     */
    @DrawableRes
    public static int getImageResIdForName(String imageName, @DrawableRes int defaultResId) {

        // Building the map lazily means the enum is walked once, and every later lookup is a
        // single hash get.
        if (imageMap == null) {
            imageMap = new HashMap<>();
            for (MacroImage macroImage : MacroImage.values()) {
                imageMap.put(macroImage.imageName, macroImage.resId);
            }
        }
        // StringUtils.isEmpty is true for both null and "", so neither one reaches toLowerCase and
        // both yield defaultResId.
        if (!StringUtils.isEmpty(imageName)) {
            // Locale.ROOT keeps the lowercasing the same on every device. In a Turkish locale, for
            // example, "SWIATLO1" would lowercase with a dotless i and miss "swiatlo1".
            Integer resId = imageMap.get(imageName.toLowerCase(Locale.ROOT));
            if (resId != null) {
                return resId;
            } else {
                return defaultResId;
            }
        }
        return defaultResId;
    }

    /**
     * Always the COMMAND drawable, whatever macro is involved.
     */
    @DrawableRes
    public static int getDefaultImageMacro() {
        return MacroImage.COMMAND.resId;
    }

    /**
     * The index is zero-based: index 2 gives GRUPA3. Negative indexes and indexes above 3 fall
     * through the switch to COMMAND.
     */
    @DrawableRes
    public static int getDefaultImageGroup(int index) {
        switch (index) {
            case 0:
                return MacroImage.GRUPA1.resId;
            case 1:
                return MacroImage.GRUPA2.resId;
            case 2:
                return MacroImage.GRUPA3.resId;
            case 3:
                return MacroImage.GRUPA4.resId;
        }
        // We always return some icon
        return MacroImage.COMMAND.resId;
    }
}
