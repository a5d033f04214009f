/*
 * Turns the current profile's camera models into Camera objects tagged with that profile's local
 * id. It can return every camera, only the cameras tied to a given partition, or the macros that
 * belong with a camera. Macros come from the connected controller's control panel, or from an
 * empty set when no controller is connected.
 */
package pl.bralelix.android.mobilekpd2.cameras

import java.util.TreeSet

import kotlin.jvm.JvmStatic

import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.profiles.Camera
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones
import pl.bralelix.android.mobilekpd2.macros.MacrosGroup
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.model.MacrosData
import pl.bralelix.integra.model.OutputModel

object CameraUtils {

    @JvmStatic
    val profileCameras: List<Camera>
        get() {
            val requireProfile: Profile = IntegraUtils.requireProfile
            return requireProfile.cameras.map { Camera(requireProfile.localId, it) }
        }

    fun getPartitionCameras(pmz: PartitionWithZones): List<Camera> {
        val profile: Profile = IntegraUtils.requireProfile
        val zones: Set<Int> = pmz.zoneNumbers
        // For partition 2 with zones {5, 7}, a camera on partition 2 or on zone 7 is kept, and a
        // camera on partition 3 and zone 9 is dropped.
        return profile.cameras.filter { cameraModel ->
            // Cameras assigned to the partition or to any of its zones
            cameraModel.partitions.contains(pmz.partitionNumber) ||
                    cameraModel.zones.any { zones.contains(it) }
        }.map { Camera(profile.localId, it) }
    }

    @JvmStatic
    fun getCameraMacros(camera: Camera): MacrosGroup {
        // A missing controller raises the NullPointerException, so the method falls back to empty
        // macros.
        val allMacros: MacrosData? = try {
            IntegraApp.getControllerManager().controller!!.controlPanel.macros
        } catch (e: NullPointerException) {
            MacrosData.emptyMacrosData()
        }

        // The list is built in this order: partition macros, zone macros, output macros, then
        // generated per-output macros. Entries are not de-duplicated.
        val displayedMacros = ArrayList(allMacros!!.getWithPartitionNumbers(camera.cameraModel.partitions)).apply {
            addAll(allMacros!!.getWithZoneNumbers(camera.cameraModel.zones))
            val outputs: Set<Int> = camera.cameraModel.outputs
            val disabledOutputMacros: TreeSet<Int> =
                TreeSet(outputs)
            val blindOutputMacros: TreeSet<Int> =
                TreeSet()
            // The call gets both sets; any output numbers it puts into the second set are removed
            // from the first, so no macro is generated for them.
            addAll(allMacros!!.getWithOutputNumbers(disabledOutputMacros, blindOutputMacros))
            disabledOutputMacros.removeAll(blindOutputMacros)
            // Each remaining output gets a generated macro only when the controller has it and it
            // is enabled and controllable.
            disabledOutputMacros.forEach { o ->
                val outputs = IntegraApp.getControllerManager().controller?.controlPanel?.outputs ?: return@forEach
                (outputs.getByNumber(o) as OutputModel?)?.takeIf { _o ->
                    _o.isEnabled && _o.isControllable
                }?.let { output ->
                    add(MacrosData.createMacrosForOutput(output))
                }
            }
        }
        return MacrosGroup(camera.cameraModel.name, displayedMacros)
    }
}
