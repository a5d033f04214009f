/*
 * Treats an up output and a down output as one selectable roller: rollerUp is the wrapped element,
 * and numbers covers both outputs.
 */
package pl.bralelix.android.mobilekpd2.outputs

import pl.bralelix.integra.model.OutputModel

class Roller(rollerUp: OutputModel, val rollerDown: OutputModel, hasUserPermission: Boolean) : SelectableOutput(rollerUp, hasUserPermission, true) {

    val rollerUp: OutputModel
        get() = output

    override val numbers: Set<Int>
        get() = setOf(element.number, rollerDown.number)
}
