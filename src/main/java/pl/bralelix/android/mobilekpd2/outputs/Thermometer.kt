/*
 * A zone shown as a non-selectable thermometer, with a mutable temperature string, controllable
 * whenever the user has permission.
 */
package pl.bralelix.android.mobilekpd2.outputs

import pl.bralelix.integra.model.ZoneModel

class Thermometer(zone: ZoneModel, hasUserPermission: Boolean) : SelectableElement(zone, hasUserPermission, false) {

    var temperature: String? = null

    override val isControllableByUser: Boolean
        get() = hasUserPermission
}
