/*
 * Shows the control panel's timers in a grouped recycler list and opens a timer dialog when a row
 * is tapped. The base fragment builds the groups through loadDataSet once areStructureDataPrepared
 * reports that partitions and timers are done. listModelChange passes timer list changes to
 * onListModelChanged so the list can be rebuilt. The connection hooks register this fragment as a
 * listener on the timers list and unregister it from the same list.
 */
package pl.bralelix.android.mobilekpd2.timers

import androidx.recyclerview.widget.RecyclerView
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.ElementGroup
import pl.bralelix.android.mobilekpd2.adapters.ElementGroupAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.pro.fragments.RecyclerDataFragment
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.events.ListModelChangeEvent
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.TimerModel
import pl.bralelix.integra.refresher.StateManager

class TimersFragment : RecyclerDataFragment<ElementGroup<TimerItem>>(), ControlPanel.TimersModelChangeListener {

    override fun getNoDataInfo() = R.string.no_timers
    override fun listenOnConnectionObjects() {
        super.listenOnConnectionObjects()
        // The !! throws if no controller exists when listening starts, while the removal path uses
        // safe calls and does nothing in that case.
        IntegraApp.getControllerManager().controller!!.controlPanel.timers.addListModelChangeListener(this)
    }

    override fun stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects()
        IntegraApp.getControllerManager().controller?.controlPanel?.timers?.removeListModelChangeListener(this)
    }

    override fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return object : ElementGroupAdapter<TimerItem, TimersAdapter>(dataSet) {
            /**
             * Each group gets its own TimersAdapter. Only clicks have an effect, opening a dialog
             * keyed by the timer's number and name; the selection and menu callbacks do nothing.
             */
            override fun createInnerAdapter(groupNumber: Int, elements: List<TimerItem>) = TimersAdapter(object : AdapterCallbacks<TimerItem> {
                override fun updateMenu() = Unit
                override fun onItemSelected(e: TimerItem) = Unit
                override fun onItemUnselected(e: TimerItem) = Unit
                override fun onItemClicked(e: TimerItem) {
                    TimerDialogFragment.newInstance(e.number, e.name)
                            .show(childFragmentManager, FRAGMENT_TAG_TIMER_DIALOG)
                }
            }, elements)
        }
    }

    override fun getWaitingForSomeValidDataString(): String = getString(R.string.downloading_timers)
    override fun loadDataSet(): List<ElementGroup<TimerItem>> {

        // Users without rights to edit timers and thermostats get no groups at all, so the list
        // stays empty.
        if (!IntegraUtils.userCanEditTimersAndThermostats()) {
            return emptyList()
        }

        val timers = mutableListOf<ElementGroup<TimerItem>>()
        val allTimers = mutableListOf<TimerItem>()
        val controller = IntegraApp.getControllerManager().controller!!
        val hasTimersState = controller.communicationModule.features.hasTimersState()
        for (timer: TimerModel in controller.controlPanel.timers.values()) {
            if (!timer.isEnabled) continue

            allTimers.add(TimerItem(timer.number, timer.name,
                    when {
                        !hasTimersState -> TimerItem.State.UNKNOWN
                        timer.isOn -> TimerItem.State.ON
                        else -> TimerItem.State.OFF
                    }))
        }
        timers.add(ElementGroup(0, getString(R.string.system_timers), allTimers))

        // Partition timers are numbered after the system timers, offset by 128
        val partitionTimers = ElementGroup(1, getString(R.string.partition_timers), controller.controlPanel.getUserPartitions()
                .filter { u -> u.hasTimer() }
                .map { u -> TimerItem(128 + u.number, u.name, TimerItem.State.NONE) }
                .toMutableList())
        // A partition numbered 3 that has a timer becomes item 131 with state NONE in group 1.
        timers.add(partitionTimers)

        // Empty groups are dropped, so a panel with no enabled timers shows only the partition
        // group, or nothing.
        return timers.filter {
            it.elements.isNotEmpty()
        }
    }

    override fun areStructureDataPrepared(source: StateManager): Boolean {
        return source.isDonePartitions && source.isDoneTimers()
    }

    override fun listModelChange(evt: ListModelChangeEvent<TimerModel>) {
        onListModelChanged()
    }

    override fun areDataValid(): Boolean = true

    companion object {
        private const val FRAGMENT_TAG_TIMER_DIALOG = "TimerDialogFragment"
    }
}
