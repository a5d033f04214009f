package pl.bralelix.android.mobilekpd2.outputs

import java.util.function.Predicate

/**
 * A [Fragment] subclass to show a list of [Roller]s.
 */
class OutputsRollersFragment : OutputsFragment() {
    override fun loadDataSet(): List<OutputsGroup> {
        // Keeps only Roller elements, whether or not they are controllable.
        return super.loadDataSet(Predicate { o: SelectableElement -> o is Roller })
    }
}
