/*
 * Shows the control panel's event history for the logged-in user as a searchable list, with
 * connection and download progress displayed until the list can be shown. Events flow from the
 * controller's userEvents through loadDataSet into dataSet, then through the search text into
 * filteredDataSet, which is the very list the EventsListAdapter reads. EventsViewListener,
 * registered in onViewCreated and removed in onDestroyView, drives EventsViewController whenever
 * the user, the events or the refresh state change. The filter dialog reuses one
 * SettingEventsFilterUi that writes partition and event class selections into the control panel's
 * event filter and saves it as JSON.
 */
package pl.bralelix.android.mobilekpd2.events

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson

import java.util.ConcurrentModificationException
import java.util.Locale
import java.util.function.Predicate

import pl.bralelix.android.mobilekpd2.CommunicationControllerManager
import pl.bralelix.android.mobilekpd2.EventResources
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentEventsBinding
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.events.filter.SettingEventsFilterUi
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.ViewController
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.CAEvent
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.refresher.StateManager

/**
 * Implements Filterable so the search box can push its text in through setFilterString.
 */
open class EventsFragment : AuthorizationFragment(), Filterable {

    private var _binding: FragmentEventsBinding? = null

    /**
     * Non-null view of _binding; it throws if read before onCreateView assigns the binding.
     */
    private val binding get() = _binding!!

    /**
     * dataSet holds every event the user may see, as of the last reloadData.
     */
    private val dataSet = ArrayList<CAEvent>()
    /**
     * Subset of dataSet matching the search text; this same instance is handed to the adapter, so
     * it must be refilled in place, never replaced.
     */
    private val filteredDataSet = ArrayList<CAEvent>()

    private lateinit var viewController: EventsViewController

    private lateinit var eventsViewListener: EventsViewListener

    /**
     * Both listeners only refresh the partition list of an already created filter UI when the user
     * or the partition list changes.
     */
    private val userChangeListener = ControlPanel.UserChangeListener {
        updatePartitionsList()
    }
    private val partitionsPropertyListener = ControlPanel.PartitionsPropertyListener {
        updatePartitionsList()
    }

    /**
     * Created lazily on the first filter dialog and reused for every later one.
     */
    private var settingFilterUi: SettingEventsFilterUi? = null
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the send and filter items never
        // appear.
        setHasOptionsMenu(true)

        _binding = FragmentEventsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.connectionState.buttonLogIn.setIconResource(R.drawable.btn_login)
        binding.connectionState.buttonLogIn.setText(R.string.Auth_Zaloguj)

        // The login callback's argument is shown as a short toast; the tag is TAG with a "_BTN"
        // suffix.
        binding.connectionState.buttonLogIn.setOnClickListener {
            val tag = TAG + "_BTN"
            AuthHelper.doLogin(tag, childFragmentManager) {
                Toast.makeText(IntegraApp.getContext(), it, Toast.LENGTH_SHORT).show()
            }
        }

