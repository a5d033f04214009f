/*
 * A non-selectable output with a temperature string; it skips the output's controllable check, so
 * only the user's permission counts.
 */
package pl.bralelix.android.mobilekpd2.outputs

import pl.bralelix.integra.model.OutputModel

class Thermostat(output: OutputModel, hasUserPermission: Boolean) : SelectableOutput(output, hasUserPermission, false) {

    var temperature: String? = null

    override val isControllableByUser: Boolean
        get() = hasUserPermission
}
