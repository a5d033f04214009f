/*
 * Shows the controller's user event log as a searchable list, with a dialog that filters by
 * partition and event class and a menu action that emails the rows on screen. Listeners registered
 * in onViewCreated forward user, partition, event and refresher-state changes to FilterListener
 * and EventsViewListener. EventsViewController reloads dataSet from userEvents, rebuilds
 * filteredDataSet by matching the search text, and switches between the list, the progress layout
 * and the login button. Search edits go through setFilterString into the same filteredDataSet
 * instance the adapter holds. The listeners are added in onViewCreated and removed in
 * onDestroyView, so every add has a matching remove.
 */
package pl.bralelix.android.mobilekpd2.ui.events

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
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
import java.util.function.Supplier
import java.util.stream.Collectors
import kotlin.math.max
import kotlin.math.min
import pl.bralelix.android.mobilekpd2.EventResources
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentEventsBinding
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment
import pl.bralelix.android.mobilekpd2.pro.SettingEventsFilterUi
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.ViewController
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.CAEvent
import pl.bralelix.integra.refresher.StateManager

/**
 * Implements Filterable through setFilterString, which the search box's text watcher calls on
 * every edit.
 */
class EventsFragment : AuthorizationFragment(), Filterable {

    private var _binding: FragmentEventsBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so every view access must happen after
     * inflation.
     */
    private val binding get() = _binding!!

    private lateinit var viewController: EventsViewController
    private lateinit var eventsViewListener: EventsViewListener
    private lateinit var filterListener: FilterListener

    /**
     * Unfiltered snapshot of the user events from the last reloadData call; it is only replaced by
     * reloadData, never edited in place elsewhere.
     */
    private val dataSet = ArrayList<CAEvent>()
    /**
     * The same list instance is passed to EventsListAdapter, so it is cleared and refilled in
     * place rather than replaced; the adapter sees new rows only after notifyDataSetChanged.
     */
    private val filteredDataSet = ArrayList<CAEvent>()
    /**
     * The last search text; the empty default matches every event, because contains("") is true
     * for any string.
     */
    private var filterString: String = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
        _binding = FragmentEventsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.connectionState.buttonLogIn.setIconResource(R.drawable.btn_login)
        binding.connectionState.buttonLogIn.setText(R.string.Auth_Zaloguj)

        binding.connectionState.buttonLogIn.setOnClickListener {
            // The tag gets a "_BTN" suffix to mark a login started from this button; messages from
            // the callback are shown as short toasts on the application context.
            AuthHelper.doLogin(TAG + "_BTN", childFragmentManager) { message ->
                Toast.makeText(IntegraApp.getContext(), message, Toast.LENGTH_SHORT).show()
            }
        }

        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the search field
                // does not resize while typing.
                if (s.toString().isNotEmpty()) {
                    binding.btClear.visibility = View.VISIBLE
                } else {
                    binding.btClear.visibility = View.INVISIBLE
                }
                // Each edit refilters the current dataSet at once, without reloading events from
                // the controller.
                this@EventsFragment.setFilterString(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        binding.btClear.setOnClickListener {
            // Setting empty text fires afterTextChanged, which hides this button and resets the
            // filter to match everything.
            binding.searchInput.setText("")
        }

        // initViews must run first, because it loads data and creates the adapter that
        // adjustToCurrentState may go on to refresh through onDataStateChanged.
        viewController = EventsViewController(
        ).apply {
            initViews(filteredDataSet)
            adjustToCurrentState()
        }
        // The Supplier reads the settingFilterUi field each time it is called, so it sees the
        // dialog UI created later by getSettingFilterUi; before that it yields null.
        filterListener = FilterListener(Supplier { settingFilterUi }, IntegraApp.getControllerManager())
        eventsViewListener = EventsViewListener(viewController)

        // Must follow creation of both listeners, since it registers them with the controller
        // objects.
        listenOnConnectionObjects()
    }