        // Each edit shows the clear button for non-empty text, hides it with INVISIBLE (keeping
        // its space) for empty text, then re-filters the list.
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().isNotEmpty()) {
                    binding.btClear.visibility = View.VISIBLE
                } else {
                    binding.btClear.visibility = View.INVISIBLE
                }
                setFilterString(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Setting empty text fires the watcher above, which hides the button and restores the
        // unfiltered list.
        binding.btClear.setOnClickListener { binding.searchInput.setText("") }

        // Order matters: initViews loads data and attaches the adapter before the state is
        // adjusted, and the listener is built around the controller before any connection callback
        // can reach it.
        val viewController = EventsViewController()
        viewController.initViews(filteredDataSet)
        viewController.adjustToCurrentState()
        this.viewController = viewController

        eventsViewListener = EventsViewListener(viewController)
        listenOnConnectionObjects()
    }

    private fun listenOnConnectionObjects() {
        // Requires a controller to exist; the !! throws otherwise. The five registrations here
        // must match the removals in stopListingOnConnectionObjects.
        val controller = IntegraApp.getControllerManager().controller!!
        controller.controlPanel.addUserChangeListener(userChangeListener)
        controller.controlPanel.partitions.addListModelChangeListener(partitionsPropertyListener)

        controller.controlPanel.addUserChangeListener(eventsViewListener)
        controller.controlPanel.events.addEventsChangeListener(eventsViewListener)
        controller.systemRefresher.stateManager.addChangeListener(eventsViewListener)
    }

    private fun updatePartitionsList() {
        // Has no effect until the filter dialog has been opened once; partitions are read from the
        // controller at the moment the block runs.
        Utils.runOnUiThread {
            if (settingFilterUi != null) {
                val controller = IntegraApp.getControllerManager().controller!!
                settingFilterUi!!.updatePartitionsList(controller.controlPanel.userPartitions)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.event_menu, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Send builds a share intent, filter opens the filter dialog and records the
        // "EventsFilter" screen, and any other item goes to the superclass.
        val id = item.itemId
        var consumed: Boolean

        if (id == R.id.action_send) {
            onSendAction()
            consumed = true
        } else if (id == R.id.filter) {
            showSettingFilter()
            activity?.let { AnalyticsUtils.setCurrentScreen(it, "EventsFilter", null) }
            consumed = true
        } else {
            consumed = super.onOptionsItemSelected(item)
        }
        return consumed
    }

    /**
     * Builds an email body: an intro line with the profile name in quotes and the device id in
     * parentheses, a blank line, then caption and detail lines for the events shown from the top
     * of the list.
     */
    private fun onSendAction() {
        val utils = IntegraUtils
        val profileName = utils.requireProfile.name
        val sb = StringBuilder().apply {
            append(getString(R.string.send_intro_device)).append(" \"").append(profileName).append(
                "\""
            )
                .append(
                    " ("
                ).append(utils.requireProfile.deviceId.value).append(")\n\n")
        }
        // At most 20 events are sent, starting at the first visible row. Example: first visible 5
        // with 12 filtered events gives first 5 and last min(25, 12) = 12, so rows 5 to 11 are
        // sent. A negative position is clamped to 0, and if first is not below the size the body
        // holds only the header.
        val first = Math.max(0, binding.ptrListView.firstVisiblePosition)
        val last = Math.min(first + 20, filteredDataSet.size)

        for (i in first..<last) {
            val eventCaptionStringBuilder = StringBuilder()
            val eventDetailStringBuilder = StringBuilder()
            EventsListAdapter.extractData(
                filteredDataSet[i], eventCaptionStringBuilder, eventDetailStringBuilder
            )
            sb.append(eventCaptionStringBuilder).append('\n')
            sb.append(eventDetailStringBuilder).append('\n')
        }
        val i = Intent(Intent.ACTION_SEND)
        // The rfc822 MIME type asks the chooser for apps that handle email messages.
        i.setType("message/rfc822")
        i.putExtra(
            Intent.EXTRA_SUBJECT,
            "${getString(R.string.send_subject)} \"${profileName}\""
        )
        i.putExtra(Intent.EXTRA_TEXT, sb.toString())
        // When no app can take the intent, ActivityNotFoundException is caught and an error toast
        // replaces the chooser.
        try {
            startActivity(Intent.createChooser(i, getString(R.string.send_choose)))
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.error_email, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Listeners are removed before the view is torn down, so the view listener stops receiving
     * controller updates.
     */
    override fun onDestroyView() {
        stopListingOnConnectionObjects()
        super.onDestroyView()
    }

    //
    // SETTING FILTER
    //
    private fun showSettingFilter() {
        // The reused filter layout is detached from any previous dialog by getSettingFilterUi,
        // because a View can have only one parent before it is added to this freshly inflated
        // container.
        val settingFilterUi = getSettingFilterUi()

        val layout = (View.inflate(
            context, R.layout.dialog_setting_events_filter, null
        )) as LinearLayout
        layout.addView(settingFilterUi.layout)

        // With no context, as when the fragment is detached, no dialog is shown.
        val contextt = context
        if (contextt != null) {
            // OK accepts the UI's selection, then re-applies the filter and refreshes the state;
            // Cancel, back or tapping outside all call onCancel.
            val dialog = AlertDialog.Builder(contextt).setView(layout).setPositiveButton(
                android.R.string.ok
            ) { _: DialogInterface?, _: Int ->
                settingFilterUi.onAccept()
                applyFilter()
                viewController.adjustToCurrentState()
            }.setNegativeButton(
                android.R.string.cancel
            ) { _: DialogInterface?, _: Int -> settingFilterUi.onCancel() }.setCancelable(
                true
            ).setOnCancelListener { settingFilterUi.onCancel() }.create()

            dialog.show()
        }
    }

    protected fun applyFilter() {
        val controller = IntegraApp.getControllerManager().controller!!
    }

    /**
     * The first call builds the UI from the user's partitions, eight event class rows for classes
     * 0 to 7 with names and icons from EventResources.ForEventsHistory, and a Callback bound to
     * the control panel's event filter. Later calls detach the layout and reset the UI instead.
     */
    private fun getSettingFilterUi(): SettingEventsFilterUi {
        if (settingFilterUi == null) {
            val controller = IntegraApp.getControllerManager().controller!!
            settingFilterUi = object : SettingEventsFilterUi(requireContext(),
                                                             controller.controlPanel.userPartitions,
                                                             (0..7).map {
                                                                 SettingEventsFilterUi.EventClassesPage.EventRow(
                                                                     it,
                                                                     getString(
                                                                         EventResources.ForEventsHistory.getName(it)
                                                                     ),
                                                                     EventResources.ForEventsHistory.getDrawableResource(
                                                                         it
                                                                     )
                                                                 )
                                                             }, object : SettingEventsFilterUi.Callback {
                    // These two queries report whether the current filter includes a partition or
                    // an event class.
                    override fun isFilterContainsPartition(partition: Int): Boolean {
                        return controller.controlPanel.events.filter.containsPartition(partition)
                    }

                    override fun isFilterContainsEventClass(eventClass: Int): Boolean {
                        return controller.controlPanel.events.filter.containsClass(eventClass)
                    }

                    // Each apply builds a new filter from the current one, replacing only
                    // partitions or only classes with the selection, and sets it for the current
                    // user, so the other half of the filter is kept.
                    override fun applyPartitionsFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
                        val currentFilter = controller.controlPanel.events.filter
                        controller.controlPanel.events.setFilter(
                            controller.controlPanel.user,
                            currentFilter.copyWithPartitions(filter.selected)
                        )
                    }

                    override fun applyEventClassesFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
                        val currentFilter = controller.controlPanel.events.filter
                        controller.controlPanel.events.setFilter(
                            controller.controlPanel.user,
                            currentFilter.copyWithClasses(filter.selected)
                        )
                    }
                }, null) {
                // Saves the whole current filter as JSON under the "filter" property. An
                // InterruptedException is only logged, leaving the filter applied in memory but
                // unsaved; the layout is then detached.
                override fun onFinish() {
                    try {
                        controller.dao.setProperty(
                            "filter",
                            Gson().toJson(controller.controlPanel.events.filter)
                        )
                    } catch (ex: InterruptedException) {
                        Log.e(TAG, "Unsuccessful saving events filters " + ex.message)
                    }
                    makeFreeLayout()
                }
            }
        } else {
            makeFreeLayout()
            settingFilterUi!!.reset()
        }
        return settingFilterUi!!
    }

    /**
     * Removes the filter layout from its parent when it has one so it can be added to the next
     * dialog. Requires settingFilterUi to be set.
     */
    internal fun makeFreeLayout() {
        val layout = settingFilterUi!!.layout
        val parent = layout.parent as ViewGroup?
        if (parent != null) {
            parent.removeView(layout)
        }
    }

    //
    // CLEANING
    //
    private fun stopListingOnConnectionObjects() {
        // The controller may already be gone here; then nothing is removed.
        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            controller.controlPanel.removeUserChangeListener(eventsViewListener)
            controller.systemRefresher.stateManager.removeChangeListener(eventsViewListener)
            controller.controlPanel.events.removeEventsChangeListener(eventsViewListener)

            controller.controlPanel.removeUserChangeListener(userChangeListener)
            controller.controlPanel.partitions.removeListModelChangeListener(partitionsPropertyListener)
        }
    }

    /**
     * Calls loadDataSet again each time iteration throws ConcurrentModificationException,
     * recursing until one pass completes.
     */
    private fun loadDataSetTemp(): MutableCollection<CAEvent> {
        try {
            return loadDataSet()
        } catch (ex: ConcurrentModificationException) {
            // try to avoid error when another thread modifies list of some data
            return loadDataSetTemp()
        }
    }

    /**
     * Copies the controller's user events that the predicate accepts into a new ArrayList; the
     * default predicate accepts every event. Callers get their own list, not the controller's
     * collection.
     */
    protected fun loadDataSet(predicate: Predicate<CAEvent> = Predicate { _ -> true }): MutableCollection<CAEvent> {
        val controller = IntegraApp.getControllerManager().controller!!
        val userEvents = controller.controlPanel.userEvents.values()
        val filteredList = ArrayList<CAEvent>()

        for (event in userEvents) {
            if (!predicate.test(event)) continue

            filteredList.add(event)
        }
        return filteredList
    }

    /**
     * An empty string matches every event, since any text contains the empty string.
     */
    private var filterString: String = ""

    /**
     * Requires viewController to be initialized; the lateinit field throws if this runs before
     * onViewCreated assigns it.
     */
    override fun setFilterString(filterString: String) {
        this.filterString = filterString
        filterDataSet()

        viewController.notifyDataSetChanged()
    }

    /**
     * Refills filteredDataSet in place because the adapter holds that list; dataSet order is kept.
     */
    private fun filterDataSet() {
        filteredDataSet.clear()

        dataSet.filter { event -> matches(event, this.filterString) }
            .forEach { event -> filteredDataSet.add(event) }
    }

    /**
     * Case-insensitive substring match in the default locale against the same caption and detail
     * text the adapter shows. Example: filter "ZONE" becomes "zone" and matches a caption
     * containing "Zone 2".
     */
    protected fun matches(event: CAEvent, filter: String): Boolean {
        val eventCaptionStringBuilder = StringBuilder()
        val eventDetailStringBuilder = StringBuilder()
        val locale = Locale.getDefault()

        EventsListAdapter.extractData(event, eventCaptionStringBuilder, eventDetailStringBuilder)

        return eventCaptionStringBuilder.toString().lowercase(locale).contains(
            filter.lowercase(
                locale
            )
        ) || eventDetailStringBuilder.toString().lowercase(locale).contains(
            filter.lowercase(
                locale
            )
        )
    }

    /**
     * This class is responsible for changing views state.
     *
     */
    inner class EventsViewController(): ViewController(binding.infoTv) {
        /**
         * Set in initViews; notifyDataSetChanged before that throws.
         */
        private lateinit var adapter: EventsListAdapter

        /**
         * Loads data, attaches the adapter over the shared filtered list and wires pull-to-refresh
         * to ask for the newest events only while the controller is started.
         */
        fun initViews(filteredDataSet: List<CAEvent>) {
            reloadData()
            adapter = EventsListAdapter(requireContext(), filteredDataSet)
            binding.ptrListView.adapter = adapter
            binding.ptrListView.setOnRefreshListener {
                val controller = IntegraApp.getControllerManager().controller!!
                if (controller.isStarted) {
                    controller.controlPanel.events.giveMeNewestEvents()
                }
            }

            val manager = IntegraApp.getControllerManager()
            // Initial progress visibility: hidden when a logged-in user lacks permission, hidden
            // when data can be shown, otherwise visible.
            if (IntegraUtils.user.isLogged && !hasUserPermission()) {
                setNoPermissionsInfo()
                binding.connectionState.progressLayout.setVisibilityImmediately(View.INVISIBLE)
            } else if (canWeShowData(manager)) {
                binding.connectionState.progressLayout.setVisibilityImmediately(View.INVISIBLE)
            } else {
                binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE)
            }
        }

        fun notifyDataSetChanged() {
            adapter.notifyDataSetChanged()
        }

        /**
         * False when nobody is logged in; otherwise it needs expanders, timers and users done plus
         * at least one loaded event.
         */
        private fun canWeShowData(manager: CommunicationControllerManager): Boolean {
            return if (!IntegraUtils.user.isLogged) {
                false
            } else {
                val stateManager = IntegraUtils.requireController.systemRefresher.stateManager
                return areAllNeededDataPrepared(stateManager) && areLoadedSomeEvents()
            }
        }

        /**
         * Throws if the manager has no controller.
         */
        fun adjustToCurrentState() {
            val controller = IntegraApp.getControllerManager().controller
            showProperConnectionState(controller!!.state)
        }

        fun onDataStateChanged() {
            onDataStateChanged(IntegraUtils.requireController.systemRefresher.stateManager)
        }

        /**
         * Logged in with EVNT_LOG_REVIEW: reload, then show the list if data is ready, else hide
         * it and show download progress. Logged in without it: hide progress and list and show the
         * no-permissions info. Not logged in: a determinate progress at 0 with the not-logged text
         * plus the login button; invalidateView runs only on the logged-in path.
         */
        fun onDataStateChanged(stateManager: StateManager) {
            if (IntegraUtils.user.isLogged) {
                binding.connectionState.buttonLogIn.visibility = View.GONE
                if (hasUserPermission()) {
                    setEmptyInfo()
                    reloadData()
                    if (areAllNeededDataPrepared(stateManager) && areLoadedSomeEvents()) {
                        hideConnectionStateView()
                        showListedData()
                    } else {
                        hideListedData()
                        showOrUpdateCsvAndInfoTv(stateManager)
                    }
                } else {
                    hideConnectionStateView()
                    hideListedData()
                    setNoPermissionsInfo()
                }
                invalidateView()
            } else {
                binding.connectionState.progressLayout.startDeterminate(
                    '\u03fd', 0f, IntegraApp.getContext()
                    .getString(R.string.StanPolaczenia_Niezalogowany), true
                )
                binding.connectionState.buttonLogIn.visibility = View.VISIBLE
            }
        }

        private fun hasUserPermission(): Boolean {
            return IntegraUtils.user.permissions.contains(UsersPermissions.EVNT_LOG_REVIEW)
        }

        /**
         * Counts dataSet, not the filtered list, so a search with no matches still shows the
         * (empty) list instead of progress.
         */
        private fun areLoadedSomeEvents(): Boolean {
            return dataSet.size > 0
        }

        /**
         * Logged in: show download progress; otherwise clear the info text and fall back to the
         * connection state display.
         */
        private fun showOrUpdateCsvAndInfoTv(stateManager: StateManager) {
            if (IntegraUtils.user.isLogged) {
                this.showOrUpdateDownloadingProgress(
                    stateManager
                )
            } else {
                setInfo(null)
                val controller = IntegraApp.getControllerManager().controller
                showProperConnectionState(controller!!.state)
            }
        }

        fun onStateChanged(state: ControllerState) {
            showProperConnectionState(state)
        }

        /**
         * STOPPED, and any value other than STARTED, leaves the view unchanged. For STARTED an
         * icon is picked per connection state and shown as indeterminate progress without a title,
         * except CONNECTED with a logged-in user, which hands over to onDataStateChanged and
         * returns. A null connection state takes the else branch.
         */
        private fun showProperConnectionState(state: ControllerState) {
            when (state.state) {
                ICommunicationController.State.STOPPED -> {
                    return
                }

                ICommunicationController.State.STARTED -> {
                    var progressIcon = '\u0001'
                    when (state.connectionState?.state) {
                        EthmThread.State.CONNECTING -> {
                            progressIcon = '\u0001'
                        }

                        EthmThread.State.CONNECTED -> {
                            if (state.user.isLogged) {
                                onDataStateChanged()
                                return
                            } else {
                                progressIcon = '\u0008'
                            }
                        }

                        // ERROR and BUSY also show reconnecting info before the progress.
                        EthmThread.State.ERROR -> {
                            progressIcon = '\u0000'
                            showErrorAndReconnectingInfo()
                        }

                        EthmThread.State.BUSY -> {
                            progressIcon = '\u0000'
                            showBusyAndReconnectingInfo()
                        }

                        EthmThread.State.INCORRECT_KEY -> {
                            progressIcon = '\u0080'
                        }

                        EthmThread.State.FINISHED -> {
                            progressIcon = '\u0100'
                        }

                        else -> {
                            progressIcon = '\u0000'
                        }
                    }

                    showIndeterminateProgress(progressIcon, null)
                }
            }
        }

        /**
         * Progress from 0 to 100 inclusive is shown as determinate; any other value, such as -1,
         * as indeterminate. The title names the bundle being downloaded.
         */
        private fun showOrUpdateDownloadingProgress(stateManager: StateManager) {
            val isBeingDownloading = getWhatIsBeingDownloading(stateManager)
            val progress = stateManager.currentProgress
            if (progress in 0..100) {
                showDeterminateProgress('\u0004', progress, isBeingDownloading)
            } else {
                showIndeterminateProgress('\u0004', isBeingDownloading)
            }
        }

        /**
         * A bundle name of six dashes yields null, so no title is shown.
         */
        private fun getWhatIsBeingDownloading(stateManager: StateManager): String? {
            val bundleName = stateManager.currentState.bundleName
            return if ("------" == bundleName) null else bundleName
        }

        /**
         * When the new value is below the displayed one (for example 30 after 80),
         * startDeterminate is first called with the extra true argument; the three-argument call
         * then always follows.
         */
        private fun showDeterminateProgress(icon: Char, progress: Int, title: String?) {
            val progressFloat = progress.toFloat()
            if (progressFloat < binding.connectionState.progressLayout.progress) {
                binding.connectionState.progressLayout.startDeterminate(
                    icon, progressFloat, title, true
                )
            }
            binding.connectionState.progressLayout.startDeterminate(icon, progressFloat, title)
        }

        private fun showIndeterminateProgress(icon: Char, title: String?) {
            binding.connectionState.progressLayout.startIndeterminate(icon, title)
        }

        /**
         * INVISIBLE keeps the list's space in the layout; the adapter is still notified so its
         * rows match the filtered list.
         */
        private fun hideListedData() {
            binding.ptrListView.visibility = View.INVISIBLE
            adapter.notifyDataSetChanged()
        }

        /**
         * Reloads, ends the pull-to-refresh indicator, refreshes rows and then shows the list.
         */
        private fun showListedData() {
            reloadData()
            binding.ptrListView.onRefreshComplete()
            adapter.notifyDataSetChanged()
            binding.ptrListView.visibility = View.VISIBLE
        }

        /**
         * Replaces dataSet with a fresh snapshot and re-applies the current search text, so the
         * filtered list follows.
         */
        private fun reloadData() {
            dataSet.clear()
            dataSet.addAll(loadDataSetTemp())
            filterDataSet()
        }

        private fun hideConnectionStateView() {
            binding.connectionState.progressLayout.stop()
            binding.connectionState.buttonLogIn.visibility = View.GONE
        }

        /**
         * All three of expanders, timers and users must be finished.
         */
        private fun areAllNeededDataPrepared(stateManager: StateManager): Boolean {
            return stateManager.isDoneExpanders && stateManager.isDoneTimers && stateManager.isDoneUsers
        }
    }

    /**
     * The simple class name, used as the log tag and as the base of the login tag.
     */
    companion object {
        @JvmStatic
        val TAG: String = EventsFragment::class.java.simpleName
    }
}
