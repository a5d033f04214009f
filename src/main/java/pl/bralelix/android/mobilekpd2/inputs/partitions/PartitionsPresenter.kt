/*
 * Keeps an IPartitionsView in step with the current controller's connection, refresh progress,
 * user login and partition states. start stores the view, registers controllerListener and replays
 * the controller's current state. On STARTED that listener attaches the other listeners to the
 * ethm thread, state manager, control panel and partitions list, and when already connected it
 * fires each of them once so the view is filled without waiting for events. Listeners read model
 * data on the thread that raised the event and post only the view calls to mainHandler. stop
 * clears the view and detaches every listener.
 */
package pl.bralelix.android.mobilekpd2.inputs.partitions

import android.os.Handler
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.events.ChangeEvent
import pl.bralelix.integra.events.ChangeListener
import pl.bralelix.integra.events.ListModelChangeEvent
import pl.bralelix.integra.events.PartitionStateChangeEvent
import pl.bralelix.integra.events.PartitionStateChangeListener
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.PartitionModel
import pl.bralelix.integra.model.ZoneModel
import pl.bralelix.integra.refresher.StateManager
import pl.bralelix.integra.refresher.StateRefresher

/**
 * Every view call is posted through mainHandler, so the view is touched only on that handler's
 * thread.
 */
class PartitionsPresenter(private val mainHandler: Handler) {
    /**
     * Null before start and after stop; posted blocks use view?. so late runnables become no-ops.
     */
    private var view: IPartitionsView? = null

    private val partitionsStateChangeListener =
        PartitionStateChangeListener { evt: PartitionStateChangeEvent ->
            val partition = evt.partition
            // Computed on the event thread before posting, so the posted block uses this snapshot
            // rather than rereading the model.
            val areAllPartitionStatesValid = this.areAllPartitionStatesValid()
            mainHandler.post {
                // A null partition stands for a change to all partitions, so the whole list is
                // refreshed instead of one row.
                if (partition != null) {
                    view?.reload(PartitionWithZones(partition, getPartitionZones(partition.number)))
                } else {
                    view?.refreshList()
                }
                // The waiting indicator stays up until every user partition can report a state.
                if (areAllPartitionStatesValid) view?.hideWaitingForValidState()
                else view?.showWaitingForValidState()
            }
        }

    private val listModelListener =
        ControlPanel.PartitionsPropertyListener {
            // The partition list is captured here, but the zones for each partition are looked up
            // later, inside the posted block.
            val userPartitions =
                IntegraApp.getControllerManager().controller!!.controlPanel.userPartitions
            mainHandler.post {
                run {
                    view?.reloadList(
                        userPartitions.map { partition: PartitionModel ->
                            PartitionWithZones(
                                partition,
                                getPartitionZones(partition.number)
                            )
                        })
                }
                view?.showStandardMenu()
            }

            // The partition count is reported to analytics only after the partitions stage of the
            // refresh has finished.
            if (IntegraApp.getControllerManager().controller!!.systemRefresher.stateManager.isDonePartitions) {
                mainHandler.post {
                    AnalyticsUtils.setUserProperty(
                        "partitions_count",
                        IntegraApp.getControllerManager().controller!!.controlPanel.partitions
                            .size()
                            .toString()
                    )
                }
            }
            // notify about a state change of all partitions
            partitionsStateChangeListener.stateChanged(
                PartitionStateChangeEvent(
                    IntegraApp.getControllerManager().controller!!.controlPanel.partitions, null
                )
            )
        }

    private val userChangeListener = ControlPanel.UserChangeListener { e: ChangeEvent ->
        val controlPanel = e.source as ControlPanel

        // Exactly one branch runs; a user who is in none of the three states leaves the view
        // unchanged.
        if (controlPanel.user.isLogged) {
            mainHandler.post { view?.hideForLoggedInUser() }
            // On login the list listener is called directly, so the partition list is rebuilt
            // immediately after login.
            listModelListener.listModelChange(
                ListModelChangeEvent(
                    IntegraApp.getControllerManager().controller!!.controlPanel.partitions,
                    4
                )
            )
        } else if (controlPanel.user.isWaitingForAuth) {
            mainHandler.post { view?.showWaitingForAuth() }
        } else if (controlPanel.user.isNotLoggedIn()) {
            mainHandler.post { view?.showNotLoggedIn() }
        }
    }

    private val refreshChangeListener = ChangeListener { e: ChangeEvent? ->
        val stateManager = e!!.source as StateManager
        if (stateManager.isDonePartitions) {
            mainHandler.post { view?.hideWaitingForDonePartitions() }
        } else {
            val stateName = stateManager.currentState.bundleName
            // The "------" and NOT_CONNECTED stage names are passed as null, so the view shows
            // progress without a stage name.
            val temp =
                if ("------" == stateName || StateRefresher.NOT_CONNECTED.bundleName == stateName) null
                else stateName
            val progress = stateManager.currentProgress
            mainHandler.post { view?.showWaitingForData(temp, progress) }
        }
    }

