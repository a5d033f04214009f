/*
 * Wraps a control panel element together with a user-permission flag and a selectable flag.
 * Subclasses override numbers and isControllableByUser.
 */
package pl.bralelix.android.mobilekpd2.outputs

import pl.bralelix.integra.model.ControlPanelElement

open class SelectableElement(
    val element: ControlPanelElement,
    protected val hasUserPermission: Boolean,
    val isSelectable: Boolean
) {

    open val numbers: Set<Int>
        get() = setOf(element.number)

    open val isControllableByUser: Boolean
        get() = hasUserPermission
}
