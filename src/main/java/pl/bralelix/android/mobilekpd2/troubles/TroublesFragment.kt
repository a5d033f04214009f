/*
 * Shows the control panel's troubles in an active group and a memory group, and offers menu
 * actions to clear the trouble memory or to force a reload. Data flows from
 * controlPanel.userTroubles through loadDataSet into ElementGroupAdapter, which builds one
 * TroublesAdapter per group. The fragment registers as a TroublesChangeListener so that each
 * change reloads the list, and it unregisters both when connection listening stops and in
 * onDestroy. Clearing memory queues an MN command task; on success the refresher's isDoneTroubles
 * flag is reset and a trouble refresh is requested. The enabled state of both menu items follows
 * data validity.
 */
package pl.bralelix.android.mobilekpd2.troubles

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import io.noties.debug.Debug

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.ElementGroup
import pl.bralelix.android.mobilekpd2.adapters.ElementGroupAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.pro.fragments.RecyclerDataFragment
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.integra.command.MNMemoryTroubleReset
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.events.TroubleEvent
import pl.bralelix.integra.events.TroublesChangeListener
import pl.bralelix.integra.model.Trouble
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.tasks.AbstractTask

class TroublesFragment : RecyclerDataFragment<ElementGroup<Trouble>>(),
    TroublesChangeListener {
    /**
     * Cached in onPrepareOptionsMenu so that enableMenuActions can toggle them later; both are
     * null until the menu is first prepared.
     */
    private var clearMemory: MenuItem? = null
    private var refreshTroubles: MenuItem? = null

    @Suppress("DEPRECATION")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Without this call the host would not invoke the options menu callbacks below.
        setHasOptionsMenu(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val hostActivity = activity
        // Makes onPrepareOptionsMenu run again, so the clear action's visibility matches the
        // current data.
        hostActivity?.invalidateOptionsMenu()
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu, including ones the super call may add, so only
        // the trouble menu remains.
        menu.clear()
        inflater.inflate(R.menu.troubles_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.clear_troubles_memory)
        if (item != null) {
            // The clear action is shown only when some memory troubles are listed
            val memory: MutableCollection<Trouble> =
                dataSet.map { it.elements }.flatten().filter { it.isMemory }.toMutableList()
            if (memory.isNotEmpty()) {
                // Clearing the filter undoes the grey tint that doBeforeTaskReply puts on the
                // icon.
                item.icon?.colorFilter = null
            }
            item.isVisible = memory.isNotEmpty()
        }
        clearMemory = item
        refreshTroubles = menu.findItem(R.id.refresh_troubles)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A hidden fragment returns false, which leaves the event unconsumed.
        if (!isVisible) {
            return false
        }

        when (item.itemId) {
            R.id.clear_troubles_memory -> {
                clearTroublesMemory()
                AnalyticsUtils.logEvent("mn_memory_trouble_reset", null)
                return true
            }

            R.id.refresh_troubles -> {
                val controller = IntegraApp.getControllerManager().controller
                val systemRefresher = controller!!.systemRefresher
                // Clearing isDoneTroubles makes areStructureDataPrepared report false, so
                // invalidateDataAndView shows download progress until the refresher finishes.
                systemRefresher.stateManager.isDoneTroubles = false
                systemRefresher.setNeedRefreshTroubles()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun listenOnConnectionObjects() {
        super.listenOnConnectionObjects()
        val controllerManager = IntegraApp.getControllerManager()
        val controller = controllerManager.controller
        val controlPanel = controller!!.controlPanel
        // controller!! throws if no controller exists. The listener added here is removed in
        // stopListingOnConnectionObjects.
        controlPanel.troubles.addTroublesChangeListener(this)
    }

    override fun stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects()
        val controllerManager = IntegraApp.getControllerManager()
        val controller = controllerManager.controller
        // Every link is checked, so stopping after the connection is gone does not throw.
        if (controller != null && controller.controlPanel != null && controller.controlPanel.troubles != null) {
            val controlPanel = controller.controlPanel
            controlPanel.troubles.removeTroublesChangeListener(this)
        }
    }

    override fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return object : ElementGroupAdapter<Trouble, TroublesAdapter>(dataSet) {
            // Group 1 holds the memory troubles
            override fun createInnerAdapter(id: Int, elements: List<Trouble>): TroublesAdapter {
                // All callbacks are empty, so clicks on trouble rows do nothing.
                return TroublesAdapter(object : AdapterCallbacks<Trouble> {
                    override fun onItemClicked(e: Trouble) {
                    }

                    override fun onItemSelected(e: Trouble) {
                    }

                    override fun onItemUnselected(e: Trouble) {
                    }

                    override fun updateMenu() {

                    }

                }, elements, id == 1)
            }
        }
    }

    override fun getWaitingForSomeValidDataString(): String =
        getString(R.string.Awarie_PobieranieAwarii)

    private fun clearTroublesMemory() {
        val controllerManager = IntegraApp.getControllerManager()
        // The reset command carries the current user's password. Only queueing the task is inside
        // the try.
        val task =
            AbstractTask.MNCommandTask(this, MNMemoryTroubleReset(IntegraUtils.user.password), controllerManager.controller)
        try {
            val controller = controllerManager.controller
            // If the task is not added, a long toast is shown and the view stays unblocked.
            if (controller!!.addTaskIfNotInTerminalMode(task)) {
                blockViewDuringTask(task, true)
            } else {
                Toast.makeText(context, R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show()
            }
        } catch (e: IllegalAccessException) {
            Debug.i(e)
        }
    }


    /**
     * Runs before the reset reply arrives. It disables the clear item, tints its icon grey with
     * MULTIPLY, then starts indeterminate progress keyed by the same char that progressStop uses
     * on failure.
     */
    override fun doBeforeTaskReply() {
        val menu = menu
        val context = context
        if (menu != null) {
            val item = menu.findItem(R.id.clear_troubles_memory)
            if (item != null) {
                item.isEnabled = false
                if (context != null) {
                    val icon = item.icon
                    if (icon != null) {
                        icon.setColorFilter(
                            ContextCompat.getColor(context, R.color.grey),
                            PorterDuff.Mode.MULTIPLY
                        )
                    }
                }
            }
        }
        startIndeterminate('\u0200')
    }

    /**
     * On success the list is marked stale and a refresh is requested, so invalidateDataAndView
     * sees isDoneTroubles false and shows download progress instead of the old list.
     */
    override fun onTaskFinished(success: Boolean, shouldAttemptRepeatTask: Boolean) {
        if (success) {
            val systemRefresher = IntegraUtils.requireController.systemRefresher
            systemRefresher.stateManager.isDoneTroubles = false
            systemRefresher.setNeedRefreshTroubles()
            val stateManager = systemRefresher.stateManager
            invalidateDataAndView(stateManager, false)
        } else {
            progressStop('\u0200')
        }
    }

    /**
     * Until trouble data is ready, the menu actions stay disabled and progress is shown; once it
     * is ready the data is reloaded and then validity is applied.
     */
    override fun invalidateDataAndView(stateManager: StateManager, dataValidity: Boolean) {
        if (areStructureDataPrepared(stateManager)) {
            reloadData()
            reactOnDataValidity(dataValidity)
        } else {
            enableMenuActions(false)
            showOrUpdateDownloadingProgress(stateManager, dataValidity)
        }
    }

    override fun onDataValidity(valid: Boolean) {
        enableMenuActions(valid)
    }

    /**
     * The null checks cover the time before onPrepareOptionsMenu has cached the items.
     */
    private fun enableMenuActions(valid: Boolean) {
        if (clearMemory != null) {
            clearMemory!!.isEnabled = valid
        }
        if (refreshTroubles != null) {
            refreshTroubles!!.isEnabled = valid
        }
    }

    override fun areDataValid(): Boolean {
        return true
    }

    /**
     * Throws if there is no controller or userTroubles is null. For example, three troubles with
     * one in memory give group 0 with two troubles and group 1 with one; with no memory troubles
     * only group 0 is returned, and with no troubles the list is empty.
     */
    override fun loadDataSet(): List<ElementGroup<Trouble>> {
        val controller = IntegraApp.getControllerManager().controller
        val userTroubles = controller!!.controlPanel.userTroubles
        val trblsGroup = ElementGroup(
            0,
            resources.getString(R.string.troubles_active),
            userTroubles!!.filter { !it.isMemory }.toMutableList()
        )
        val trblsMemoryGroup = ElementGroup(
            1,
            resources.getString(R.string.troubles_memory),
            userTroubles.filter { it.isMemory }.toMutableList()
        )
        // Empty groups are left out
        return listOf(trblsGroup, trblsMemoryGroup).filter { it.elements.isNotEmpty() }
    }

    /**
     * Without TROUBLE_CHECK permission, an empty list is explained as missing rights rather than
     * as having no troubles.
     */
    override fun getNoDataInfo(): Int {
        return if (IntegraUtils.user.permissions
                .contains(UsersPermissions.TROUBLE_CHECK)
        ) R.string.Awarie_BrakAwarii else R.string.Awarie_BrakUprawnienDoPrzegladaniaAwarii
    }

    /**
     * isDoneTroubles is the only readiness flag, which is why both refresh paths clear it.
     */
    override fun areStructureDataPrepared(source: StateManager): Boolean {
        return source.isDoneTroubles
    }

    /**
     * Every change reloads the whole list through the no-argument invalidateDataAndView.
     */
    override fun troublesChange(troubleEvent: TroubleEvent) {
        invalidateDataAndView()
    }

    /**
     * Repeats the null-guarded unregistration before the base teardown runs.
     */
    override fun onDestroy() {
        val controllerManager = IntegraApp.getControllerManager()
        val controller = controllerManager.controller
        if (controller != null && controller.controlPanel != null && controller.controlPanel.troubles != null) {
            val controlPanel = controller.controlPanel
            controlPanel.troubles.removeTroublesChangeListener(this)
        }
        super.onDestroy()
    }

    companion object {
        private const val TAG = "TroublesFragment"
    }
}
