/*
 * Shows only the output groups whose elements the user can control, by passing that predicate to
 * the shared loader.
 */
package pl.bralelix.android.mobilekpd2.outputs

import java.util.function.Predicate

class OutputsControllableFragment : OutputsFragment() {
    override fun loadDataSet(): List<OutputsGroup> {
        return super.loadDataSet(Predicate { o: SelectableElement -> o.isControllableByUser })
    }
}
