/*
 * Shows the control panel's partitions, each with its zones, in a nested list and lets the user
 * select zones and isolate, bypass or unbypass them from buttons in a bottom bar. Selection
 * callbacks from the inner zone adapters fill selectedZones. updateMenu then decides which buttons
 * to show from the selected zones, the arm state of their partitions and the user's permissions. A
 * button click turns the selection into a sorted set of zone numbers, wraps it in an MNZone
 * command and queues it as a task on the controller. Partition and zone listeners, added in
 * listenOnConnectionObjects and removed in stopListingOnConnectionObjects, rebuild the list when
 * panel data changes.
 */
package pl.bralelix.android.mobilekpd2.inputs.zones

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import io.noties.debug.Debug
import java.util.TreeSet
import java.util.function.Predicate
import pl.bralelix.android.mobilekpd2.CommunicationControllerManager
import pl.bralelix.android.mobilekpd2.DialogHelper
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.fragments.Help
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZonesUtils
import pl.bralelix.android.mobilekpd2.inputs.PartitionsWithZonesAdapter
import pl.bralelix.android.mobilekpd2.pro.fragments.RecyclerDataFragment
import pl.bralelix.android.mobilekpd2.ui.main.AppFragmentManager
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.showIf
import pl.bralelix.integra.command.MNCommand
import pl.bralelix.integra.command.MNZone
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.events.ListModelChangeEvent
import pl.bralelix.integra.events.PartitionStateChangeEvent
import pl.bralelix.integra.events.PartitionStateChangeListener
import pl.bralelix.integra.events.ZoneStateChangeEvent
import pl.bralelix.integra.events.ZoneStateChangeListener
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.integra.model.ZoneModel
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.tasks.AbstractTask

/**
 * The fragment itself is the partition state listener, the zone list listener and the zone state
 * listener, so each of these events arrives through one of its own overrides below.
 */
