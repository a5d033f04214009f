/*
 * Shows the control panel's enabled outputs as a grouped list that the user can switch, select and
 * steer, built from the controller model held by IntegraApp's controller manager. loadDataSet
 * turns the outputs map into OutputsGroup entries, either all in one bucket or split into the
 * panel's own groups plus virtual groups for spare thermometers, rollers, thermostats and
 * leftovers. Listeners registered in listenOnConnectionObjects feed group, list and state changes
 * back into reloadData and refreshListAndMenu. Selection is kept in selectedOutputs through
 * OutputsAdapterCallback, and updateMenu uses it to show the roller up/down buttons on the bottom
 * bar. Commands go through sendTaskAndBlockView, which queues an MNCommandTask and blocks the view
 * until it finishes.
 */
package pl.bralelix.android.mobilekpd2.outputs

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
import pl.bralelix.android.mobilekpd2.DialogHelper
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.fragments.Help
import pl.bralelix.android.mobilekpd2.pro.fragments.RecyclerDataFragment
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.getMinMaxAsString
import pl.bralelix.android.mobilekpd2.utils.getTemperatures
import pl.bralelix.android.mobilekpd2.utils.getZonesWithTemperatures
import pl.bralelix.android.mobilekpd2.utils.showIf
import pl.bralelix.integra.command.MNCommand
import pl.bralelix.integra.command.MNOutputs
import pl.bralelix.integra.events.ListModelChangeEvent
import pl.bralelix.integra.events.OutputGroupsChangeEvent
import pl.bralelix.integra.events.OutputGroupsChangeListener
import pl.bralelix.integra.events.OutputStateChangeEvent
import pl.bralelix.integra.events.OutputStateChangeListener
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.OutputModel
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.tasks.AbstractTask
import pl.bralelix.util.binary.BitUtils
import java.util.function.Predicate

/**
 * Acts as its own listener for output-group, output-list and output-state events; it must be
 * registered through listenOnConnectionObjects before any of those callbacks fire.
 */
open class OutputsFragment : RecyclerDataFragment<OutputsGroup>(), OutputStateChangeListener, ControlPanel.OutputsPropertyListener, OutputGroupsChangeListener {
    /**
     * Elements the user has selected, filled and emptied only by OutputsAdapterCallback and
     * cleared in onDestroy; the roller buttons act on the Roller entries found here.
     */
    private val selectedOutputs = HashSet<SelectableElement>()

    private val FRAGMENT_TAG_THERMOSTAT_PICKER = "ThermostatPickerDialogFragment"
    /**
     * Negative numbers mark the virtual groups that this fragment builds itself, as opposed to the
     * groups it reads from the control panel's group list.
     */
    private val OUTPUTS_GROUP_OTHERS = -1
    private val OUTPUTS_GROUP_ROLLERS = -2
    private val OUTPUTS_GROUP_THERMOSTATS = -3
    private val OUTPUTS_UNASSIGNED_THERMOMETERS = -4
    private var helpDialog: AlertDialog? = null
    /**
     * Both roller buttons are the generic bottom-bar buttons from the binding; createMenu gives
     * them their icons and actions.
     */
    private val rollerUpButton: ImageView
        get() = binding.button1

