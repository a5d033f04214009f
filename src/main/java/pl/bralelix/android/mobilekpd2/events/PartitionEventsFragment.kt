/*
 * Shows events for a single partition. createArguments puts the partition number into the fragment
 * arguments. onCreate reads it back, sets a filter on the control panel's events for the current
 * user, and then calls applyFilter.
 */
package pl.bralelix.android.mobilekpd2.events

import android.os.Bundle
import kotlin.collections.setOf
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.integra.model.CAEvents

private const val ARG_PARTITION_NUMBER = "PARTITION_NUMBER"

class PartitionEventsFragment : EventsFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, no filter is set; a missing key reads as 0 through getInt.
        arguments?.let { filterByPartition(it.getInt(ARG_PARTITION_NUMBER)) }
    }

    private fun filterByPartition(partitionNumber: Int) {
        // Requires a controller to exist already, otherwise !! throws.
        val controller = IntegraApp.getControllerManager().controller!!
        val controlPanel = controller.controlPanel
        // The first set is empty and the second set holds only this partition number.
        val filter = CAEvents.Filter(setOf(), setOf(partitionNumber))
        controlPanel.events.setFilter(controlPanel.user, filter)
        applyFilter()
    }

    companion object {
        @JvmStatic
         fun createArguments(partitionNumber: Int): Bundle {
            return Bundle().apply {
                putInt(ARG_PARTITION_NUMBER, partitionNumber)
            }
        }
    }
}