open class ZonesFragment : RecyclerDataFragment<PartitionWithZones>(), PartitionStateChangeListener,
    ControlPanel.ZonesPropertyListener, ZoneStateChangeListener {

    companion object {
        private const val TAG = "ZonesFragment"
        /**
         * Assigned to every zone command task in runCommandOnSelectedZones before it is queued.
         */
        private const val TASK_PRIORITY = 999
    }

    private var helpDialog: AlertDialog? = null
    /**
     * Filled and emptied by the inner adapters' onItemSelected and onItemUnselected callbacks. It
     * is read by updateMenu and by the button handlers, and cleared in onDestroy; as a HashSet it
     * stores a zone selected twice only once.
     */
    private val selectedZones = HashSet<ZoneModel>()

    /**
     * A separate lambda is needed because the fragment's own listModelChange is taken by the zones
     * list; both paths end in onListModelChanged.
     */
    private val partitionsPropertyListener: ControlPanel.PartitionsPropertyListener =
        ControlPanel.PartitionsPropertyListener { _ -> onListModelChanged() }

    /**
     * These getters read binding on every call, so they work only while the view binding exists,
     * from onViewCreated onward.
     */
    private val zonesIsolateButton: ImageView
        get() = binding.button1

    private val zonesBypassButton: ImageView
        get() = binding.button2

    private val zonesUnbypassButton: ImageView
        get() = binding.button3

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are not called for
        // this fragment.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Run after super.onViewCreated because createMenu uses the binding's buttons.
        createMenu()
    }

    override fun onResume() {
        super.onResume()
        // Forces onCreateOptionsMenu to run again, so the cleared menu is refilled with this
        // fragment's items when it returns to the screen.
        activity?.invalidateOptionsMenu()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clear the existing menu items.
        menu.clear()

        // Add zone specific menu items.
        inflater.inflate(R.menu.zones_unselected_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isVisible) {
            // Ignore, when the fragment is not visible.
            return false
        }
        var retVal = false
        // Handling only the zone related menu items.
        if (item.itemId == R.id.help_zones) {
            showHelp()
            retVal = true
        }
        return retVal
    }

    /**
     * The controller manager and the user password are captured once, when the view is created.
     * Each click lambda reads selectedZones at click time, so the command carries the selection
     * current at the moment of the tap. Isolate and Bypass send every selected zone, while
     * Unbypass first filters the selection.
     */
    private fun createMenu() {
        val communicationControllerManager = IntegraApp.getControllerManager()
        val controller = communicationControllerManager.controller!!
        val passwd = controller.controlPanel.user.password
        val zonesIsolateButton = zonesIsolateButton
        zonesIsolateButton.setImageResource(R.drawable.xmark_circle_multicolor)
        zonesIsolateButton.setOnClickListener { _ -> runCommandOnSelectedZones(communicationControllerManager, MNZone.Isolate(passwd, getZoneNumbersTree(selectedZones))) }
        val zonesBypassButton = zonesBypassButton
        zonesBypassButton.setImageResource(R.drawable.xmark_circle_badge_clock_multicolor)
        zonesBypassButton.setOnClickListener { _ -> runCommandOnSelectedZones(communicationControllerManager, MNZone.Bypass(passwd, getZoneNumbersTree(selectedZones))) }
        val zonesUnbypassButton = zonesUnbypassButton
        zonesUnbypassButton.setImageResource(R.drawable.checkmark_circle_multicolor)
        // Example: with zones 3 (bypassed) and 5 (bypass const) selected and a user who has
        // ZONE_BYPASS but not ZONE_ISOLATE, only 3 is sent. Zones in armed or unknown partitions
        // are dropped too.
        zonesUnbypassButton.setOnClickListener { _ ->
            runCommandOnSelectedZones(communicationControllerManager, MNZone.Unbypass(passwd, getZoneNumbersTree(getValidatedListByUserPermissionsAndPartitionsState(selectedZones))))
        }
    }

    /**
     * Runs through the selection and sets three flags, skipping zones whose partition is missing
     * or armed, or whose data throws NoDataException. canUnbypass already includes the permission
     * check for each zone. canBypass and canIsolate only record that some zone allows the action;
     * the user's permission is applied after the loop.
     */
    override fun updateMenu() {
        super.updateMenu()
        val userCanBypass = canUserBypass()
        val userCanIsolate = canUserIsolate()
        val controller = IntegraApp.getControllerManager().controller
        val controlPanel = if (controller != null) controller.controlPanel else null
        val partitions = controlPanel?.partitions
        var canUnbypass = false
        var canBypass = false
        var canIsolate = false
        if (controller != null && controlPanel != null && partitions != null) {
            for (zoneModel in selectedZones) {
                try {
                    val partitionModel = partitions.getByNumber(zoneModel.partition.toInt())
                    if (partitionModel == null || isArm(partitionModel)) {
                        continue
                    }
                    // A temporarily bypassed zone needs the bypass permission to be unbypassed,
                    // and a bypass const zone needs the isolate permission.
                    if ((zoneModel.isBypass && userCanBypass) || (zoneModel.isBypassConst && userCanIsolate)) {
                        canUnbypass = true
                    }
                    // Example: isBypass=true and isBypassConst=false gives no bypass;
                    // isBypassConst=true counts for bypass even when isBypass is also set.
                    if (!zoneModel.isBypass || zoneModel.isBypassConst) {
                        canBypass = true
                    }
                    if (!zoneModel.isBypassConst) {
                        canIsolate = true
                    }
                    // Once all three flags are true, further zones cannot change the result, so
                    // the loop stops early.
                    if (canBypass && canUnbypass && canIsolate) {
                        break
                    }
                } catch (e: ControlPanel.NoDataException) {
                }
            }
        }
        val showIsolate = canIsolate && userCanIsolate
        val showBypass = canBypass && userCanBypass
        zonesIsolateButton.showIf(showIsolate)
        zonesBypassButton.showIf(showBypass)
        zonesUnbypassButton.showIf(canUnbypass)
        val showButtons = showIsolate || showBypass || canUnbypass
        // The bar appears only when at least one zone is selected and at least one button is
        // visible. Visibility is set explicitly before the show animation, while hiding only calls
        // performHide.
        if (!selectedZones.isEmpty() && showButtons) {
            binding.bottomAppBar.visibility = View.VISIBLE
            binding.bottomAppBar.performShow(true)
        } else {
            binding.bottomAppBar.performHide(true)
        }
    }

    /**
     * Logs an analytics event named after the command, then queues the command as a prioritised
     * task on the current controller. addTaskIfNotInTerminalMode returning false leads to a toast
     * instead of queueing. An IllegalAccessException is only logged.
     */
    private fun runCommandOnSelectedZones(communicationControllerManager: CommunicationControllerManager, command: MNCommand) {
        // Any command other than the three MNZone types maps to an empty event name.
        val commandName = when (command) {
            is MNZone.Bypass -> "mn_bypass"
            is MNZone.Isolate -> "mn_isolate"
            is MNZone.Unbypass -> "mn_unbypass"
            else -> ""
        }

        AnalyticsUtils.logEvent(commandName, null)
        val task = AbstractTask.MNCommandTask(this, command, communicationControllerManager.controller)
        task.priority = TASK_PRIORITY
        try {
            if (communicationControllerManager.controller!!.addTaskIfNotInTerminalMode(task)) {
                // blockViewDuringTask is reached only after the controller has accepted the task.
                blockViewDuringTask(task, true)
            } else {
                Toast.makeText(context, R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show()
            }
        } catch (e: IllegalAccessException) {
            Debug.i(e)
        }
    }

    override fun listModelChange(evt: ListModelChangeEvent<ZoneModel>) {
        // A change in the zone list follows the same path as a partition list change through
        // partitionsPropertyListener.
        onListModelChanged()
    }

    /* Listens on Partition state changes.*/
    override fun stateChanged(event: PartitionStateChangeEvent?) {
        // Any partition state change rebuilds both data and view, because arm state decides which
        // zones can be acted on.
        invalidateDataAndView()
    }

    /* Listens on Zone state changes.*/
    override fun stateChanged(evt: ZoneStateChangeEvent) {
        // Zone state changes also rebuild the whole data set and view rather than a single row.
        invalidateDataAndView()
    }

    override fun listenOnConnectionObjects() {
        super.listenOnConnectionObjects()
        val controller = IntegraApp.getControllerManager().controller
        // Four registrations are made here and removed in reverse order in
        // stopListingOnConnectionObjects; this line expects a controller to be present.
        controller!!.controlPanel.partitions.addListModelChangeListener(partitionsPropertyListener)
        controller.controlPanel.partitions.addPartitionStateChangeListener(this)
        controller.controlPanel.zones.addListModelChangeListener(this)
        controller.controlPanel.zones.addZoneStateChangeListener(this)
    }

    override fun stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects()
        val controller = IntegraApp.getControllerManager().controller
        // With no controller, there are no panel objects to detach from, so nothing is removed.
        if (controller != null) {
            controller.controlPanel.zones.removeZoneStateChangeListener(this)
            controller.controlPanel.zones.removeListModelChangeListener(this)
            controller.controlPanel.partitions.removePartitionStateChangeListener(this)
            controller.controlPanel.partitions.removeListModelChangeListener(partitionsPropertyListener)
        }
    }

    override fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        // The outer adapter shows partitions, and createInnerAdapter builds one ZonesAdapter for
        // each partition's zones. Its callbacks route selection into selectedZones and refresh the
        // buttons.
        return object : PartitionsWithZonesAdapter(dataSet, true, this@ZonesFragment, activity as AppFragmentManager?) {
            override fun createInnerAdapter(zoneModels: List<ZoneModel>): ElementRecyclerAdapter<ZoneModel> {
                return ZonesAdapter(object : AdapterCallbacks<ZoneModel> {
                    override fun updateMenu() {
                        this@ZonesFragment.updateMenu()
                    }

                    override fun onItemClicked(zoneModel: ZoneModel) {
                        // A click re-evaluates the buttons; the selection itself changes through
                        // onItemSelected and onItemUnselected.
                        updateMenu()
                    }

                    override fun onItemSelected(zoneModel: ZoneModel) {
                        selectedZones.add(zoneModel)
                    }

                    override fun onItemUnselected(zoneModel: ZoneModel) {
                        selectedZones.remove(zoneModel)
                    }

                }, zoneModels)
            }
        }
    }

    override fun getWaitingForSomeValidDataString(): String =
        getString(R.string.Wejscia_PobieranieStanowWejsc)

    /**
     * Data counts as valid only when every zone of every partition has a readable state. One
     * NoDataException makes the whole result false, while an empty data set gives true.
     */
    override fun areDataValid(): Boolean {
        for (partitionWithZones in dataSet) {
            for (zone in partitionWithZones.getZoneModels()) {
                try {
                    // The value is discarded; the read exists only to trigger NoDataException for
                    // zones that are not loaded yet.
                    zone.state
                } catch (e: ControlPanel.NoDataException) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Passes a filter that accepts every zone.
     */
    override fun loadDataSet(): List<PartitionWithZones> = loadDataSet { _ -> true }

    /**
     * Protected so that subclasses of this open class can load a narrower set of zones.
     */
    protected fun loadDataSet(filter: Predicate<ZoneModel>): List<PartitionWithZones> = PartitionWithZonesUtils.getPartitionsWithZones(filter)

    override fun areStructureDataPrepared(source: StateManager): Boolean {
        // Structure is considered ready once the StateManager reports that zones are done.
        return source.isDoneZones
    }

    override fun notifyDataSetChanged() {
        val controller = IntegraApp.getControllerManager().controller
        // Example: if the panel type expects 4 partitions and the list holds 3, the method returns
        // without refreshing anything.
        if (controller!!.controlPanel.partitions.size() != controller.controlPanel.type.partitionsCount) {
            return  // Wait until all partitions are loaded.
        }
        // The outer list is refreshed first, then the zone lists nested inside it.
        super.notifyDataSetChanged()
        (adapter as PartitionsWithZonesAdapter?)?.notifyInnerAdaptersDataSetChanged()
    }

    override fun onDestroy() {
        // Dismisses a help dialog that may still be showing so that its window does not outlive
        // the fragment. The selection is cleared so that old zone models are not kept.
        if (helpDialog != null) {
            helpDialog!!.dismiss()
        }
        selectedZones.clear()
        super.onDestroy()
    }

    /**
     * Delegates to the inner adapters; selectedZones is not changed directly here.
     */
    override fun unselectAll() {
        (adapter as PartitionsWithZonesAdapter?)?.unselectAllInInnerAdapters()
    }

    override fun getNoDataInfo(): Int =
        R.string.Wejscia_BrakWejsc

    /**
     * A partition counts as armed if any of its four arm flags is set. Reading them may throw
     * NoDataException, which both callers catch.
     */
    @Throws(ControlPanel.NoDataException::class)
    private fun isArm(model: PartitionModel): Boolean {
        return model.isArm || model.isArm1 || model.isArm2 || model.isArm3
    }

    /**
     * Isolating also requires the bypass permission, so a user with ZONE_ISOLATE alone gets false.
     */
    private fun canUserIsolate(): Boolean {
        return canUserBypass() && IntegraUtils.usersPermissionsIfAvailable.contains(UsersPermissions.ZONE_ISOLATE)
    }

    private fun canUserBypass(): Boolean {
        return IntegraUtils.usersPermissionsIfAvailable.contains(UsersPermissions.ZONE_BYPASS)
    }

    /**
     * TreeSet keeps the numbers sorted ascending and without duplicates; for example, zones
     * numbered 7, 2 and 7 give [2, 7].
     */
    private fun getZoneNumbersTree(zoneModels: Collection<ZoneModel>): TreeSet<Int> {
        val ret = TreeSet<Int>()
        for (zoneModel in zoneModels) {
            ret.add(zoneModel.number)
        }
        return ret
    }

    /**
     * Applies the same partition and permission rules as canUnbypass in updateMenu, but keeps the
     * matching zones. A zone whose data throws NoDataException is logged and skipped while the
     * rest are still checked.
     */
    private fun getValidatedListByUserPermissionsAndPartitionsState(zoneModels: Collection<ZoneModel>): ArrayList<ZoneModel> {
        val ret = ArrayList<ZoneModel>()
        val userCanBypass = canUserBypass()
        val userCanIsolate = canUserIsolate()
        for (zoneModel in zoneModels) {
            try {
                val partitions = IntegraApp.getControllerManager().controller!!.controlPanel.partitions
                val partitionModel = partitions.getByNumber(zoneModel.partition.toInt())
                if (partitionModel == null || isArm(partitionModel)) {
                    continue
                }
                if ((zoneModel.isBypassConst && userCanIsolate) || (zoneModel.isBypass && userCanBypass)) {
                    ret.add(zoneModel)
                }
            } catch (e: ControlPanel.NoDataException) {
                e.printStackTrace()
                CrashlyticsUtils.recordException(e)
            }
        }
        return ret
    }

    /**
     * Builds the help view with one row per entry from Help.getZoneHelp, each showing a label and
     * an icon.
     */
    private fun showHelp() {
        val helpObjects = Help.getZoneHelp()
        // Inflated with no parent because the dialog becomes the parent through setView.
        @SuppressLint("InflateParams") val helpView = View.inflate(context, R.layout.help, null)
        val container = helpView.findViewById<LinearLayout>(R.id.container)
        for (helpObject in helpObjects) {
            @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.list_item_info, null)
            val info = ViewHoldersList.Info(view)
            info.text.setText(helpObject.label)
            info.setImageResource(helpObject.iconId)
            container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        }
        val dialog = AlertDialog.Builder(requireContext())
                .setView(helpView)
                .setNegativeButton(getString(android.R.string.cancel), null)
                .setTitle(R.string.Toolbar_Pomoc)
                .create()
        DialogHelper.setNegativeButtonColor(ContextCompat.getColor(requireContext(), R.color.colorAccent), dialog)
        dialog.show()
        // Kept so that onDestroy can dismiss the dialog if it is still open.
        helpDialog = dialog
    }
}
