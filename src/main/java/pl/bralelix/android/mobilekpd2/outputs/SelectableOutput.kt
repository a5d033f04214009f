/*
 * Narrows SelectableElement to outputs, where control requires both the output's own controllable
 * flag and the user's permission.
 */
package pl.bralelix.android.mobilekpd2.outputs

import pl.bralelix.integra.model.OutputModel

open class SelectableOutput(output: OutputModel, hasUserPermission: Boolean, isSelectable: Boolean) : SelectableElement(output, hasUserPermission, isSelectable) {

    val output: OutputModel
        get() = element as OutputModel

    override val isControllableByUser: Boolean
        get() = output.isControllable && hasUserPermission
}
