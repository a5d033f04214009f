/*
 * Base fragment for screens that list elements of type E in a RecyclerView, with a shared
 * connection/progress layout, a login button and a no-data text. It registers on the current
 * controller's state listeners, on the control panel's user changes and on the state manager's
 * change events. Those callbacks are moved onto the UI thread, where they choose between
 * connection progress, download progress, a waiting message or the data itself. Data go from the
 * subclass's loadDataSet into dataSet and then into the adapter from createRecyclerAdapter. Any
 * code that may run after onDestroyView checks isNotDestroyed before touching views.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.noties.debug.Debug
import java.util.ConcurrentModificationException
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.adapters.AdapterWithInnerAdapters
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.adapters.SelectableListAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentDataRecyclerBinding
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.ViewController
import pl.bralelix.integra.EthmThread.State
import pl.bralelix.integra.events.ChangeEvent
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.tasks.AbstractTask
import pl.bralelix.integra.tasks.TaskSource
import pl.bralelix.integra.tasks.UndoneException

/**
 * Subclasses supply the data, the adapter, the texts and the two readiness checks, while this
 * class keeps the view in step with the controller, the user and the state manager.
 */
public abstract class RecyclerDataFragment<E> :
    AuthorizationFragment(), TaskSource, AdapterCallbacks<E>, Filterable,
    ControlPanel.UserChangeListener {

    /**
     * Set in onCreateView and set back to null in onDestroyView.
     */
    private var _binding: FragmentDataRecyclerBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    protected val binding get() = _binding!!
    /**
     * True only while a view binding exists; posted callbacks test it so they never reach the
     * non-null assertion in binding after the view is gone.
     */
    private fun isNotDestroyed(): Boolean {
        return _binding != null
    }

    /**
     * Survives view recreation until onDestroy; optional behaviour is chosen by casting it to
     * Filterable, ElementRecyclerAdapter, AdapterWithInnerAdapters or SelectableListAdapter.
     */
    protected var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
    /**
     * Set by showData and reset in stateChanged; together with the structure check it decides
     * whether change events are handled.
     */
    private var areDoneDataShown = false
    /**
     * While null, setColorFilterOnMenu leaves the menu untouched.
     */
    protected var menu: Menu? = null
    /**
     * Created only once the controller is started, so ERROR and BUSY states are skipped before
     * then through the safe-call.
     */
    private var viewController: ViewController? = null

    /**
     * The same list instance is kept; reloadData replaces only its contents, and its emptiness
     * decides whether the no-data text appears.
     */
    protected val dataSet = mutableListOf<E>()

    /**
     * Kept so that an adapter created later and each updateDataSet call get the current filter.
     */
    private var filterString = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The view returned by super is discarded; this fragment's own binding root becomes the
        // view.
        super.onCreateView(inflater, container, savedInstanceState)

        _binding = FragmentDataRecyclerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.connectionState.buttonLogIn.setIconResource(R.drawable.btn_login)
        binding.connectionState.buttonLogIn.setText(R.string.Auth_Zaloguj)
        // The tag passed to doLogin is the concrete class name plus "_BTN"; any message from the
        // callback is shown as a short toast built with the application context.
        binding.connectionState.buttonLogIn.setOnClickListener {
            AuthHelper.doLogin(javaClass.simpleName + "_BTN", childFragmentManager, {
                Toast.makeText(
                    IntegraApp.getContext(), it,
                    Toast.LENGTH_SHORT
                )
                    .show()
            })
        }

        // Listeners are registered before the started check so that a later controller start still
        // reaches onStateChanged, which then builds the list.
        listenOnConnectionObjects()

        // If the controller is not started yet, this setup is deferred to the STARTED branch of
        // onStateChanged.
        if (IntegraUtils.requireController.isStarted) {
            initializeRecyclerView()
            initializeProgressLayout()
            viewController =
                ViewController(binding.noDataInfo)
            // The current state is pushed through at once, so the screen does not wait for the
            // next event.
            onStateChanged(IntegraUtils.requireController.state)
        }
    }

    override fun onPause() {
        // Selection is cleared and the bottom bar hidden whenever the fragment leaves the
        // foreground.
        unselectAll()

        binding.bottomAppBar.performHide(false)
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed before the binding is cleared; callbacks already posted are
        // stopped by the isNotDestroyed checks.
        stopListingOnConnectionObjects()
        _binding = null
    }

    override fun onDestroy() {
        // Data and adapter outlive the view and are released only here.
        dataSet.clear()
        adapter = null
        super.onDestroy()
    }

    /**
     * If no adapter exists yet, the stored value is applied in initializeRecyclerView.
     */
    public override fun setFilterString(filterString: String) {
        this.filterString = filterString
        (adapter as? Filterable)?.setFilterString(filterString)
    }

    /**
     * Overrides must call super; besides the current controller, the controller-changed listener
     * makes sure that a controller supplied later also gets the listeners. onStateChanged calls
     * this again on each STARTED state.
     */
    @CallSuper
    protected open fun listenOnConnectionObjects() {
        Debug.d("[" + javaClass.simpleName + "] listenOnConnectionObjects()")
        val controllerManager = IntegraApp.getControllerManager()
        controllerManager.controller?.let { addListeners(it) }
        controllerManager.addControllerChangedListener(controllerChangedListener)
    }

    @CallSuper
    protected open fun stopListingOnConnectionObjects() {
        Debug.d(
            "[" + javaClass.simpleName + "] stopListingOnConnectionObjects()"
        )
        val controllerManager = IntegraApp.getControllerManager()
        controllerManager.removeControllerChangedListener(controllerChangedListener)
        controllerManager.controller?.let { removeListeners(it) }
    }

    /**
     * Adds the fragment's listeners to each controller it is handed.
     */
    private val controllerChangedListener =
        Consumer<ICommunicationController> { communicationController: ICommunicationController ->
            addListeners(
                communicationController
            )
        }

    /**
     * The state is asserted non-null before it is forwarded to onStateChanged.
     */
    private val controllerStateListener =
        Consumer<ControllerState> { state: ControllerState? -> this.onStateChanged(state!!) }

    /**
     * The fragment itself is the UserChangeListener and the state manager's change listener, and
     * the state manager calls it through stateChanged.
     */
    private fun addListeners(controller: ICommunicationController) {
        controller.addStateListener(controllerStateListener)
        controller.controlPanel.addUserChangeListener(this)
        controller.systemRefresher.stateManager.addChangeListener(this)
    }

    private fun removeListeners(controller: ICommunicationController) {
        controller.systemRefresher.stateManager.removeChangeListener(this)
        controller.controlPanel.removeUserChangeListener(this)
        controller.removeStateListener(controllerStateListener)
    }

    /**
     * Maps the current controller and connection state to an integer code for the progress layout.
     * A logged-in user on a CONNECTED connection skips the code and goes straight to
     * invalidateDataAndView with showImmediately true. Code 0 (STOPPED, or a started controller
     * with no connection state) stops and hides the layout. Example: ERROR gives 32, so the layout
     * is made visible and started indeterminate with 32.toChar().
     */
    private fun initializeProgressLayout() {
        val controller = IntegraApp.getControllerManager().controller
        var state = 0
        val controllerState = controller!!.state
        when (controllerState.state) {
            ICommunicationController.State.STARTED -> {
                val connectionState = controllerState.connectionState
                when (connectionState?.state) {
                    State.CONNECTED -> {
                        if (controllerState.user.isLogged) {
                            invalidateDataAndView(
                                IntegraUtils.requireController.systemRefresher.stateManager,
                                true
                            )
                            return
                        }
                        state = 8
                    }

                    State.ERROR -> state = 32
                    State.CONNECTING, State.RECONNECTING -> {
                        state = 1
                    }

                    State.BUSY -> state = 64
                    State.INCORRECT_KEY -> state = 128
                    State.FINISHED -> state = 256
                    null -> {}
                }
            }

            ICommunicationController.State.STOPPED -> state = 0
        }
        if (state != 0) {
            binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE)
            // The layout takes its state as a Char, so the integer code becomes the character with
            // that code unit value.
            binding.connectionState.progressLayout.startIndeterminate(state.toChar())
        } else {
            binding.connectionState.progressLayout.stop()
            binding.connectionState.progressLayout.setVisibilityImmediately(View.INVISIBLE)
        }
    }

    /**
     * reloadData runs before createRecyclerAdapter, so dataSet is already filled when the adapter
     * is built; the stored filter is then reapplied to it.
     */
    private fun initializeRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        reloadData()
        adapter = createRecyclerAdapter()
        (adapter as? Filterable)?.setFilterString(filterString)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Calls itself again after each ConcurrentModificationException from loadDataSet, logging and
     * recording every occurrence; any other exception propagates to the caller.
     */
    private fun loadDataSetTemp(): List<E> {
        return try {
            loadDataSet()
        } catch (mex: ConcurrentModificationException) {
            Debug.w(mex)
            CrashlyticsUtils.recordException(mex)
            loadDataSetTemp()
        }
    }

    protected abstract fun loadDataSet(): List<E>

    /**
     * Posts to the UI thread and does nothing if the view is gone; the progress layout is not
     * forced visible.
     */
    protected fun invalidateDataAndView() {
        Utils.runOnUiThread {
            if (isNotDestroyed()) {

                val stateManager =
                    IntegraUtils.requireController.systemRefresher.stateManager
                invalidateDataAndView(stateManager, false)
            }
        }
    }

    /**
     * Once structure data are ready, the list is reloaded and the data or a waiting message is
     * shown; until then, download progress is shown.
     */
    protected open fun invalidateDataAndView(
        stateManager: StateManager, showImmediately: Boolean
    ) {
        if (areStructureDataPrepared(stateManager)) {
            reloadData()
            reactOnDataValidity(showImmediately)
        } else {
            showOrUpdateDownloadingProgress(stateManager, showImmediately)
        }
    }

    /**
     * onDataValidity is called after the view has been updated, in both branches.
     */
    protected fun reactOnDataValidity(showImmediately: Boolean) {
        if (areDataValid()) {
            showData()
            onDataValidity(true)
        } else {
            showWaitingForValidData(showImmediately)
            onDataValidity(false)
        }
    }

    /**
     * Hook for subclasses, called with the result of each validity check.
     */
    protected open fun onDataValidity(valid: Boolean) {
        // do nothing
    }

    private fun showData() {
        // The flag is set even when the view is gone, and refreshListAndMenu then returns early.
        areDoneDataShown = true
        if (isNotDestroyed()) {
            binding.connectionState.progressLayout.stop()
            binding.connectionState.buttonLogIn.visibility = View.GONE
        }
        refreshListAndMenu()
    }

    private fun showWaitingForValidData(showImmediately: Boolean) {
        // If the layout is already in this waiting state, nothing is restarted, so repeated events
        // leave it alone.
        if (!binding.connectionState.progressLayout.isState('\u0010')) {
            if (showImmediately) {
                binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE)
            }
            showIndeterminateProgress('\u0010', getWaitingForSomeValidDataString())
        }
    }

    protected abstract fun getWaitingForSomeValidDataString(): String

    protected fun reloadData() {
        dataSet.clear()
        dataSet.addAll(loadDataSetTemp())
    }

    /**
     * A bundle name of "------" counts as no name. Progress from 0 to 100 inclusive is shown as
     * determinate progress; anything else is shown as indeterminate. Example: 45 shows 45 with the
     * bundle name, while -1 shows a spinner with the bundle name.
     */
    protected fun showOrUpdateDownloadingProgress(
        stateManager: StateManager, showImmediately: Boolean
    ) {
        var bundleName: String? = stateManager.currentState.bundleName
        if ("------" == bundleName) {
            bundleName = null
        }
        val progress = stateManager.currentProgress
        if (showImmediately) {
            binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE)
        }
        if (progress in 0..100) {
            showDeterminateProgress('\u0004', progress, bundleName)
        } else {
            showIndeterminateProgress('\u0004', bundleName)
        }
    }

    /**
     * When the new value is below the one shown, startDeterminate is first called with an extra
     * true argument and then called normally. Example: shown at 80 and new value 10 gives both
     * calls; shown at 10 and new value 80 gives only the second.
     */
    private fun showDeterminateProgress(state: Char, progress: Int, text: String?) {
        val progressAsFloat = progress.toFloat()
        if (progressAsFloat < binding.connectionState.progressLayout.progress) {
            binding.connectionState.progressLayout.startDeterminate(
                state, progressAsFloat, text, true
            )
        }
        binding.connectionState.progressLayout.startDeterminate(state, progressAsFloat, text)
    }

    private fun showIndeterminateProgress(state: Char, text: String?) {
        if (isNotDestroyed()) {
            binding.connectionState.progressLayout.startIndeterminate(state, text)
        }
    }

    /**
     * Can be called from any thread, because the layout call is posted to the UI thread and
     * skipped if the view is gone.
     */
    protected fun startIndeterminate(state: Char) {
        Utils.runOnUiThread {
            if (isNotDestroyed()) {
                binding.connectionState.progressLayout.startIndeterminate(state)
            }
        }
    }

    protected fun refreshListAndMenu() {
        if (!isNotDestroyed()) return
        notifyDataSetChanged()
        updateMenu()
    }

    /**
     * The no-data text replaces the list only when dataSet is empty and the progress layout is
     * stopped, so an empty list during loading still shows progress. An ElementRecyclerAdapter
     * gets the filter and the data; other adapters get a plain notify, and inner adapters are
     * notified as well.
     */
    protected open fun notifyDataSetChanged() {
        if (isNotDestroyed()) {
            if (dataSet.isEmpty() && binding.connectionState.progressLayout.isStopped) {
                binding.recyclerView.visibility = View.INVISIBLE
                binding.noDataInfo.visibility = View.VISIBLE
                binding.noDataInfo.setText(getNoDataInfo())
            } else {
                binding.recyclerView.visibility = View.VISIBLE
                binding.noDataInfo.visibility = View.GONE
            }
            adapter.let { adapter->
                if (adapter is ElementRecyclerAdapter<*>) {
                    (adapter as ElementRecyclerAdapter<E>).updateDataSet(
                        filterString, dataSet
                    )
                } else {
                    adapter?.notifyDataSetChanged()
                }
            }

            (adapter as? AdapterWithInnerAdapters)?.notifyInnerAdaptersDataSetChanged()
        }
    }

    @CallSuper
    override fun updateMenu() {
        if (!isNotDestroyed()) return
        activity?.invalidateOptionsMenu()
    }

    public override fun onItemSelected(item: E) {
        // do nothing
    }

    public override fun onItemUnselected(item: E) {
        // do nothing
    }

    /**
     * Selection hooks do nothing by default, while a click refreshes the menu.
     */
    public override fun onItemClicked(item: E) {
        updateMenu()
    }

    /**
     * Handles every controller state change, including those from the listener thread. On STARTED
     * it registers the listeners again and posts a one-time list setup, which runs only when the
     * view exists and has no adapter. That setup calls this method again with the current state,
     * and the recursion ends because the adapter is then set. After that the connection state
     * picks the progress, data, login or error display.
     */
    private fun onStateChanged(state: ControllerState) {
        val cl = javaClass.simpleName
        val controllerState = state.state
        val threadState = state.connectionState?.state
        val userLogged = state.user.isLogged
        Debug.d(
            "["
                    + cl
                    + "] Controller state changed: "
                    + controllerState
                    + ", thread state: "
                    + threadState
                    + ", user logged: "
                    + userLogged
        )
        when (controllerState) {
            ICommunicationController.State.STARTED -> {
                listenOnConnectionObjects()
                Utils.runOnUiThread {
                    if (isNotDestroyed() && binding.recyclerView.adapter == null) {
                        initializeRecyclerView()
                        initializeProgressLayout()
                        viewController = ViewController(binding.noDataInfo)
                        onStateChanged(IntegraUtils.requireController.state)
                    }
                }
                val ethmState = state.connectionState?.state
                when (ethmState) {
                    // A missing connection state is treated like connecting.
                    State.CONNECTING, State.RECONNECTING, null -> startIndeterminate(
                        '\u0001'
                    )

                    State.CONNECTED -> if (state.user.isLogged) {
                        invalidateDataAndView()
                    } else {
                        // The login prompt needs both the event's user and the global user to be
                        // logged out, and the fragment to be attached.
                        if (!IntegraUtils.user.isLogged && isAdded) {
                            Utils.runOnUiThread {
                                if (!isNotDestroyed()) return@runOnUiThread
                                binding.connectionState.progressLayout.startDeterminate(
                                    '\u03fd', 0F,
                                    IntegraApp.getContext().getString(R.string.StanPolaczenia_Niezalogowany)
                                    , true
                                )
                                binding.connectionState.buttonLogIn.visibility = View.VISIBLE
                            }
                        }
                    }

                    // Error and busy displays go through viewController and are skipped while it
                    // is null.
                    State.ERROR -> viewController?.showErrorAndReconnectingInfo()
                    State.BUSY -> viewController?.showBusyAndReconnectingInfo()
                    State.INCORRECT_KEY -> startIndeterminate('\u0080')
                    State.FINISHED -> startIndeterminate('\u0100')
                }
            }

            // A stop leaves the current display as it is.
            ICommunicationController.State.STOPPED -> {}
        }
    }

    public override fun stateChanged(e: ChangeEvent) {
        Debug.d(
            "[" + javaClass.simpleName + "] stateChanged() source="
                + e.source.javaClass.simpleName
        )
        val stateManager = IntegraUtils.requireController.systemRefresher.stateManager
        // Events are acted on only while structure data are not ready or done data have not been
        // shown. The flag is reset here, so once data are shown and structure is ready, later
        // change events are ignored until something clears it again. Prepared structure data not
        // shown yet are loaded anew (redraw), also where the fragment was opened during the download.
        if (!areStructureDataPrepared(stateManager) || !areDoneDataShown) {
            areDoneDataShown = false
            // Example: structure not ready gives onListModelChanged(false), which shows download
            // progress; structure ready but data not shown gives onListModelChanged(true), which
            // reloads and shows data with the layout forced visible.
            onListModelChanged(areStructureDataPrepared(stateManager))
        }
    }

    /**
     * When no user is logged in, the login or connection display is rebuilt from the controller
     * state; the controller is asserted non-null.
     */
    protected fun onListModelChanged(redraw: Boolean = false) {
        Utils.runOnUiThread {
            if (!isNotDestroyed()) return@runOnUiThread

            if (IntegraUtils.user.isLogged) {
                val stateManager =
                    IntegraUtils.requireController.systemRefresher.stateManager
                invalidateDataAndView(stateManager, redraw)
            } else {
                val controller = IntegraApp.getControllerManager().controller
                onStateChanged(controller!!.state)
            }
        }
    }

    /**
     * Must be called on the UI thread with a live view, since doBeforeTaskReply touches the menu
     * and the layout. A background thread then waits for the task. Success and UndoneException
     * both end in onTaskFinished on the UI thread, and any other exception is not caught here.
     */
    protected fun blockViewDuringTask(task: AbstractTask.EthmTask, unselect: Boolean = true) {
        doBeforeTaskReply()
        Thread {
            try {
                task.waitForDone()
                Utils.runOnUiThread { onTaskFinished(true, unselect) }
            } catch (e: UndoneException) {
                Debug.w(e)
                Utils.runOnUiThread { onTaskFinished(false, unselect) }
            }
        }.start()
    }

    /**
     * Undoes doBeforeTaskReply by re-enabling the menu and stopping the same layout state it
     * started; nothing happens if the view is gone.
     */
    protected open fun onTaskFinished(success: Boolean, unselect: Boolean) {
        if (isNotDestroyed()) {
            if (unselect) {
                unselectAll()
            }
            // 0 clears the filter
            setColorFilterOnMenu(0)
            binding.connectionState.progressLayout.stop('\u0200')
        }
    }

    /**
     * Only adapters implementing SelectableListAdapter are affected.
     */
    protected open fun unselectAll() {
        (adapter as? SelectableListAdapter<*>)?.unselectAll()
    }

    protected open fun doBeforeTaskReply() {
        setColorFilterOnMenu(R.color.grey)
        binding.connectionState.progressLayout.startIndeterminate('\u0200')
    }

    /**
     * Needs a live binding, because it does not check isNotDestroyed.
     */
    protected fun progressStop(state: Char) {
        binding.connectionState.progressLayout.stop(state)
    }

    /**
     * A colorRes of 0 enables every item and clears its icon filter; any other value disables
     * every item and multiplies its icon by that colour. Icons stay unchanged while the fragment
     * has no context. Example: R.color.grey greys out and disables the whole menu.
     */
    private fun setColorFilterOnMenu(@ColorRes colorRes: Int) {
        menu?.let { menu->

            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                item.setEnabled(colorRes == 0)
                val icon = item.icon

                if (icon != null) {
                    if (context != null) {
                        if (colorRes != 0) {
                            icon.setColorFilter(
                                ContextCompat.getColor(
                                    requireContext(),
                                    colorRes
                                ), PorterDuff.Mode.MULTIPLY
                            )
                        } else {
                            icon.setColorFilter(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * String resource that notifyDataSetChanged shows when the list is empty and no progress is
     * running.
     */
    @StringRes
    protected abstract fun getNoDataInfo(): Int

    /**
     * Decides between reloading data and showing download progress.
     */
    protected abstract fun areStructureDataPrepared(stateManager: StateManager): Boolean

    /**
     * Decides between showing data and showing the waiting message.
     */
    protected abstract fun areDataValid(): Boolean
    /**
     * Called once for each view, in initializeRecyclerView.
     */
    protected abstract fun createRecyclerAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>
}
