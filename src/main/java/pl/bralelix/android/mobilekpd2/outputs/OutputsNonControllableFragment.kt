package pl.bralelix.android.mobilekpd2.outputs

import java.util.function.Predicate

/**
 * A [Fragment] subclass to show a list of non-controllable outputs.
 */
class OutputsNonControllableFragment : OutputsFragment() {
    override fun loadDataSet(): List<OutputsGroup> {
        // The complement of the controllable tab's filter, so each element appears in exactly one
        // of the two tabs.
        return super.loadDataSet(Predicate { o: SelectableElement -> !o.isControllableByUser })
    }
}