    /**
     * filterListener receives user and partition-list changes, while eventsViewListener receives
     * user, event and refresher-state changes; stopListingOnConnectionObjects removes the same
     * five registrations.
     */
    private fun listenOnConnectionObjects() {
        val controllerManager = IntegraApp.getControllerManager()
        controllerManager.controller.controlPanel.addUserChangeListener(filterListener)
        controllerManager.controller.controlPanel.partitions.addListModelChangeListener(filterListener)

        controllerManager.controller.controlPanel.addUserChangeListener(eventsViewListener)
        controllerManager.controller.controlPanel.events.addEventsChangeListener(eventsViewListener)
        controllerManager.controller.systemRefresher.stateManager.addChangeListener(eventsViewListener)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.event_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                onSendAction()
                true
            }
            R.id.filter -> {
                showSettingFilter()
                // Analytics records the filter dialog as its own screen, and only while the
                // fragment is attached to an activity.
                this.activity?.let { AnalyticsUtils.setCurrentScreen(it, "EventsFilter", null) }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The message body holds the profile name and device id, then up to 20 events starting at the
     * first visible row. Example: first visible row 5 with 12 filtered events gives ceiling
     * min(25, 12) = 12, so rows 5 through 11 are sent.
     */
    private fun onSendAction() {
        val name: String = IntegraUtils.getCurrentProfile().name

        val buffer = StringBuilder()
        buffer.append(getString(R.string.send_intro_device))
        buffer.append(" \"").append(name).append("\"")
        buffer.append(" (").append(IntegraUtils.getCurrentProfile().deviceId.value).append(')').append("\n\n")

        // max clamps a negative position reported by the list to 0, so the loop never indexes
        // below the start.
        val firstVisibleOfScreen = max(0, binding.ptrListView.firstVisiblePosition)
        val toIndexNeedToBeTransportedOrFewAllowedIfScreenContainsLessApBelowNumber = 20

        // sort of min() to prevent IndexOutOfBounds Exception.
        val ceiling = min(firstVisibleOfScreen + toIndexNeedToBeTransportedOrFewAllowedIfScreenContainsLessApBelowNumber, filteredDataSet.size)

        for (i in firstVisibleOfScreen until ceiling) {
            val zone = StringBuilder()
            val event = StringBuilder()
            // Each event gives two lines: the zone text from extractData, then the event text.
            EventsListAdapter.extractData(filteredDataSet[i], zone, event)
            buffer.append(zone).append('\n')
            buffer.append(event).append('\n')
        }

        // The chooser lets the user pick a mail app; if no activity can handle it, a short error
        // toast is shown.
        try {
            val email = Intent(Intent.ACTION_SEND)
            email.type = "message/rfc822"
            email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.send_subject) + " \"" + name + "\"")
            email.putExtra(Intent.EXTRA_TEXT, buffer.toString())
            startActivity(Intent.createChooser(email, getString(R.string.send_choose)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.error_email, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        // Listeners are detached before the view is torn down, so no change callback reaches a
        // destroyed view.
        stopListingOnConnectionObjects()
        super.onDestroyView()
    }

    /**
     * The filter UI's layout is placed inside the dialog's LinearLayout. getSettingFilterUi first
     * detaches it from any earlier parent, because a view can have only one parent. OK applies the
     * choices and refreshes the state; Cancel and back both call onCancel. Without a context, no
     * dialog is shown.
     */
    private fun showSettingFilter() {
        val settingFilterUi = getSettingFilterUi()
        val view = View.inflate(context, R.layout.dialog_setting_events_filter, null) as LinearLayout
        view.addView(settingFilterUi.layout)
        context?.let { context ->
            val dialog = AlertDialog.Builder(context)
                .setView(view)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    settingFilterUi.onAccept()
                    // Runs after onAccept, so the reload uses the filter the callback has just
                    // written into eventsFilter.
                    applyFilter()
                    viewController.adjustToCurrentState()
                }
                .setNegativeButton(android.R.string.cancel) { _, _ -> settingFilterUi.onCancel() }
                .setCancelable(true)
                .setOnCancelListener { settingFilterUi.onCancel() }
                .create()
            dialog.show()
        }
    }

    /**
     * Asks the refresher to reload all events, then clears the collection returned by the local
     * events' values().
     */
    protected fun applyFilter() {
        val controllerManager = IntegraApp.getControllerManager()
        controllerManager.controller.systemRefresher.reloadAllEvents()
        controllerManager.controller.controlPanel.events.values().clear()
    }

    private var settingFilterUi: SettingEventsFilterUi? = null
    /**
     * A cached instance is detached and reset for reuse. Otherwise a new one is built with the
     * user's partitions, eight event-class rows for ids 0 to 7 with names and icons from
     * EventResources, and a callback that reads and writes the controller's eventsFilter. The new
     * instance is cached in settingFilterUi.
     */
    private fun getSettingFilterUi(): SettingEventsFilterUi {
        settingFilterUi?.let {
            makeFreeLayout()
            it.reset()
            return it
        }
        val controllerManager = IntegraApp.getControllerManager()
        return object : SettingEventsFilterUi(
            requireContext(),
            controllerManager.controller.controlPanel.userPartitions,
            (0..7).map {
                SettingEventsFilterUi.EventClassesPage.EventRow(
                    it,
                    getString(EventResources.ForEventsHistory.getName(it)),
                    EventResources.ForEventsHistory.getDrawableResource(it)
                )
            }.toTypedArray(),
            object : SettingEventsFilterUi.Callback {
                // Captured once when the callback is created; the apply methods' parameter shadows
                // it, hence this.filter below.
                val filter = controllerManager.controller.eventsFilter

                override fun isFilterContainsPartition(position: Int): Boolean {
                    return filter.partitions.contains(position)
                }

                override fun isFilterContainsEventClass(position: Int): Boolean {
                    return filter.classes.contains(position)
                }

                override fun applyPartitionsFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
                    // Clearing before addAll makes the stored partitions exactly the new
                    // selection, with no leftovers from an earlier filter.
                    this.filter.partitions.clear()
                    this.filter.partitions.addAll(filter.selected)
                }

                override fun applyEventClassesFilter(filter: SettingEventsFilterUi.IFilter.Filter) {
                    this.filter.classes.clear()
                    this.filter.classes.addAll(filter.selected)
                }
            }) {
            override fun onFinish() {
                try {
                    // Persists the whole eventsFilter as Gson JSON under the "filter" property.
                    controllerManager.controller.dao.setProperty(
                        "filter",
                        Gson().toJson(controllerManager.controller.eventsFilter)
                    )
                } catch (e: InterruptedException) {
                    "Unsuccessful saving events filters ${e.message}"
                }
                // Detaches the layout from the dialog after finishing, so the next
                // showSettingFilter can add it again.
                makeFreeLayout()
            }
        }.also { settingFilterUi = it }
    }

