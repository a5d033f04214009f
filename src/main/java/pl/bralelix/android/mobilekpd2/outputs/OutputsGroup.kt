/*
 * Groups selectable elements under a number and a name, the unit that the group adapter turns into
 * one list row with its own inner adapter.
 */
package pl.bralelix.android.mobilekpd2.outputs

import java.util.Collections

class OutputsGroup(
    val groupNumber: Int, val groupName: String,
    selectableOutputs: List<SelectableElement>
) {
    // Exposed as a read-only view of the given list
    val selectableOutputs: List<SelectableElement> = selectableOutputs
        get() = Collections.unmodifiableList<SelectableElement>(field)

    /**
     * Reports the element count, not the elements, which is what the group adapter's verbose log
     * lines print.
     */
    override fun toString(): String {
        return "OutputsGroup{" +
                "groupNumber=" + groupNumber +
                ", groupName='" + groupName + '\'' +
                ", selectableOutputs=" + selectableOutputs.size +
                '}'
    }
}
