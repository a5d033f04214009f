/*
 * Supplies zone rows to a control-panel list. Binding runs only once the controller manager has
 * started, and then marks each row controllable or not from the logged-in user's permissions and
 * the zone's partition. A zone is controllable only when the user holds the bypass permission and
 * its partition is found and not armed. A zone flagged isBypassConst also needs the isolate
 * permission. The icon comes from the zone's mostState and the right-hand text from its
 * temperature, while the zone type and number are filled in only for service users.
 */
package pl.bralelix.android.mobilekpd2.inputs.zones

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ControlPanelElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.getTemperatureAsString
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.integra.model.ZoneModel

class ZonesAdapter(adapterCallbacks: AdapterCallbacks<ZoneModel>, elements: List<ZoneModel>) : ControlPanelElementRecyclerAdapter<ZoneModel>(adapterCallbacks, elements) {

    override fun onBindElementViewHolder(holder: ViewHoldersList.Element, i: Int) {
        // Until the controller has started, or once it is gone after a disconnect, binding is
        // skipped entirely, so the row keeps whatever it showed before.
        if (!IntegraApp.getControllerManager().isStarted()) {
            return
        }
        super.onBindElementViewHolder(holder, i)
        try {
            val elem = getItem(i)
            // Reading state without using it lets a NoDataException from missing zone data reach
            // the catch, which makes the row uncontrollable.
            elem.state
            holder.setControllable(hasUserPermissions(elem))
        } catch (ignored: ControlPanel.NoDataException) {
            holder.setControllable(false)
        }
    }

    private fun hasUserPermissions(model: ZoneModel): Boolean {
        val perms = IntegraUtils.user.permissions
        val canIsolate = perms.contains(UsersPermissions.ZONE_ISOLATE)
        val canBypass = perms.contains(UsersPermissions.ZONE_BYPASS)
        // The partition is looked up by the zone's partition number, and if none is found the
        // result stays false.
        val partition: PartitionModel? = IntegraApp.getControllerManager().controller!!.controlPanel.partitions
                .getByNumber(model.partition.toInt()) as PartitionModel?
        var result = false
        if (partition != null) {
            if (!isArmed(partition)) {
                if (canBypass) {
                    // For example, a user with bypass but not isolate permission cannot control a
                    // zone with isBypassConst set, but can control an ordinary zone.
                    if (!model.isBypassConst || canIsolate) {
                        result = true
                    }
                }
            }
        }
        return result
    }

    private fun isArmed(model: PartitionModel): Boolean {
        // Any one of the four arm flags counts as armed, which blocks control in
        // hasUserPermissions.
        return model.isArm || model.isArm1 || model.isArm2 || model.isArm3
    }

    override fun getImage1(zoneModel: ZoneModel): Int {
        // Stays 0 when reading mostState throws NoDataException or when its value is not listed
        // below.
        var resource = 0
        try {
            // mostState holds the single state bit that decides the zone icon
            when (zoneModel.mostState) {
                256 -> resource = R.drawable.exclamationmark_triangle_fill_multicolor
                2, 8, 32 -> resource = R.drawable.list_zone_tamper
                1 -> resource = R.drawable.circle_fill_multicolor
                4, 16 -> resource = R.drawable.bell_fill_multicolor
                1024 -> resource = R.drawable.circle_chequered_multicolor
                512 -> resource = R.drawable.xmark_circle_multicolor
                128 -> resource = R.drawable.exclamationmark_triangle_2_multicolor
                64 -> resource = R.drawable.xmark_circle_badge_clock_multicolor
                2048 -> resource = R.drawable.circle_chequered_hierarchical
                0 -> resource = R.drawable.checkmark_circle_custom
            }
        } catch (ignored: ControlPanel.NoDataException) {
        }

        return resource
    }

    override fun getRightText(e: ZoneModel): String {
        return e.getTemperatureAsString()
    }

    override fun getDetails(zoneModel: ZoneModel): String {
        // Non-service users get an empty string here and in getRightDetails, so both detail areas
        // stay blank.
        return if (IntegraUtils.userIsService()) zoneModel.zoneType.toString() else ""
    }

    override fun getRightDetails(zoneModel: ZoneModel): String {
        return if (IntegraUtils.userIsService()) zoneModel.number.toString() else ""
    }

    companion object {

        private val TAG = ZonesAdapter::class.java.name
    }
}