    /**
     * Requires settingFilterUi to be set; it removes the layout from its current parent, if it has
     * one.
     */
    internal fun makeFreeLayout() {
        (settingFilterUi!!.layout.parent as ViewGroup?)?.removeView(settingFilterUi!!.layout)
    }

    /**
     * Mirrors listenOnConnectionObjects, removing each listener from the same objects it was added
     * to.
     */
    private fun stopListingOnConnectionObjects() {
        val controllerManager = IntegraApp.getControllerManager()
        controllerManager.controller.controlPanel.removeUserChangeListener(eventsViewListener)
        controllerManager.controller.systemRefresher.stateManager.removeChangeListener(eventsViewListener)
        controllerManager.controller.controlPanel.events.removeEventsChangeListener(eventsViewListener)

        controllerManager.controller.controlPanel.removeUserChangeListener(filterListener)
        controllerManager.controller.controlPanel.partitions.removeListModelChangeListener(filterListener)
    }

    /**
     * When userEvents changes while being streamed, the ConcurrentModificationException is caught
     * and the whole read starts over.
     */
    private fun loadDataSetTemp(): Collection<CAEvent> {
        return try {
            loadDataSet()
        } catch (e: ConcurrentModificationException) {
            loadDataSetTemp()
        }
    }

    /**
     * Returns a new list holding the userEvents values that pass the predicate; by default every
     * event passes.
     */
    protected fun loadDataSet(predicate: Predicate<CAEvent> = Predicate { true }): Collection<CAEvent> {
        return IntegraApp.getControllerManager().controller.controlPanel.userEvents.values.stream()
            .filter(predicate)
            .collect(Collectors.toList())
    }

    // Filterable method
    override fun setFilterString(filterString: String) {
        // Requires viewController, which onViewCreated sets, because the adapter must be told
        // about the refilled list.
        this.filterString = filterString
        filterDataSet()
        viewController.notifyDataSetChanged()
    }

    /**
     * Keeps dataSet's order. Clearing first means a filter that matches nothing leaves an empty
     * list.
     */
    private fun filterDataSet() {
        filteredDataSet.clear()
        dataSet.stream()
            .filter { e -> matches(e, filterString) }
            .forEachOrdered { e -> filteredDataSet.add(e) }
    }

