package pl.bralelix.android.mobilekpd2.inputs.zones

import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones
import pl.bralelix.integra.model.ControlPanel

/**
 * Extended zone fragment to limit list to not normal zones.
 * This fragment will display only not normal zones (zones state is not "OK")
 */
class ZonesNotOkFragment : ZonesFragment() {
    override fun loadDataSet(): List<PartitionWithZones> {
        return super.loadDataSet { zoneModel ->
            var show: Boolean = false
            try {
                // Zero is the only state treated as OK, so any non-zero mostState lists the zone.
                if (zoneModel.mostState != 0) {
                    show = true
                }
            } catch (e: ControlPanel.NoDataException) {
                // zones without state data are not listed
            }
            show
        }
    }
}
