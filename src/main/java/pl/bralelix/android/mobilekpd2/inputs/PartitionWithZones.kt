/*
 * Pairs one partition with the zones chosen for it and derives summary values for display from
 * those zones. Every getter recomputes from the zone list on each read, and nothing is cached.
 * Callers get the zones only as a read-only view.
 */
package pl.bralelix.android.mobilekpd2.inputs

import java.util.Collections
import java.util.stream.Collectors
import pl.bralelix.android.mobilekpd2.utils.getMinMaxAsString
import pl.bralelix.android.mobilekpd2.utils.getTemperatures
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.integra.model.ZoneModel

class PartitionWithZones(val partitionModel: PartitionModel, private val zoneModels: List<ZoneModel>) {
    val partitionNumber get() = partitionModel.number
    val partitionName: String get() = partitionModel.name
    val zoneNumbers: Set<Int> get() = zoneModels.stream().map { it.number }.collect(Collectors.toSet())
    val partitionTemperature: String
        get() = zoneModels.getTemperatures().getMinMaxAsString()

    fun getZoneModels(): List<ZoneModel> = Collections.unmodifiableList(zoneModels)

    /**
     * A zone whose state throws NoDataException counts as not violated, so with no data at all the
     * count is 0 rather than an error; the two counts below follow the same rule.
     */
    val zonesViolationCount: Int
        get() = zoneModels.stream().filter {
            try {
                it.isViolation
            } catch (e: ControlPanel.NoDataException) {
                false
            }
        }.count().toInt()
    val zonesBypassCount: Int
        get() = zoneModels.stream().filter {
            try {
                it.isBypass
            } catch (e: ControlPanel.NoDataException) {
                false
            }
        }.count().toInt()
    val zonesLongViolationCount: Int
        get() = zoneModels.stream().filter {
            try {
                it.isLongViolation
            } catch (e: ControlPanel.NoDataException) {
                false
            }
        }.count().toInt()
}