    private val rollerDownButton: ImageView
        get() = binding.button2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Opts into the options menu, so onCreateOptionsMenu and onOptionsItemSelected get called
        // for this fragment.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        createMenu()
    }

    override fun onResume() {
        super.onResume()
        // Forces the options menu to be rebuilt, so onCreateOptionsMenu inflates this fragment's
        // menu again each time it resumes.
        activity?.invalidateOptionsMenu()
    }

    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()

        (adapter as OutputsGroupAdapter?)?.notifyInnerAdaptersDataSetChanged()
    }

    override fun listenOnConnectionObjects() {
        super.listenOnConnectionObjects()

        // Requires a connected controller, since the !! throws when there is none; the matching
        // removal below tolerates a null controller.
        val controller = IntegraApp.getControllerManager().controller!!
        controller.controlPanel.outputGroups.addOutputGroupChangeListener(this)
        controller.controlPanel.outputs.addListModelChangeListener(this)
        controller.controlPanel.outputs.addOutputStateChangeListener(this)
    }

    override fun stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects()

        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            controller.controlPanel.outputGroups.removeOutputGroupChangeListener(this)
            controller.controlPanel.outputs.removeListModelChangeListener(this)
            controller.controlPanel.outputs.removeOutputStateChangeListener(this)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears whatever items are already in the menu, so only the outputs menu remains and
        // items are not duplicated on each rebuild.
        menu.clear()
        inflater.inflate(R.menu.outputs_unselected_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        StringBuilder().append("onOptionsItemSelected() visible=").append(isVisible)
        // Returning false when hidden lets the menu event reach other handlers instead of being
        // consumed by a fragment the user cannot see.
        if (!isVisible) {
            return false
        }
        var onOptionsItemSelected = false
        if (item.itemId == R.id.help_outputs) {
            showHelp()
            onOptionsItemSelected = true
        }
        return onOptionsItemSelected
    }

    private fun createMenu() {
        // Both buttons send MNOutputs.On for one output of each selected Roller, either rollerUp
        // or rollerDown. Non-roller selections are ignored, and the Set drops repeated numbers.
        // The view is blocked without asking for input on receipt.
        rollerUpButton.let {
            it.setImageResource(R.drawable.arrow_up_fill_multicolor)
            it.setOnClickListener {
                val password = IntegraUtils.user.password
                sendTaskAndBlockView(MNOutputs.On(password, this.selectedOutputs.filterIsInstance<Roller>().map { it.rollerUp.number }.toSet()), false)
            }
        }

        rollerDownButton.let {
            it.setImageResource(R.drawable.arrow_down_fill_multicolor)
            it.setOnClickListener {
                val password = IntegraUtils.user.password
                sendTaskAndBlockView(MNOutputs.On(password, this.selectedOutputs.filterIsInstance<Roller>().map { it.rollerDown.number }.toSet()), false)
            }
        }
    }

    /**
     * Works out which roller buttons make sense for the current selection and shows or hides the
     * bottom bar to match.
     */
    override fun updateMenu() {
        super.updateMenu()

        var upVisible = false
        var downVisible = false

        // Lazy sequence: takeWhile reads the flags as they change, so the scan stops once both
        // buttons are known to be visible. Example: if the first roller has rollerUp on and
        // rollerDown off, both flags become true and no further rollers are checked.
        selectedOutputs
            .asSequence()
            .filterIsInstance<Roller>()
            .takeWhile { !upVisible || !downVisible }
            .forEach {
                try {
                    // Down is offered unless the roller is already moving down (down on and up
                    // off). Up is offered in the mirror case. A roller with both outputs off
                    // enables both buttons.
                    if (it.rollerUp.isOn || !it.rollerDown.isOn) {
                        downVisible = true
                    }

                    if (it.rollerDown.isOn || !it.rollerUp.isOn) {
                        upVisible = true
                    }
                } catch (e: ControlPanel.NoDataException) {
                    // Brak danych o stanie rolety - pomijamy ją.
                }
            }

        rollerUpButton.showIf(upVisible)
        rollerDownButton.showIf(downVisible)

        // The bar only appears when something is selected and at least one roller button is shown;
        // a selection made only of non-rollers keeps it hidden.
        if (!selectedOutputs.isEmpty() && (upVisible || downVisible)) {
            binding.bottomAppBar.let {
                it.visibility = View.VISIBLE
                it.performShow(true)
            }
        } else {
            binding.bottomAppBar.performHide(true)
        }
    }

    override fun invalidateDataAndView(stateManager: StateManager, redraw: Boolean) {
        // Data is rebuilt only after the output structure has been downloaded; until then the
        // download progress is shown or updated instead.
        if (areStructureDataPrepared(stateManager)) {
            if (redraw) {
                reloadData()
            }

            reactOnDataValidity(redraw)
        } else {
            showOrUpdateDownloadingProgress(stateManager, redraw)
        }
    }

    /**
     * Always true, so reactOnDataValidity never waits for further state data on this screen.
     */
    override fun areDataValid(): Boolean {
        return true
    }

    private fun sendTaskAndBlockView(
        command: MNCommand,
        showInputDialogOnReceipt: Boolean,
    ) {
        // Wraps the command in a task with priority 999. If the controller refuses it in terminal
        // mode, a toast replaces the view blocking. The !! assumes a controller is still
        // connected.
        val controllerManager = IntegraApp.getControllerManager()
        val task = AbstractTask.MNCommandTask(this, command, controllerManager.controller)
        task.priority = 999
        try {
            if (controllerManager.controller!!.addTaskIfNotInTerminalMode(task)) {
                blockViewDuringTask(task, showInputDialogOnReceipt)
            } else {
                Toast.makeText(context, R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show()
            }
        } catch (e: IllegalAccessException) {
            // IllegalAccessException from queuing the task is only logged; the view is not blocked
            // and no message is shown.
            Debug.i(e)
        }
    }

    private fun showHelp() {
        // Builds the help dialog from Help.getOutputHelp(), one label and icon row per entry, and
        // keeps a reference so onDestroy can dismiss it.
        context?.let { context ->
            val list = Help.getOutputHelp()
            val helpView = View.inflate(context, R.layout.help, null)
            val container = helpView.findViewById<LinearLayout>(R.id.container)
            for (h in list) {
                val item: View = View.inflate(context, R.layout.list_item_info, null)
                val holder = ViewHoldersList.Info(item)
                holder.text.setText(h.label)
                holder.setImageResource(h.iconId)
                container.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }

            AlertDialog.Builder(context).setView(helpView).setNegativeButton(android.R.string.cancel, null).setTitle(R.string.Toolbar_Pomoc).create().let {
                DialogHelper.setNegativeButtonColor(ContextCompat.getColor(context, R.color.colorAccent), it)
                it.show()
                helpDialog = it
            }
        }
    }

    override fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        // Outer adapter renders OutputsGroup rows. Each inner adapter for a group's elements
        // shares one OutputsAdapterCallback instance per group, which routes clicks and selection
        // back into this fragment.
        return object : OutputsGroupAdapter(dataSet) {
            override fun createInnerAdapter(dataSet: List<SelectableElement>): OutputsAdapter {
                return OutputsAdapter(OutputsAdapterCallback(), dataSet)
            }
        }
    }

    private fun outputsAreReadyToControl(): Boolean {
        return dataSet.all { outputsGroup ->
            outputsGroup.selectableOutputs.all { selectableElement ->
                selectableElement !is SelectableOutput || try {
                    selectableElement.output.isOn
                    true
                } catch (e: ControlPanel.NoDataException) {
                    false
                }
            }
        }
    }

    override fun loadDataSet(): List<OutputsGroup> {
        return loadDataSet(Predicate { true })
    }

    /**
     * Keeps only enabled outputs, keyed by output number. If two models share a number, toMap
     * keeps the later one. The predicate is applied to every built element, which lets callers
     * narrow the list.
     */
    protected fun loadDataSet(predicate: Predicate<SelectableElement>): List<OutputsGroup> {
        val controlPanelModel = IntegraApp.getControllerManager().controller!!.controlPanel

        val outputs = controlPanelModel.outputs.values().filter { model -> model.isEnabled }.map { it.number to it }.toMap()

        // Używamy "wirtualnych" grup dla sterowników, którzy mają grupy wyjść.
        return if (controlPanelModel.version >= 112) {
            getOutputsGroups(controlPanelModel.outputGroups, outputs, predicate)
        } else {
            // Dla starszych sterowników wszystko wrzucamy do jednego worka :)
            val list = getSelectableOutputs(outputs.keys, outputs, { true }, predicate)
            listOf(OutputsGroup(OUTPUTS_GROUP_OTHERS, "", list))
        }
    }

    /**
     * Builds groups in a fixed order: the panel's non-empty groups first, then unassigned
     * thermometers, rollers and thermostats, and finally the leftover outputs. Each stage removes
     * what it used from unassignedOutputs, so an output appears in one virtual group at most.
     */
    private fun getOutputsGroups(outputGroups: ControlPanel.OutputGroups, outputs: Map<Int, OutputModel>, predicate: Predicate<SelectableElement>): List<OutputsGroup> {
        val result = mutableListOf<OutputsGroup>()
        val usedOutputs = mutableListOf<OutputModel>()
        val unassignedOutputs = mutableSetOf<Int>().apply {
            addAll(outputs.keys)
        }

        outputGroups.groups.filter { it.outputs.size > 0 }.forEach { group ->
            val outputsGroup = OutputsGroup(group.number, group.name, getSelectableOutputs(group.outputs, outputs, { outputNumber -> group.controlables.contains(outputNumber) }, predicate))
            result.add(outputsGroup)
            usedOutputs.addAll(outputs.filter { o -> group.outputs.contains(o.key) }.map { it.value })
            unassignedOutputs.removeAll(group.outputs)
        }

        // Zone bits are zero-based while zone numbers start at 1, hence the +1. Example: a
        // thermostat whose zones parse to bits 0 and 2 covers zones 1 and 3. Those zones are then
        // left out of the thermometer list.
        val usedZoneNumbers = usedOutputs
            .filter { it.type == 120 }
            .flatMap { BitUtils.parseBits(it.thermostatZones) }
            .map { it + 1 }
            .toSet()

        val zonesWithTemperatures = IntegraApp.getControllerManager().controller!!.controlPanel.userZones.getZonesWithTemperatures()

        val thermometers = zonesWithTemperatures
            .filter { !usedZoneNumbers.contains(it.number) }
            .map { zoneModel ->
                Thermometer(zoneModel, false).apply {
                    temperature = zoneModel.tempValue.toString()
                }
            }
            .filter { predicate.test(it) }

        StringBuilder().append("Thermometers: used=").append(usedZoneNumbers).append(", unused=").append(thermometers.map { it.element.number })

        // Virtual group titles are shown only when at least one panel group has outputs; otherwise
        // the virtual groups stay untitled.
        val thermometersTitle = if (outputGroups.haveGroupsOutputs()) IntegraApp.getContext().getString(R.string.HamburgerMenu_Termometry) else ""
        result.add(OutputsGroup(OUTPUTS_UNASSIGNED_THERMOMETERS, thermometersTitle, thermometers))

        // Dodajemy rolety z "całym" zezwoleniem.
        val rollers = getSelectableOutputs(unassignedOutputs, outputs, { true }, predicate.and { it is Roller })
        rollers.forEach { unassignedOutputs.removeAll(it.numbers) }
        if (rollers.isNotEmpty()) {
            result.add(OutputsGroup(OUTPUTS_GROUP_ROLLERS, if (outputGroups.haveGroupsOutputs()) IntegraApp.getContext().getString(R.string.Rollers) else "", rollers))
        }

        // Dodajemy termostaty z "całym" zezwoleniem.
        val thermostats = getSelectableOutputs(unassignedOutputs, outputs, { true }, predicate.and { it is Thermostat })
        thermostats.forEach { unassignedOutputs.removeAll(it.numbers) }
        if (thermostats.isNotEmpty()) {
            result.add(OutputsGroup(OUTPUTS_GROUP_THERMOSTATS, if (outputGroups.haveGroupsOutputs()) IntegraApp.getContext().getString(R.string.Thermostats) else "", thermostats))
        }

        // Na samym końcu pozostałe wyjścia dodajemy do osobnej, wspólnej grupy (tylko administrator i serwis).
        if ((IntegraUtils.userIsAdmin() || IntegraUtils.userIsService()) && unassignedOutputs.size > 0) {
            result.add(OutputsGroup(OUTPUTS_GROUP_OTHERS, if (outputGroups.haveGroupsOutputs()) IntegraApp.getContext().getString(R.string.Wyjscia_Pozostale) else "", getSelectableOutputs(unassignedOutputs, outputs, { true }, predicate)))
        }

        result.forEach {
            StringBuilder().append("Returning ").append(it)
        }

        // Zwracamy tylko grupy, które nie są puste.
        return result.filter { it.selectableOutputs.isNotEmpty() }
    }

    /**
     * Turns output numbers into elements in the order given. Numbers that are not enabled outputs,
     * lone roller halves and second roller halves are dropped. The predicate runs last.
     */
    private fun getSelectableOutputs(outputs: Collection<Int>, availableOutputs: Map<Int, OutputModel>, assigned: (Int) -> Boolean, predicate: Predicate<SelectableElement>): List<SelectableOutput> {
        return outputs
            .map { getSelectableOutput(it, availableOutputs, assigned(it)) }
            .filter { it != null }
            .map { it!! }
            .filter { predicate.test(it) }
    }

    private fun ControlPanel.OutputGroups.haveGroupsOutputs(): Boolean {
        return this.groups.any { it.outputs.size > 0 }
    }

    /**
     * Example: if output 5 has type 105 and output 6 has type 106, number 5 yields one Roller
     * holding both outputs. Number 6 alone yields null, and so does 5 if 6 is missing or of
     * another type.
     */
    private fun getSelectableOutput(i: Int, outputs: Map<Int, OutputModel>, assigned: Boolean): SelectableOutput? {
        val output = outputs[i] ?: return null

        if (output.type == 105) {
            val nextOutput = outputs[i + 1]

            return if (nextOutput != null && nextOutput.type == 106) {
                Roller(output, nextOutput, assigned)
            } else {
                null
            }
        } else if (output.type == 106) {
            return null
        } else if (output.type == 120) {
            // Type 120 outputs become a Thermostat, editable only by users allowed to edit timers
            // and thermostats.
            val thermostat = Thermostat(output, IntegraUtils.userCanEditTimersAndThermostats())
            val zones = BitUtils.parseBits(output.thermostatZones)
            val controllerManager = IntegraApp.getControllerManager()

            // Matches zones with the same zero-based bit convention as getOutputsGroups. The
            // min/max string of their temperatures becomes the label, and "--.-℃" is used when
            // that string is empty.
            thermostat.temperature = controllerManager.controller!!.controlPanel.userZones.filter {
                zones.contains(it.number - 1)
            }.getTemperatures().getMinMaxAsString().let {
                if (it.isEmpty()) "--.-℃" else it
            }

            return thermostat
        } else {
            // Any other type becomes a plain SelectableOutput marked with the given assignment.
            return SelectableOutput(output, assigned, false)
        }
    }

    override fun areStructureDataPrepared(source: StateManager): Boolean {
        return source.isDoneOutputs
    }

    override fun getWaitingForSomeValidDataString(): String {
        return IntegraApp.getContext().getString(R.string.Wyjscia_PobieranieStanowWyjsc)
    }

    override fun listModelChange(evt: ListModelChangeEvent<OutputModel>) {
        onListModelChanged()
    }

    override fun outputGroupsChanged(evt: OutputGroupsChangeEvent) {
        // Group structure changed, so the whole data set is rebuilt on the UI thread before the
        // list and menu refresh.
        Utils.runOnUiThread {
            reloadData()
            refreshListAndMenu()
        }
    }

    override fun stateChanged(evt: OutputStateChangeEvent) {
        // Only the list and menu are refreshed; isAdded is checked inside the posted work, so
        // nothing runs if the fragment is detached by then.
        Utils.runOnUiThread {
            if (isAdded) {
                refreshListAndMenu()
            }
        }
    }

    override fun onDestroy() {
        // Dismissing the dialog here keeps it from outliving the fragment. Clearing the selection
        // ensures stale elements are not acted on later.
        helpDialog?.dismiss()
        selectedOutputs.clear()

        super.onDestroy()
    }

    inner class OutputsAdapterCallback : AdapterCallbacks<SelectableElement> {
        /**
         * Thermostats open the picker only for users who may edit them. Other outputs are toggled
         * with MNOutputs.Switch if controllable, with the input dialog enabled on receipt, and the
         * switch is logged to analytics. Anything else is ignored.
         */
        fun onOutputClicked(output: OutputModel) {
            if (output.type == 120) {
                if (IntegraUtils.userCanEditTimersAndThermostats()) {
                    ThermostatPickerDialogFragment.newInstance(output.number).show(requireActivity().supportFragmentManager, FRAGMENT_TAG_THERMOSTAT_PICKER)
                }
            } else if (output.isControllable()) {
                sendTaskAndBlockView(MNOutputs.Switch(IntegraUtils.user.password, setOf(output.number)), true)
                AnalyticsUtils.logEvent("mn_outputs_switch", null)
            }
        }

        override fun updateMenu() {
            this@OutputsFragment.updateMenu()
        }

        /**
         * A click may change the selection, so the roller buttons and bottom bar are recomputed.
         */
        override fun onItemClicked(selectableOutput: SelectableElement) {
            updateMenu()
        }

        override fun onItemSelected(output: SelectableElement) {
            selectedOutputs.add(output)
        }

        override fun onItemUnselected(output: SelectableElement) {
            selectedOutputs.remove(output)
        }
    }

    override fun unselectAll() {
        (adapter as OutputsGroupAdapter?)?.unselectAllInInnerAdapters()
    }

    override fun getNoDataInfo(): Int {
        return R.string.Wyjscia_BrakWyjsc
    }

    companion object {
        const val TAG = "OutputsFragment"
    }
}
