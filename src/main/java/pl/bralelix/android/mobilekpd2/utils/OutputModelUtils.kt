/*
 * Extensions on OutputModel. The first two treat a NoDataException from isOn as "not ready" or
 * "off". The third decides whether the user may switch an output, using the panel version and the
 * panel's output groups.
 */
package pl.bralelix.android.mobilekpd2.utils

import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.ControlPanelModel
import pl.bralelix.integra.model.OutputModel

fun OutputModel.isReady() =
        try {
            // The value is read only to see whether it throws.
            this.isOn
            true
        } catch (e: ControlPanel.NoDataException) {
            false
        }

fun OutputModel.isOnOrFalse() =
        try {
            this.isOn
        } catch (e: ControlPanel.NoDataException) {
            false
        }

fun OutputModel.isControllableByUser(controlPanel: ControlPanelModel): Boolean {

    val allControllableForControlPanelSupported =
            when (controlPanel.version) {
                in 112..Int.MAX_VALUE -> true
                else -> false
            }

    // From version 112, an output in no group is allowed. Otherwise it must be listed as
    // controllable in at least one group that contains it. For example, output 5 in group A
    // (controllables {5}) and group B (controllables {}) gives true.
    val userCanTurnOnOff = if (allControllableForControlPanelSupported) {
        controlPanel.getOutputGroups().getGroups()
                .filter { group ->
                    group.getOutputs().contains(this.number)
                }
                .let { groups ->
                    if (groups.isEmpty())
                        true
                    else
                        groups.any { group ->
                            group.getControlables().contains(this.number)
                        }
                }
    } else true // all outputs controllable for firmware version < 112


    // The output's own isControllable flag must also hold.
    return this.isControllable && userCanTurnOnOff
}
