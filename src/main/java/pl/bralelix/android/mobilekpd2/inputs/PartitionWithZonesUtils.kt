/*
 * Builds PartitionWithZones groups from the controller's control panel in two ways: every user
 * partition with all of its user zones, or only those partitions owning at least one zone that
 * passes a predicate.
 */
package pl.bralelix.android.mobilekpd2.inputs

import java.util.TreeSet
import java.util.function.Predicate
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.model.ZoneModel

object PartitionWithZonesUtils {

    fun getUserPartitions(): List<PartitionWithZones> {
        val controlPanel = IntegraUtils.requireController.controlPanel
        return controlPanel.userPartitions.map { partition ->
            PartitionWithZones(
                partition,
                controlPanel.userZones.filter { zoneModel -> partition.number == zoneModel.partition })
        }
    }

    fun getPartitionsWithZones(predicate: Predicate<ZoneModel>): List<PartitionWithZones> {
        val controlPanel = IntegraUtils.requireController.controlPanel
        val map: MutableMap<Int?, ArrayList<ZoneModel>> = HashMap()
        controlPanel.userZones.stream().filter(predicate).forEachOrdered { zone: ZoneModel ->
            val zoneList = map.getOrPut(zone.partition) { ArrayList() }
            zoneList.add(zone)
        }
        val partitions = controlPanel.partitions
        val result: MutableList<PartitionWithZones> = ArrayList()
        // TreeSet sorts the partition numbers, so the result is in ascending partition order
        // whatever the HashMap order is; zones inside each group keep the order userZones streamed
        // them in.
        TreeSet(map.keys).stream().forEachOrdered { partitionNumber ->
            val partition = partitions.getByNumber(partitionNumber!!)
            // A partition number with no matching partition is dropped along with its zones.
            if (partition != null) {
                result.add(PartitionWithZones(partition, map.get(partitionNumber)!!))
            }
        }
        return result
    }
}
