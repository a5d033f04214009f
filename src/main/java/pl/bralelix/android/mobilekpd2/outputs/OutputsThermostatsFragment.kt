/*
 * Passes a predicate to the parent's loadDataSet that keeps only Thermostat and Thermometer items.
 */
package pl.bralelix.android.mobilekpd2.outputs

class OutputsThermostatsFragment : OutputsFragment() {

    override fun loadDataSet(): List<OutputsGroup> {
        return super.loadDataSet {
            it is Thermostat || it is Thermometer
        }
    }
}