    /**
     * Case-insensitive substring match against the zone text or the event text, using the default
     * locale. Example: "door" matches an event whose text contains "Front DOOR".
     */
    protected fun matches(event: CAEvent, str: String): Boolean {
        val zone = StringBuilder()
        val text = StringBuilder()
        EventsListAdapter.extractData(event, zone, text)
        return zone.toString().lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))
                || text.toString().lowercase(Locale.getDefault()).contains(str.lowercase(Locale.getDefault()))
    }

    /**
     * Owns the list adapter and decides whether the list, the progress layout, the login button or
     * the info text is shown; binding.infoTv is passed to ViewController.
     */
    inner class EventsViewController(
    ) : ViewController(binding.infoTv) {

        private lateinit var adapter: EventsListAdapter

        /**
         * Reloads data before creating the adapter, so the list starts with the current filtered
         * events. Pull-to-refresh asks for the newest events only while the controller is started.
         * The progress layout is hidden when a logged-in user lacks permission or when data can be
         * shown, and is visible otherwise.
         */
        fun initViews(filteredDataSet: List<CAEvent>) {
            reloadData()
            adapter = EventsListAdapter(requireContext(), filteredDataSet)
            binding.ptrListView.adapter = adapter
            binding.ptrListView.setOnRefreshListener {
                val ethmControllerManager = IntegraApp.getControllerManager()
                if(ethmControllerManager.controller.isStarted) {
                    ethmControllerManager.controller.systemRefresher.giveMeNewestEvents()
                }
            }
            val ethmControllerManager = IntegraApp.getControllerManager()
            if (ethmControllerManager.user.isLogged && !hasUserPermission()) {
                setNoPermissionsInfo()
                binding.connectionState.progressLayout.setVisibilityImmediately(View.INVISIBLE)
            } else if(canWeShowData(ethmControllerManager)) {
                binding.connectionState.progressLayout.setVisibilityImmediately(View.INVISIBLE)
            } else {
                binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE)
            }
        }

        fun notifyDataSetChanged() {
            adapter.notifyDataSetChanged()
        }

        /**
         * Data can be shown only when the user is logged in, expanders, timers and users are all
         * loaded, and at least one event has been read.
         */
        private fun canWeShowData(ethmControllerManager: ICommunicationControllerManager): Boolean {
            return ethmControllerManager.user.isLogged && areAllNeededDataPrepared(ethmControllerManager.stateManager) && areLoadedSomeEvents()
        }

        /**
         * Sends the controller's current state through onStateChanged, the same path a state
         * change takes.
         */
        fun adjustToCurrentState() {
            this.onStateChanged(IntegraApp.getControllerManager().controller.state)
        }

        @JvmOverloads
        fun onDataStateChanged(stateManager: StateManager = IntegraApp.getControllerManager().stateManager) {
            if (IntegraApp.getControllerManager().user.isLogged) {
                binding.connectionState.buttonLogIn.visibility = View.GONE
                if (hasUserPermission()){
                    setEmptyInfo()

                    reloadData()

                    if (areAllNeededDataPrepared(stateManager) && areLoadedSomeEvents()) {
                        hideConnectionStateView()
                        showListedData()
                    } else{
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
                // Shown as a determinate progress at 0 with the not-logged-in message.
                binding.connectionState.progressLayout.startDeterminate(
                    '\u03fd',
                    0f,
                    IntegraApp.getContext().getString(R.string.StanPolaczenia_Niezalogowany),
                    true
                )
                binding.connectionState.buttonLogIn.visibility = View.VISIBLE
            }
        }

        private fun hasUserPermission(): Boolean {
            // Viewing the log requires the EVNT_LOG_REVIEW permission in the user's permission
            // set.
            return IntegraApp.getControllerManager().user.permissionsSet.contains(UsersPermissions.EVNT_LOG_REVIEW)
        }

        private fun areLoadedSomeEvents(): Boolean {
            // Because this checks dataSet, an event log with no events keeps the progress view up
            // instead of an empty list.
            return dataSet.isNotEmpty()
        }

        /**
         * A logged-out user gets cleared info and a fresh pass through onStateChanged instead of
         * download progress.
         */
        private fun showOrUpdateCsvAndInfoTv(stateManager: StateManager) {
            val controllerManager = IntegraApp.getControllerManager()
            if (controllerManager.user.isLogged) {
                showOrUpdateDownloadingProgress(stateManager)
            } else {
                setInfo(null)
                onStateChanged(IntegraApp.getControllerManager().controller.state)
            }
        }

        /**
         * A STOPPED controller changes nothing. When STARTED with connection info, the thread
         * state picks the progress code. A CONNECTED, logged-in state hands over to
         * onDataStateChanged and returns without showing progress. ERROR and BUSY show their info,
         * then still fall through to the indeterminate progress with the default code.
         */
        fun onStateChanged(state: ControllerState) {
            if (state.state != ICommunicationController.State.STOPPED) {
                var progressState = '\u0000'
                if (state.state == ICommunicationController.State.STARTED && state.connectionState.isPresent) {
                    // Assumes the connection state present here is an EthmThread.InfoState.
                    val ethmState = (state.connectionState.get() as EthmThread.InfoState).state
                    if(ethmState == EthmThread.State.CONNECTING) {
                        // sth between states - keep the progress shown
                        progressState = '\u0001'
                    } else if (ethmState == EthmThread.State.CONNECTED) {
                        if (state.user.isLogged) {
                            onDataStateChanged()
                            return
                        } else {
                            progressState = '\u0008'
                        }
                    } else if (ethmState == EthmThread.State.ERROR) {
                        showErrorAndReconnectingInfo()
                    } else if (ethmState == EthmThread.State.BUSY) {
                        showBusyAndReconnectingInfo()
                    } else if (ethmState == EthmThread.State.INCORRECT_KEY) {
                        progressState = '\u0080'
                    } else if (ethmState == EthmThread.State.FINISHED) {
                        progressState = '\u0100'
                    }
                }

                showIndeterminateProgress(progressState, null)
            }

        }

        /**
         * A progress value from 0 to 100 is shown as determinate; anything else is shown as
         * indeterminate. Example: 42 shows 42f, and -1 shows a spinner with the same message.
         */
        private fun showOrUpdateDownloadingProgress(stateManager: StateManager) {
            val whatIsBeingDownloading = getWhatIsBeingDownloading(stateManager)
            val currentProgress = stateManager.currentProgress

            if (currentProgress in 0..100) {
                showDeterminateProgress('\u0004', currentProgress, whatIsBeingDownloading)
            } else {
                showIndeterminateProgress('\u0004', whatIsBeingDownloading)
            }
        }

        private fun getWhatIsBeingDownloading(stateManager: StateManager): String? {
            val whatIsBeingDownloading = stateManager.currentState.bundleName
            // A bundle name of "------" is treated as no name, so no extra message is shown.
            return if ("------" == whatIsBeingDownloading) {
                null
            } else {
                whatIsBeingDownloading
            }
        }

        /**
         * When the new value is below the one displayed, startDeterminate is first called with the
         * trailing true argument, then again without it. Example: shown 80 and new 10 makes two
         * calls; shown 10 and new 80 makes one.
         */
        private fun showDeterminateProgress(requestedState: Char, currentProgress: Int, extraMessage: String?) {
            val progress = currentProgress.toFloat()
            if (progress < binding.connectionState.progressLayout.progress) {
                binding.connectionState.progressLayout.startDeterminate(requestedState, progress, extraMessage, true)
            }

            binding.connectionState.progressLayout.startDeterminate(requestedState, progress, extraMessage)
        }

        private fun showIndeterminateProgress(requestedState: Char, extraMessage: String?) {
            binding.connectionState.progressLayout.startIndeterminate(requestedState, extraMessage)
        }

        /**
         * The adapter is still notified, so it reflects the current filteredDataSet while hidden.
         */
        private fun hideListedData() {
            binding.ptrListView.visibility = View.INVISIBLE
            adapter.notifyDataSetChanged()
        }

        /**
         * Reloads before showing and ends any pull-to-refresh animation.
         */
        private fun showListedData() {
            reloadData()
            binding.ptrListView.onRefreshComplete()
            adapter.notifyDataSetChanged()
            binding.ptrListView.visibility = View.VISIBLE
        }

        /**
         * Replaces dataSet with a fresh snapshot and refilters it with the current search text;
         * callers must notify the adapter themselves.
         */
        private fun reloadData() {
            dataSet.clear()
            dataSet.addAll(loadDataSetTemp())
            filterDataSet()
        }

        /**
         * Stops the progress layout and hides the login button together.
         */
        private fun hideConnectionStateView() {
            binding.connectionState.progressLayout.stop()
            binding.connectionState.buttonLogIn.visibility = View.GONE
        }

        /**
         * Expanders, timers and users must all be loaded; any one missing keeps the list hidden.
         */
        private fun areAllNeededDataPrepared(stateManager: StateManager): Boolean {
            return stateManager.isDoneExpanders &&
                    stateManager.isDoneTimers &&
                    stateManager.isDoneUsers
        }
    }

    companion object {
        @JvmField
        val TAG: String = EventsFragment::class.java.simpleName
    }
}
