/*
 * Restricts the inherited zone list to zones where isTemperature() returns true, passed as the
 * filter to loadDataSet.
 */
package pl.bralelix.android.mobilekpd2.inputs.zones

import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones
import pl.bralelix.android.mobilekpd2.utils.isTemperature

/**
 * Zone fragment to display sensors with temperature
 */
class ZonesWithTemperatures: ZonesFragment() {

    override fun loadDataSet(): List<PartitionWithZones> {
        return super.loadDataSet { it.isTemperature() }
    }
}
