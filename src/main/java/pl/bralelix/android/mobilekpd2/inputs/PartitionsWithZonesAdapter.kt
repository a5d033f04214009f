/*
 * Adapts a list of partitions with their zones to PartitionWithZonesViewHolder rows.
 * onBindViewHolder fills a row from the partition model, reuses or creates a nested zone adapter
 * cached by partition number, and wires the events and camera buttons. Selection is kept as
 * partition numbers; clicks toggle it and report to adapterCallbacks. The filter string is shared
 * with every cached inner adapter, and subclasses supply the zone adapter through
 * createInnerAdapter.
 */
package pl.bralelix.android.mobilekpd2.inputs

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import kotlin.jvm.JvmSuppressWildcards
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.AdapterWithInnerAdapters
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.adapters.SelectableListAdapter
import pl.bralelix.android.mobilekpd2.cameras.CameraUtils
import pl.bralelix.android.mobilekpd2.cameras.CamerasPagerFragmentActivity
import pl.bralelix.android.mobilekpd2.databinding.ListItemPartitionBinding
import pl.bralelix.android.mobilekpd2.events.PartitionEventsFragment
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.ui.main.AppFragmentManager
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.integra.model.ZoneModel

open class PartitionsWithZonesAdapter(
    private val dataSet: List<PartitionWithZones>,
    private val canShowCamerasButton: Boolean,
    private val adapterCallbacks: AdapterCallbacks<PartitionWithZones>,
    private val appFragmentManager: AppFragmentManager?
) : AdapterWithInnerAdapters<PartitionWithZonesViewHolder>(),
    SelectableListAdapter<PartitionWithZones>, Filterable {

    /**
     * Partition numbers of selected rows, kept by number rather than position; a click adds a
     * number only when it is absent, so clicks leave no duplicates.
     */
    private val selected = mutableListOf<Int>()

    /**
     * Inner zone adapters cached by partition number, so a recycled row gets the adapter already
     * built for its partition instead of a new one.
     */
    private val innerAdapters: HashMap<Int, ElementRecyclerAdapter<ZoneModel>> = HashMap()

    /**
     * Last filter applied, kept so inner adapters created later start with the same filter.
     */
    private var filterString = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PartitionWithZonesViewHolder {
        val binding =
            ListItemPartitionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PartitionWithZonesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PartitionWithZonesViewHolder, position: Int) {
        val partitionWithZones = dataSet[position]

        holder.setSelected(isSelected(partitionWithZones))
        holder.setText(getText(partitionWithZones.partitionModel))
        holder.setImage1(getImage(partitionWithZones.partitionModel))
        holder.setZoneStateIcons(
            partitionWithZones.zonesViolationCount,
            partitionWithZones.zonesBypassCount,
            partitionWithZones.zonesLongViolationCount
        )
        holder.setTemperature(partitionWithZones.partitionTemperature)

        // A cached adapter is refreshed with the current filter and zone list; otherwise one is
        // created, filtered and cached. When createInnerAdapter returns null, nothing is attached
        // or cached.
        var innerAdapter = innerAdapters[partitionWithZones.partitionNumber]
        if (innerAdapter != null) {
            innerAdapter.updateDataSet(
                filterString,
                partitionWithZones.getZoneModels()
            )
            holder.setInnerAdapter(innerAdapter)
        } else {
            innerAdapter = createInnerAdapter(partitionWithZones.getZoneModels())
            if (innerAdapter != null) {
                innerAdapter.setFilterString(filterString)
                holder.setInnerAdapter(innerAdapter)
                innerAdapters[partitionWithZones.partitionNumber] = innerAdapter
            }
        }

        // Set on every bind so the listener captures this row's partition, not the one from an
        // earlier bind of the recycled holder.
        holder.itemView.setOnClickListener { onItemClicked(holder, partitionWithZones) }

        holder.setEventsButtonOnClickListener {
            val fragment: Fragment = PartitionEventsFragment()
            fragment.arguments =
                PartitionEventsFragment.createArguments(partitionWithZones.partitionNumber)
            // Without a fragment manager the click does nothing.
            appFragmentManager?.displayFragment(fragment, true)
        }

        // The camera button shows only when the adapter allows it and the partition has at least
        // one camera; the list is copied into an ArrayList for the parcelable extra.
        val cameras = CameraUtils.getPartitionCameras(partitionWithZones)
        if (canShowCamerasButton && cameras.isNotEmpty()) {
            holder.setCamerasButtonOnClickListener {
                val context = holder.itemView.context
                val intent = Intent(
                    context,
                    CamerasPagerFragmentActivity::class.java
                )
                intent.putParcelableArrayListExtra("CAMERAS", ArrayList(cameras))
                context.startActivity(intent)
            }
            holder.setCamerasButtonVisible(true)
        } else {
            holder.setCamerasButtonVisible(false)
        }

        // The value of state is discarded; if reading it throws NoDataException, the row is shown
        // as not controllable without checking permissions.
        try {
            partitionWithZones.partitionModel.state
            val canArmPartitions = hasUserPermissions(partitionWithZones.partitionModel)
            holder.setControllable(canArmPartitions)
        } catch (ignored: ControlPanel.NoDataException) {
            holder.setControllable(false)
        }
    }

    /**
     * Passes the filter only to inner adapters already created; those created later get it in
     * onBindViewHolder.
     */
    override fun setFilterString(filterString: String) {
        this.filterString = filterString

        for (partitionWithZones in dataSet) {
            val innerAdapter = innerAdapters[partitionWithZones.partitionNumber]
            innerAdapter?.setFilterString(filterString)
        }
    }

    /**
     * Refreshes only cached inner adapters, each with the current filter and its partition's zone
     * list.
     */
    override fun notifyInnerAdaptersDataSetChanged() {
        for (partitionWithZones in dataSet) {
            val innerAdapter = innerAdapters[partitionWithZones.partitionNumber]
            innerAdapter?.updateDataSet(filterString, partitionWithZones.getZoneModels())
        }
    }

    override fun getSelected(): List<PartitionWithZones> {
        // The result follows dataSet order, not the order of clicks.
        return dataSet.filter { selected.contains(it.partitionNumber) }
    }

    override fun unselectAll() {
        selected.clear()
        // Every row is rebound so all indicators hide, then the menu is refreshed.
        notifyDataSetChanged()
        adapterCallbacks.updateMenu()
    }

    /**
     * Clears selection inside each cached zone list; partition selection here is left untouched.
     */
    fun unselectAllInInnerAdapters() {
        for (innerAdapter in innerAdapters.values) {
            innerAdapter.unselectAll()
        }
    }

    override fun getItemCount(): Int {
        return dataSet.size
    }

    private fun isSelected(partitionWithZones: PartitionWithZones): Boolean {
        return selected.contains(partitionWithZones.partitionNumber)
    }

    /**
     * Toggles the partition number and updates only this holder rather than notifying the adapter,
     * then reports the click.
     */
    private fun onItemClicked(holder: PartitionWithZonesViewHolder, partitionWithZones: PartitionWithZones) {
        if (isSelected(partitionWithZones)) {
            selected.remove(partitionWithZones.partitionNumber)
        } else {
            selected.add(partitionWithZones.partitionNumber)
        }
        holder.setSelected(isSelected(partitionWithZones))
        adapterCallbacks.onItemClicked(partitionWithZones)
    }

    /**
     * Controllable when the user may take the action the state calls for: disarm when armed or in
     * an exit delay, arm otherwise, or clear an alarm waiting to be cleared. E.g. an armed
     * partition with a user holding only ARM is not controllable unless it has an alarm to clear
     * and the user also holds CLR_ALARM_PART.
     */
    private fun hasUserPermissions(partitionModel: PartitionModel): Boolean {
        val userPermissions = IntegraUtils.user.permissions
        val canArm = userPermissions.contains(UsersPermissions.ARM)
        val canDisarm = userPermissions.contains(UsersPermissions.DISARM)
        val canClearAlarm = userPermissions.contains(UsersPermissions.CLR_ALARM_PART)
        return isDisarmable(partitionModel) && canDisarm
                || !isDisarmable(partitionModel) && canArm
                || partitionModel.isAlarmToClear && canClearAlarm
    }

    /**
     * Hook for subclasses to build the zone list adapter; the base returns null, so no inner list
     * is attached.
     */
    @JvmSuppressWildcards
    protected open fun createInnerAdapter(zoneModels: List<ZoneModel>): ElementRecyclerAdapter<ZoneModel>? {
        return null
    }

    private fun isDisarmable(partitionModel: PartitionModel): Boolean {
        // Disarmable when any of the four arm flags is set or either exit delay is running.
        return isArmed(partitionModel) || partitionModel.isExitDelay || partitionModel.isExitLongDelay
    }

    private fun isArmed(partitionModel: PartitionModel): Boolean {
        return partitionModel.isArm || partitionModel.isArm1 || partitionModel.isArm2 || partitionModel.isArm3
    }

    private fun getText(partitionModel: PartitionModel): String {
        return partitionModel.name
    }

    /**
     * Unlisted values of either state, and NoDataException, yield 0, the same resource the view
     * holder starts with.
     */
    @DrawableRes
    private fun getImage(partitionModel: PartitionModel): Int {
        return try {
            // Alarm states take precedence over arm states
            val alarmState = partitionModel.mostAlarmState
            // These returns leave getImage directly; any other alarm value falls through to the
            // arm state.
            if (alarmState == 1024 || alarmState == 4096 || alarmState == 16384
                || alarmState == 32768 || alarmState == 65536
            ) {
                return R.drawable.bell_fill_multicolor
            } else if (alarmState == 2048 || alarmState == 8192) {
                return R.drawable.flame_fill_multicolor
            }

            when (partitionModel.mostArmState) {
                0 -> R.drawable.lock_open_fill_multicolor
                1 -> R.drawable.lock_fill_multicolor
                2 -> R.drawable.lock_circle_half_fill_multicolor
                4 -> R.drawable.lock_circle_open_multicolor
                8 -> R.drawable.lock_circle_multicolor
                16 -> R.drawable.hourglass_bottomhalf_arrow_right_fill_multicolor
                64 -> R.drawable.hourglass_tophalf_arrow_right_fill_multicolor
                128 -> R.drawable.hourglass_arrow_left_fill_multicolor
                // 256 and 512 share one icon.
                256, 512 -> R.drawable.lock_open_badge_hourglass_multicolor
                else -> 0
            }
        } catch (ignored: ControlPanel.NoDataException) {
            0
        }
    }
}
