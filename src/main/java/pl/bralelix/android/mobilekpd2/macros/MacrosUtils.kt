/*
 * Resolves the icon for a NativeMacro by turning its primary or secondary image name into a
 * drawable resource id. The MacroImage enum pairs each accepted name string with a drawable, and
 * the object's initializer copies every pair into a private HashMap once, before either getter can
 * run. Both getters lowercase the incoming name with Locale.ROOT and look it up in that map. The
 * primary getter falls back to the COMMAND drawable, and the secondary getter falls back to
 * whatever the primary getter returns. Only the enum's imageName strings are matched, never the
 * constant identifiers.
 */
package pl.bralelix.android.mobilekpd2.macros

import androidx.annotation.DrawableRes
import java.util.Locale
import pl.bralelix.android.mobilekpd2.R.drawable
import pl.bralelix.integra.model.NativeMacro

/**
 * As a Kotlin object there is one shared instance for the whole process. The JVM runs its
 * initializer once, on first access and before any getter returns, so callers need no setup call
 * and never see a partly built table.
 */
object MacrosUtils {
    /**
     * Index from MacroImage.imageName to drawable id. It is private, and in this code only the
     * initializer writes to it, so after construction it is only read. Lookups may pass a null
     * key; no null key is ever stored, so a null name yields no match and takes the fallback path.
     */
    private val imageMap: HashMap<String, Int> = HashMap()

    /**
     * Builds the index eagerly, so each lookup is one hash probe instead of a scan over hundreds
     * of enum constants.
     */
    init {
        // entries yields the constants in declaration order. If two constants ever declared the
        // same imageName, the one declared later would be the one left in the map.
        for (image in MacroImage.entries) {
            // put replaces any value already stored under the key, and nothing rejects a repeated
            // name. The map ends up with one drawable per name, while many names may share one
            // drawable.
            imageMap.put(image.imageName, image.resId)
        }
    }

    @JvmStatic
    fun getPrimaryImage(macro: NativeMacro): Int {
        // A null primaryImageName makes the safe call produce a null key, which finds nothing.
        // Otherwise the name is lowercased with Locale.ROOT, so matching ignores case whatever the
        // device language is. "GARAZ1" becomes "garaz1" and returns GARAZ1's drawable, and "00A9"
        // becomes "00a9" and hits X00a9. Surrounding spaces are not trimmed, so " garaz1" misses.
        // Any miss, such as "foo", returns COMMAND's drawable.
        return imageMap[macro.primaryImageName?.lowercase(Locale.ROOT)] ?: MacroImage.COMMAND.resId
    }

    // Falls back to the primary image when the secondary name is missing or unknown.
    @JvmStatic
    fun getSecondaryImage(macro: NativeMacro): Int {
        // Traced cases: a secondary name of "SWIATLO2" gives SWIATLO2's drawable whatever the
        // primary is. A null secondary with primary "temp1" gives TEMP1's drawable. A secondary of
        // "foo" with primary "bar" goes through getPrimaryImage and ends at COMMAND's drawable.
        // The elvis operator evaluates its right side only on a miss, so the primary name is read
        // only then.
        return imageMap[macro.secondaryImageName?.lowercase(Locale.ROOT)] ?: getPrimaryImage(macro)
    }

