/*
 * Shows events for one partition: createArguments packs the number, and onCreate rewrites the
 * controller's shared events filter before applying it.
 */
package pl.bralelix.android.mobilekpd2.ui.events

import android.os.Bundle
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.integra.command.MNOthers

private const val ARG_PARTITION_NUMBER = "PARTITION_NUMBER"

class PartitionEventsFragment : EventsFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the filter stays untouched; a bundle lacking the key yields 0.
        arguments?.getInt(ARG_PARTITION_NUMBER)?.let { filterByPartition(it) }
    }

    private fun filterByPartition(partitionNumber: Int) {
        val filter: MNOthers.ReadEvent.Filter = IntegraApp.getControllerManager().controller.eventsFilter
        // The filter is shared via the controller, so this drops any earlier criteria.
        filter.clear()
        filter.partitions.add(partitionNumber)
        applyFilter()
    }

    companion object {
        @JvmStatic
        fun createArguments(partitionNumber: Int) =
            Bundle().apply {
                putInt(ARG_PARTITION_NUMBER, partitionNumber)
            }
    }
}
