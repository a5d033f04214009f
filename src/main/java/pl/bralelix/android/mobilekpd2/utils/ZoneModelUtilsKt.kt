/*
 * Pulls temperature data from zone lists. It keeps enabled zones whose temperature is available,
 * takes their values, and reduces them to a min/max pair or a display string.
 */
package pl.bralelix.android.mobilekpd2.utils

import pl.bralelix.integra.model.ZoneModel

fun List<ZoneModel>.getZonesWithTemperatures(): List<ZoneModel> {
    return this
        .filter { it.isEnabled }
        .filter { it.tempValue.isAvailable }
}

fun List<ZoneModel>.getTemperatures(): List<ZoneModel.ZoneTempValue> {
    return this
        .getZonesWithTemperatures()
        .map { it.tempValue }
}

/**
 * An empty list gives null, and ties keep the first value found; for 19, 23 and 21 the result is
 * 19 to 23.
 */
fun List<ZoneModel.ZoneTempValue>.getMinMax(): Pair<ZoneModel.ZoneTempValue, ZoneModel.ZoneTempValue>? {
    val c = Comparator<ZoneModel.ZoneTempValue> { o1, o2 -> o1.value.compareTo(o2.value) }
    return when {
        this.isEmpty() -> null
        else -> this.minWith(c) to this.maxWith(c)
    }
}

fun List<ZoneModel.ZoneTempValue>.getMinMaxAsString(): String {
    val minMax = getMinMax() ?: return ""

    // Equal min and max collapse to one value; otherwise min and max go on two lines.
    return if (minMax.first.value == minMax.second.value) minMax.first.toString()
    else "${minMax.first}\n${minMax.second}"
}

fun ZoneModel.isTemperature(): Boolean {
    return this.isEnabled && this.tempValue.isAvailable
}

fun ZoneModel.getTemperatureAsString(): String {
    return if (this.isTemperature()) this.tempValue.toString() else ""
}