    private val ethmThreadStateListener =
        EthmThread.InfoStateListener { infoState: EthmThread.InfoState? ->
            val ethmThreadState = infoState!!.state
            // Any state other than the three listed leaves the view unchanged.
            when (ethmThreadState) {
                EthmThread.State.CONNECTING ->
                    mainHandler.post { view?.showConnectingInfo() }

                EthmThread.State.INCORRECT_KEY ->
                    mainHandler.post { view?.showIncorrectKeyInfo() }

                EthmThread.State.CONNECTED -> mainHandler.post { view?.hideConnectingInfo() }

                else -> {}
            }
        }

    private val controllerListener = Consumer { state: ControllerState ->
        val controller = IntegraApp.getControllerManager().controller ?: return@Consumer
        val controlPanel = controller.controlPanel
        when (state.state) {
            ICommunicationController.State.STARTED -> {
                // Removing before adding keeps a single registration of this listener if STARTED
                // is delivered more than once.
                controller.ethmThread.removeStateListener(ethmThreadStateListener)
                controller.ethmThread.addStateListener(ethmThreadStateListener)
                controller.systemRefresher.stateManager.addChangeListener(refreshChangeListener)
                controlPanel.addUserChangeListener(userChangeListener)
                controlPanel.partitions.addListModelChangeListener(listModelListener)
                controlPanel.partitions.addPartitionStateChangeListener(partitionsStateChangeListener)

                // The current connection info is pushed even when not connected, so the connecting
                // or incorrect-key message appears at once.
                ethmThreadStateListener.stateChanged(controller.ethmThread.infoState)
                // Compares state values; the full data replay below runs only while connected.
                if (IntegraApp.getControllerManager().controller!!.ethmThread.infoState
                        .state
                        .value == EthmThread.State.CONNECTED.value
                ) {
                    // Order of the replay: refresh progress first, then user state, which for a
                    // logged-in user also reloads the list, then the list and partition states
                    // explicitly.
                    refreshChangeListener.stateChanged(
                        ChangeEvent(controller.systemRefresher.stateManager)
                    )
                    userChangeListener.stateChanged(ChangeEvent(controlPanel))
                    listModelListener.listModelChange(
                        ListModelChangeEvent(controlPanel.partitions, 4)
                    )
                    partitionsStateChangeListener.stateChanged(
                        PartitionStateChangeEvent(controlPanel.partitions, null)
                    )
                }
            }
            // Only the control panel and partition listeners are removed here; stop also removes
            // the ethm thread and state manager listeners.
            ICommunicationController.State.STOPPED -> {
                controlPanel.removeUserChangeListener(userChangeListener)
                controlPanel.partitions.removeListModelChangeListener(listModelListener)
                controlPanel.partitions.removePartitionStateChangeListener(
                    partitionsStateChangeListener
                )
            }
            else -> {}
        }
    }

    /**
     * Requires a controller to exist (!!). The current state is replayed immediately because the
     * controller listener otherwise fires only on the next transition.
     */
    fun start(view: IPartitionsView) {
        this.view = view
        IntegraApp.getControllerManager().controller!!.addStateListener(controllerListener)
        controllerListener.accept(IntegraApp.getControllerManager().controller!!.state)
        view.refreshList()
    }

    /**
     * May be called when no controller exists; in that case only the view is cleared.
     */
    fun stop() {
        // Cleared first; runnables still queued call view?. and do nothing once it is null.
        view = null
        // A stopped connection has no controller, so there is nothing to unregister from.
        val controller = IntegraApp.getControllerManager().controller ?: return
        controller.removeStateListener(controllerListener)
        controller.ethmThread?.removeStateListener(ethmThreadStateListener)
        // The state manager listener is removed only while the controller reports it is started.
        if (controller.isStarted) {
            controller.systemRefresher.stateManager.removeChangeListener(refreshChangeListener)
        }
        controller.controlPanel.removeUserChangeListener(userChangeListener)
        controller.controlPanel.partitions.removeListModelChangeListener(listModelListener)
        controller.controlPanel.partitions.removePartitionStateChangeListener(
            partitionsStateChangeListener
        )
    }

    /**
     * Reading a partition's state throws NoDataException while its data is missing. The first such
     * partition returns false, and an empty user partition list returns true.
     */
    private fun areAllPartitionStatesValid(): Boolean {
        for (partitionModel in IntegraApp.getControllerManager().controller!!.controlPanel.userPartitions) {
            try {
                partitionModel.state
            } catch (e: ControlPanel.NoDataException) {
                return false
            }
        }

        return true
    }

    /**
     * Keeps only ZoneModel entries whose partition equals the given number. For example,
     * partitionNumber 3 keeps zones whose partition is 3 and drops zones with a null partition.
     */
    private fun getPartitionZones(partitionNumber: Int): List<ZoneModel> {
        val allZones = IntegraApp.getControllerManager().controller!!.controlPanel.userZones

        return allZones.filterIsInstance<ZoneModel>()
            .filter { zone: ZoneModel -> zone.partition != null && partitionNumber == zone.partition }
    }

    companion object {
        private val TAG: String = PartitionsPresenter::class.java.simpleName
    }
}