    enum class MacroImage(val imageName: String, @param:DrawableRes val resId: Int) {
        /**
         * Drawables are not unique across constants. BRAMA1 and X00c2 both use
         * gate_right_badge_arrow_right_multicolor, so different names can show the same icon, and
         * an id cannot be mapped back to a single name.
         */
        BRAMA1("brama1", drawable.gate_right_badge_arrow_right_multicolor),
        BRAMA2("brama2", drawable.gate_right_badge_arrow_left_multicolor),
        BRAMA3("brama3", drawable.gate_right_badge_power_multicolor),
        EKRAN1("ekran1", drawable.spotlight_badge_arrow_down_multicolor),
        EKRAN2("ekran2", drawable.spotlight_badge_arrow_up_multicolor),
        EKRAN3("ekran3", drawable.spotlight_badge_power_multicolor),
        FURTKA1("furtka1", drawable.gate_open_badge_right_multicolor),
        FURTKA2("furtka2", drawable.gate_open_badge_left_multicolor),
        FURTKA3("furtka3", drawable.gate_open_badge_power_multicolor),
        GARAZ1("garaz1", drawable.garage_car_badge_arrow_up_multicolor),
        GARAZ2("garaz2", drawable.garage_car_badge_arrow_down_multicolor),
        GARAZ3("garaz3", drawable.garage_car_badge_power_multicolor),
        KLODKA1("klodka1", drawable.lock_closed_multicolor),
        KLODKA2("klodka2", drawable.lock_open_multicolor),
        KURTYNA1("kurtyna1", drawable.courtain_mid_badge_left_arrow_multicolor),
        KURTYNA2("kurtyna2", drawable.courtain_mid_badge_arrow_right_multicolor),
        KURTYNA3("kurtyna3", drawable.courtain_mid_badge_power_multicolor),
        /**
         * The key is the imageName string, not the constant's identifier. MAKRO_A answers to
         * "makroa", so a macro named "makro_a" falls through to COMMAND. Renaming a constant
         * leaves matching unchanged, while editing its string changes which names it matches.
         */
        MAKRO_A("makroa", drawable.lock_closed_house_moon_multicolor),
        MAKRO_B("makrob", drawable.lock_closed_house_sun_multicolor),
        MAKRO_C("makroc", drawable.lock_closed_house_multicolor),
        MARKIZA1("markiza1", drawable.awning_badge_arrow_down_multicolor),
        MARKIZA2("markiza2", drawable.awning_badge_arrow_up_multicolor),
        MARKIZA3("markiza3", drawable.awning_badge_power_multicolor),
        /**
         * Here the underscore is part of the key. "ON_OFF1" lowercases to "on_off1" and matches,
         * while "onoff1" does not.
         */
        ON_OFF1("on_off1", drawable.on_state_multicolor),
        ON_OFF2("on_off2", drawable.off_state_multicolor),
        PODLEW1("podlew1", drawable.sprinkler_on_multicolor),
        PODLEW2("podlew2", drawable.sprinkler_multicolor),
        PODLEW3("podlew3", drawable.sprinkler_on_badge_power_multicolor),
        ROLETA1("roleta1", drawable.roller_blind_open_badge_arrow_up_multicolor),
        ROLETA2("roleta2", drawable.roller_blind_open_badge_arrow_down_multicolor),
        ROLETA3("roleta3", drawable.roller_blind_open_badge_power_multicolor),
        SUWAK1("suwak1", drawable.switch_on_multicolor),
        SUWAK2("suwak2", drawable.switch_off_multicolor),
        SWIATLO1("swiatlo1", drawable.lightbulb_multicolor),
        SWIATLO2("swiatlo2", drawable.lightbulb_on_fill_multicolor),
        SWIATLO3("swiatlo3", drawable.lightbulb_on_badge_power_fill_multicolor),
        TEMP1("temp1", drawable.volume_slider_low_multicolor),
        TEMP2("temp2", drawable.volume_slider_high_multicolor),
        TEMP3("temp3", drawable.volume_slider_badge_power_multicolor),
        /**
         * Matching is exact after lowercasing, so each constant here answers only to its own
         * string as written. ZEROHASH shares lock_closed_square_multicolor with X0281, and
         * NINEHASH shares its hourglass drawable with X0261.
         */
        ZEROHASH("zerohash", drawable.lock_closed_square_multicolor),
        ONEHASH("onehash", drawable.lock_closed_square_slash_multicolor),
        TWOHASH("twohash", drawable.lock_closed_half_square_multicolor),
        THREHASH("threhash", drawable.lock_closed_square_multicolor_2),
        NINEHASH("ninehash", drawable.hourglass_badge_xmark_multicolor),
        WIATRAK1("wiatrak1", drawable.fan_on_multicolor),
        WIATRAK2("wiatrak2", drawable.fan_multicolor),
        WIATRAK3("wiatrak3", drawable.fan_on_badge_power_multicolor),
        /**
         * COMMAND's drawable doubles as the default that getPrimaryImage returns on any miss.
         * X011f uses the same square_chain_multicolor, so receiving that id does not tell whether
         * the name was "command", "011f" or unmatched. For the X-prefixed constants the key leaves
         * out the X, so X00a9 matches "00a9", not "x00a9". X00a9 also reuses MAKRO_B's drawable.
         */
        COMMAND("command", drawable.square_chain_multicolor), X00a9("00a9", drawable.lock_closed_house_sun_multicolor), X00aa("00aa", drawable.house_thermometer_heating_off_multicolor), X00ab("00ab", drawable.house_thermometer_heating_multicolor), X00ac("00ac", drawable.house_lightbulb_multicolor), X00ad("00ad", drawable.lightbulb_on_multicolor), X00ae(
            "00ae",
            drawable.house_level_lightbulb_multicolor
        ),
        X00af("00af", drawable.house_ground_lightbulb_on_multicolor), X00b0("00b0", drawable.house_level_lightbulb_on_multicolor), X00b1(
            "00b1",
            drawable.house_lightbulb_double_on_multicolor
        ),
        X00b2("00b2", drawable.house_window_multicolor), X00b3("00b3", drawable.air_conditioner_slash_multicolor), X00b4(
            "00b4",
            drawable.air_conditioner_badge_snow_multicolor
        ),
        X00b5("00b5", drawable.thermometer_on_multicolor), X00b6("00b6", drawable.thermometer_off_multicolor), X00b7("00b7", drawable.thermometer_sun_multicolor), X00b8(
            "00b8",
            drawable.thermometer_moon_multicolor
        ),
        X00b9("00b9", drawable.thermometer_snow_multicolor), X00ba("00ba", drawable.thermometer_house_lock_multicolor), X00bb("00bb", drawable.thermometer_glass_multicolor), X00bc(
            "00bc",
            drawable.double_gate_closed_multicolor
        ),
        X00bd("00bd", drawable.double_gate_open_multicolor), X00be("00be", drawable.double_gate_open_arrow_inside_multicolor), X00bf("00bf", drawable.double_gate_open_arrow_left_arrow_right_multicolor), X00c0(
            "00c0",
            drawable.double_gate_open_badge_warning_multicolor
        ),
        /**
         * X00c2 and X00c3 repeat BRAMA1's and BRAMA2's drawables, so those name pairs show the
         * same icons.
         */
        X00c1("00c1", drawable.gate_right_multicolor), X00c2("00c2", drawable.gate_right_badge_arrow_right_multicolor), X00c3("00c3", drawable.gate_right_badge_arrow_left_multicolor), X00c4(
            "00c4",
            drawable.gate_right_badge_arrow_left_arrow_right_multicolor
        ),
        X00c5("00c5", drawable.garage_car_multicolor), X00c6("00c6", drawable.garage_closed_multicolor), X00c7("00c7", drawable.awning_closed_multicolor), X00c8(
            "00c8",
            drawable.awning_open_multicolor
        ),
        X00c9("00c9", drawable.roller_blind_open_2_multicolor), X00ca("00ca", drawable.roller_blind_open_multicolor), X00cb("00cb", drawable.roller_blind_closed_multicolor), X00cc(
            "00cc",
            drawable.courtain_open_multicolor
        ),
        X00cd("00cd", drawable.courtain_mid_multicolor), X00ce("00ce", drawable.courtain_closed_multicolor), X00cf("00cf", drawable.door_multicolor), X00d0(
            "00d0",
            drawable.door_open_multicolor
        ),
        X00d1("00d1", drawable.door_lock_closed_multicolor), X00d2("00d2", drawable.door_lock_open_multicolor), X00d3("00d3", drawable.spotlight_multicolor), X00d4(
            "00d4",
            drawable.spotlight_closed_multicolor
        ),
        X00d5("00d5", drawable.window_multicolor), X00d6("00d6", drawable.window_open_multicolor), X00d7("00d7", drawable.lamp_standing_multicolor), X00d8(
            "00d8",
            drawable.lamp_standing_on_multicolor
        ),
        X00d9("00d9", drawable.small_lamp_multicolor), X00da("00da", drawable.small_lamp_on_multicolor), X00db("00db", drawable.hanging_lamp_multicolor), X00dc(
            "00dc",
            drawable.hanging_lamp_on_multicolor
        ),
        X00dd("00dd", drawable.wall_lamp_multicolor), X00de("00de", drawable.wall_lamp_on_multicolor), X00df("00df", drawable.lightbulb_multicolor), X00e0(
            "00e0",
            drawable.lightbulb_on_multicolor
        ),
        /**
         * X00e1 and X00e2 reuse WIATRAK1's and WIATRAK2's fan drawables. Each constant is declared
         * on its own, so changing one member of a pair does not change its twin.
         */
        X00e1("00e1", drawable.fan_on_multicolor), X00e2("00e2", drawable.fan_multicolor), X00e3("00e3", drawable.radiator_multicolor), X00e4(
            "00e4",
            drawable.radiator_slash_multicolor
        ),
        X00e5("00e5", drawable.speaker_multicolor), X00e6("00e6", drawable.sprinkler_on_multicolor), X00e7("00e7", drawable.sprinkler_multicolor), X00e8(
            "00e8",
            drawable.telephone_resting_multicolor
        ),
        X00e9("00e9", drawable.telephone_multicolor), X00ea("00ea", drawable.telephone_ring_multicolor), X00eb("00eb", drawable.camera_square_multicolor), X00ec(
            "00ec",
            drawable.camera_multicolor
        ),
        X00ed("00ed", drawable.internet_camera_multicolor), X00ee("00ee", drawable.thermometer_multicolor), X00ef("00ef", drawable.volume_slider_high_multicolor), X00f0(
            "00f0",
            drawable.volume_slider_low_multicolor
        ),
        X00f1("00f1", drawable.off_fat_multicolor), X00f2("00f2", drawable.building_awning_multicolor), X00f3("00f3", drawable.factory_multicolor), X00f4(
            "00f4",
            drawable.boat_multicolor
        ),
        X00f5("00f5", drawable.buildings_multicolor), X00f6("00f6", drawable.playground_multicolor), X00f7("00f7", drawable.hotel_multicolor), X00f8(
            "00f8",
            drawable.football_field_multicolor
        ),
        X00f9("00f9", drawable.monument_multicolor), X00fa("00fa", drawable.map_multicolor), X00fb("00fb", drawable.church_multicolor), X00fc(
            "00fc",
            drawable.garage_box_multicolor
        ),
        X00fd("00fd", drawable.parcel_multicolor), X00fe("00fe", drawable.fence_lamp_multicolor), X00ff("00ff", drawable.garage_car_open_multicolor), X0100(
            "0100",
            drawable.barn_multicolor
        ),
        X0101("0101", drawable.suitcase_multicolor), X0102("0102", drawable.cottage_multicolor), X0103("0103", drawable.gazebo_multicolor), X0104(
            "0104",
            drawable.camping_multicolor
        ),
        X0105("0105", drawable.circle_shield_star_multicolor), X0106("0106", drawable.circle_flame_multicolor), X0107("0107", drawable.circle_cross_multicolor), X0110(
            "0110",
            drawable.lock_open_multicolor
        ),
        /**
         * X0113 and X0114 point at the same drawables as KLODKA1 and THREHASH, just as X0110 above
         * matches KLODKA2.
         */
        X0111("0111", drawable.lock_open_square_multicolor), X0112("0112", drawable.lock_open_house_multicolor), X0113("0113", drawable.lock_closed_multicolor), X0114(
            "0114",
            drawable.lock_closed_square_multicolor_2
        ),
        X0115("0115", drawable.lock_closed_half_square_multicolor), X0116("0116", drawable.lock_closed_square_slash_multicolor), X0117("0117", drawable.lock_closed_house_multicolor), X0118(
            "0118",
            drawable.lock_closed_house_moon_multicolor
        ),
        X0119("0119", drawable.exclamationmark_triangle_bubble_multicolor), X011a("011a", drawable.quad_square_bubble_multicolor), X011b("011b", drawable.information_bubble_multicolor), X011c(
            "011c",
            drawable.switch_on_off_multicolor
        ),
        X011d("011d", drawable.switch_off_multicolor), X011e("011e", drawable.switch_on_multicolor), X011f("011f", drawable.square_chain_multicolor), X0120(
            "0120",
            drawable.square_chain_dotted_multicolor
        ),
        X0121("0121", drawable.detector_multicolor), X0122("0122", drawable.detector_badge_xmark_multicolor), X0123("0123", drawable.detector_badge_checkmark_multicolor), X0124(
            "0124",
            drawable.siren_multicolor
        ),
        X0125("0125", drawable.siren_badge_xmark_multicolor), X0126("0126", drawable.siren_badge_checkmark_multicolor), X0127("0127", drawable.arrow_left_multicolor), X0128(
            "0128",
            drawable.gate_right_closed_multicolor
        ),
        X0129("0129", drawable.gate_closed_multicolor), X012a("012a", drawable.gate_open_multicolor), X012b("012b", drawable.touchscreen_keypad_gear_multicolor), X012c(
            "012c",
            drawable.keypad_multicolor
        ),
        X012d("012d", drawable.gate_open_badge_left_multicolor), X012e("012e", drawable.gate_open_badge_right_multicolor), X012f("012f", drawable.bell_ring_multicolor), X0130(
            "0130",
            drawable.asw200_slash_multicolor
        ),
        X0131("0131", drawable.asw200_multicolor), X0132("0132", drawable.pool_slash_multicolor), X0133("0133", drawable.pool_multicolor), X0134(
            "0134",
            drawable.battery_high_multicolor
        ),
        X0135("0135", drawable.battery_low_multicolor), X0137("0137", drawable.speaker_slash_multicolor), X0138("0138", drawable.camera_slash_multicolor), X0139(
            "0139",
            drawable.coffee_slash_multicolor
        ),
        X013a("013a", drawable.coffee_multicolor), X013c("013c", drawable.gas_boiler_slash_multicolor), X013d("013d", drawable.gas_boiler_flame_multicolor), X013f(
            "013f",
            drawable.fireplace_slash_multicolor
        ),
        X0140("0140", drawable.fireplace_off_multicolor), X0141("0141", drawable.fireplace_multicolor), X0142("0142", drawable.card_reader_slash_multicolor), X0143(
            "0143",
            drawable.card_reader_multicolor
        ),
        X0144("0144", drawable.envelope_open_multicolor), X0145("0145", drawable.envelope_multicolor), X0146("0146", drawable.electric_stove_multicolor), X0147(
            "0147",
            drawable.electric_stove_bolt_multicolor
        ),
        X0148("0148", drawable.gas_stove_multicolor), X0149("0149", drawable.gas_stove_flame_multicolor), X014a("014a", drawable.bath_slash_multicolor), X014b(
            "014b",
            drawable.bath_multicolor
        ),
        X014c("014c", drawable.extender_slash_multicolor), X014d("014d", drawable.extender_multicolor), X014e("014e", drawable.microphone_slash_multicolor), X014f(
            "014f",
            drawable.microphone_multicolor
        ),
        X0150("0150", drawable.note_slash_multicolor), X0151("0151", drawable.note_multicolor), X0152("0152", drawable.floodlight_slash_multicolor), X0153(
            "0153",
            drawable.floodlight_multicolor
        ),
        X0154("0154", drawable.rumba_vacuum_slash_multicolor), X0155("0155", drawable.rumba_vacuum_multicolor), X0156("0156", drawable.house_plant_winter_garden_slash_multicolor), X0157(
            "0157",
            drawable.house_plant_winter_garden_multicolor
        ),
        X0158("0158", drawable.solar_panel_slash_multicolor), X0159("0159", drawable.solar_panel_multicolor), X015a("015a", drawable.computer_slash_multicolor), X015b(
            "015b",
            drawable.computer_multicolor
        ),
        X015c("015c", drawable.attic_slash_multicolor), X015d("015d", drawable.attic_multicolor), X015e("015e", drawable.garage_driveway_heat_slash_multicolor), X015f(
            "015f",
            drawable.garage_driveway_heat_multicolor
        ),
        X0160("0160", drawable.horse_playroom_slash_multicolor), X0161("0161", drawable.horse_playroom_multicolor), X0162("0162", drawable.house_wrench_slash_multicolor), X0163(
            "0163",
            drawable.house_wrench_multicolor
        ),
        X0164("0164", drawable.house_heat_pomp_slash_multicolor), X0165("0165", drawable.house_heat_pomp_multicolor), X0166("0166", drawable.circulating_pomp_slash_multicolor), X0167(
            "0167",
            drawable.circulating_pomp_multicolor
        ),
        X0168("0168", drawable.washer_slash_multicolor), X0169("0169", drawable.washer_multicolor), X016a("016a", drawable.printer_slash_multicolor), X016b(
            "016b",
            drawable.printer_multicolor
        ),
        X016c("016c", drawable.arrow_reset_multicolor), X016d("016d", drawable.car_slash_multicolor), X016e("016e", drawable.car_multicolor), X016f(
            "016f",
            drawable.person_heat_sauna_slash_multicolor
        ),
        X0170("0170", drawable.person_heat_sauna_multicolor), X0171("0171", drawable.stairs_slash_multicolor), X0172("0172", drawable.stairs_multicolor), X0173(
            "0173",
            drawable.safe_slash_multicolor
        ),
        X0174("0174", drawable.safe_multicolor), X0175("0175", drawable.server_slash_multicolor), X0176("0176", drawable.server_multicolor), X0177(
            "0177",
            drawable.dumbbells_gym_slash_multicolor
        ),
        X0178("0178", drawable.dumbbells_gym_multicolor), X0179("0179", drawable.circle_arrow_left_multicolor), X017a("017a", drawable.circle_arrow_right_multicolor), X017b(
            "017b",
            drawable.dryer_slash_multicolor
        ),
        X017c("017c", drawable.dryer_multicolor), X017d("017d", drawable.bed_slash_multicolor), X017e("017e", drawable.bed_multicolor), X017f(
            "017f",
            drawable.barrier_open_badge_arrow_down_multicolor
        ),
        X0180("0180", drawable.barrier_open_multicolor), X0181("0181", drawable.barrier_closed_badge_arrow_up_multicolor), X0182("0182", drawable.barrier_closed_multicolor), X0183(
            "0183",
            drawable.terrace_slash_multicolor
        ),
        X0184("0184", drawable.terrace_multicolor), X0185("0185", drawable.tv_slash_multicolor), X0186("0186", drawable.tv_multicolor), X0187(
            "0187",
            drawable.toilet_person_slash_multicolor
        ),
        X0188("0188", drawable.toilet_person_multicolor), X0189("0189", drawable.wifi_slash_multicolor), X018a("018a", drawable.wifi_multicolor), X018c(
            "018c",
            drawable.wifi_router_slash_multicolor
        ),
        X018d("018d", drawable.wifi_router_multicolor), X018e("018e", drawable.thermometer_valve_multicolor), X018f("018f", drawable.thermometer_valve_slash_multicolor), X0190(
            "0190",
            drawable.water_valve_multicolor
        ),
        X0191("0191", drawable.water_valve_slash_multicolor), X0192("0192", drawable.clock_multicolor), X0193("0193", drawable.jacuzzi_cold_multicolor), X0194(
            "0194",
            drawable.jacuzzi_slash_multicolor
        ),
        X0195("0195", drawable.jacuzzi_multicolor), X019a("019a", drawable.door_access_multicolor), X019b("019b", drawable.lift_access_multicolor), X019c(
            "019c",
            drawable.tripod_multicolor
        ),
        /**
         * X019f and X01a0 reuse ROLETA2's and ROLETA1's drawables.
         */
        X019d("019d", drawable.car_charging_slash_multicolor), X019e("019e", drawable.car_charging_multicolor), X019f(
            "019f",
            drawable.roller_blind_open_badge_arrow_down_multicolor
        ),
        X01a0(
            "01a0",
            drawable.roller_blind_open_badge_arrow_up_multicolor
        ),
        /**
         * X01a3 and X01a4 reuse ON_OFF2's and ON_OFF1's drawables.
         */
        X01a1("01a1", drawable.thermometer_heat_sun_multicolor), X01a2("01a2", drawable.thermometer_heat_moon_multicolor), X01a3("01a3", drawable.off_state_multicolor), X01a4(
            "01a4",
            drawable.on_state_multicolor
        ),
        /**
         * Several drawables already declared above come back from here on, for example X0228 with
         * X0121's detector and X0229 with X0124's siren. Each string still needs its own constant,
         * because the map is keyed by string alone.
         */
        X0226("0226", drawable.hourglass_arrow_right_badge_xmark_multicolor), X0227("0227", drawable.quad_square_multicolor), X0228("0228", drawable.detector_multicolor), X0229(
            "0229",
            drawable.siren_multicolor
        ),
        X022a("022a", drawable.triangle_warning_multicolor), X022b("022b", drawable.list_bullet_rectangle_portrait_multicolor), X022c(
            "022c",
            drawable.persons_multicolor
        ),
        X022d("022d", drawable.stethoscope_multicolor), X022e("022e", drawable.gear_multicolor), X022f("022f", drawable.sliders_multicolor), X0230(
            "0230",
            drawable.shield_icons_bell_io_warning_multicolor
        ),
        X0231("0231", drawable.list_multicolor), X0232("0232", drawable.bralelix_hex_detail_multicolor), X0233("0233", drawable.magnifier_chart_multicolor), X0234(
            "0234",
            drawable.speedometer_multicolor
        ),
        X0235("0235", drawable.screen_chart_multicolor), X0236("0236", drawable.shield_check_multicolor), X0237("0237", drawable.star_multicolor), X0238(
            "0238",
            drawable.switch_off_badge_warning_multicolor
        ),
        X0239("0239", drawable.switch_on_badge_warning_multicolor), X023a("023a", drawable.window_open_badge_arrow_up_arrow_down_multicolor), X023b(
            "023b",
            drawable.window_open_badge_left_multicolor
        ),
        X023c("023c", drawable.window_open_badge_right_multicolor), X023d("023d", drawable.timer_history_multicolor), X023e(
            "023e",
            drawable.volume_slider_badge_power_multicolor
        ),
        X023f("023f", drawable.bell_slash_multicolor), X0240("0240", drawable.bell_multicolor_2), X0241("0241", drawable.circle_arrow_down_multicolor), X0242(
            "0242",
            drawable.circle_arrow_up_multicolor
        ),
        X0243("0243", drawable.circle_checkmark_multicolor), X0244("0244", drawable.circle_circle_circle_multicolor), X0245("0245", drawable.circle_circle_multicolor), X0246(
            "0246",
            drawable.circle_minus_multicolor
        ),
        X0247("0247", drawable.circle_questionmark_multicolor), X0248("0248", drawable.circle_viewfinder_multicolor), X0249("0249", drawable.circle_xmark_multicolor), X024a(
            "024a",
            drawable.courtain_closed_badge_warning_multicolor
        ),
        X024b("024b", drawable.courtain_mid_badge_arrow_right_multicolor), X024c("024c", drawable.courtain_mid_badge_left_arrow_multicolor), X024d("024d", drawable.courtain_mid_badge_power_multicolor), X024e(
            "024e",
            drawable.courtain_open_badge_warning_multicolor
        ),
        X024f("024f", drawable.door_closed_badge_warning_multicolor), X0250("0250", drawable.door_closed_lock_open_badge_warning_multicolor), X0251(
            "0251",
            drawable.door_closed_lock_badge_warning_multicolor
        ),
        /**
         * X0254 shares WIATRAK3's fan_on_badge_power_multicolor.
         */
        X0252("0252", drawable.door_open_badge_warning_multicolor), X0253("0253", drawable.double_gate_closed_badge_warning_multicolor), X0254(
            "0254",
            drawable.fan_on_badge_power_multicolor
        ),
        /**
         * X0257 and X0259 reuse GARAZ2's and GARAZ1's drawables.
         */
        X0255("0255", drawable.fan_slash_multicolor), X0256("0256", drawable.garage_badge_warning_multicolor), X0257(
            "0257",
            drawable.garage_car_badge_arrow_down_multicolor
        ),
        X0258("0258", drawable.garage_car_badge_arrow_up_arrow_down_multicolor), X0259("0259", drawable.garage_car_badge_arrow_up_multicolor), X025a("025a", drawable.garage_car_badge_power_multicolor), X025b(
            "025b",
            drawable.garage_car_badge_warning_multicolor
        ),
        X025c("025c", drawable.gate_open_badge_power_multicolor), X025d("025d", drawable.gate_right_badge_power_multicolor), X025e("025e", drawable.grill_multicolor), X025f(
            "025f",
            drawable.heat_valve_slash_multicolor
        ),
        X0260("0260", drawable.heat_valve_multicolor), X0261("0261", drawable.hourglass_badge_xmark_multicolor), X0262("0262", drawable.hourglass_multicolor), X0263(
            "0263",
            drawable.house_teardrop_slash_multicolor
        ),
        X0264("0264", drawable.house_teardrop_wave_harsh_multicolor), X0265("0265", drawable.house_teardrop_wave_multicolor), X0266("0266", drawable.id_card_wrench_multicolor), X0267(
            "0267",
            drawable.lightbulb_on_badge_power_fill_multicolor
        ),
        /**
         * X0267 and X0269 reuse SWIATLO3's and SWIATLO2's drawables.
         */
        X0268("0268", drawable.lightbulb_on_badge_power_multicolor), X0269("0269", drawable.lightbulb_on_fill_multicolor), X026a("026a", drawable.list_rectangle_portrait_badge_warning_multicolor), X026b(
            "026b",
            drawable.off_multicolor
        ),
        X026c("026c", drawable.oneside_gate_badge_warning_multicolor), X026d("026d", drawable.person_sensor_multicolor), X026e("026e", drawable.person_slash_sensor_multicolor), X026f(
            "026f",
            drawable.roller_blind_closed_badge_warning_multicolor
        ),
        X0270("0270", drawable.roller_blind_open_badge_arrow_up_arrow_down_multicolor), X0271("0271", drawable.roller_blind_open_badge_power_multicolor), X0272("0272", drawable.roller_blind_open_badge_warning_multicolor), X0273(
            "0273",
            drawable.bralelix_hex_multicolor
        ),
        X0274("0274", drawable.snow_snowflake_multicolor), X0275("0275", drawable.spotlight_badge_arrow_down_multicolor), X0276("0276", drawable.spotlight_badge_arrow_up_multicolor), X0277(
            "0277",
            drawable.spotlight_badge_power_multicolor
        ),
        X0278("0278", drawable.spotlight_closed_badge_warning_multicolor), X0279("0279", drawable.spotlight_open_badge_warning_multicolor), X027a(
            "027a",
            drawable.sprinkler_on_badge_power_multicolor
        ),
        X027b("027b", drawable.awning_badge_arrow_down_multicolor), X027c("027c", drawable.awning_badge_arrow_up_arrow_down_multicolor), X027d("027d", drawable.awning_badge_arrow_up_multicolor), X027e(
            "027e",
            drawable.awning_badge_power_multicolor
        ),
        /**
         * The semicolon closes the constant list, and X0281 reuses ZEROHASH's
         * lock_closed_square_multicolor. To add a name, declare another constant with a unique
         * lowercase string. The initializer picks it up through entries, and the getters match it
         * with no other change here.
         */
        X027f("027f", drawable.awning_closed_badge_warning_multicolor), X0280("0280", drawable.awning_open_badge_warning_multicolor), X0281("0281", drawable.lock_closed_square_multicolor);
    }
}
