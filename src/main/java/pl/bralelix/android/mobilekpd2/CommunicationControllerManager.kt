/*
 * Keeps one communication controller for a chosen profile in a single field, creating it on
 * demand, starting and stopping it, and restarting it after a pause. The controller reports its
 * state to a listener. While the controller is started, that listener answers BUSY states and most
 * ERROR states with a countdown on the panel display, followed by a restart. The synchronized
 * methods, the field accessors and the timer tasks all lock this manager. Change listeners use a
 * separate lock and hear about each new controller. tryResume() has an effect only after pause()
 * has stored a profile id.
 */
package pl.bralelix.android.mobilekpd2

import io.noties.debug.Debug
import java.util.HashSet
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.profiles.ProfilesModel
import pl.bralelix.android.mobilekpd2.ethm.ControllerState
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.StopReason
import pl.bralelix.satellites.contact.ConnectionErrorCode
import pl.bralelix.satellites.contact.ContactException

/**
 * profilesModel supplies the profile looked up by localId when a new controller is built.
 */
open class CommunicationControllerManager(private val profilesModel: ProfilesModel) {
    /**
     * Both accessors lock the manager, so readers see the same controller that the synchronized
     * methods and the countdown tasks use.
     */
    open var controller: ICommunicationController? = null
        @Synchronized get
        @Synchronized protected set

    /**
     * Guarded by its own monitor rather than the manager's, so adding or removing a listener does
     * not wait on connection work.
     */
    private val controllerChangedListeners = HashSet<Consumer<ICommunicationController>>()

    @Synchronized
    fun startConnecting(profileLocalId: Int) {
        Debug.d("startConnecting() called with: profileLocalId = [$profileLocalId]")

        // A started controller is left in place even when profileLocalId names another profile;
        // stop() or pause() has to come first.
        if (isStarted()) {
            Debug.e("Controller already started")
            return
        }

        val controllerProfile = controller?.profile
        // The existing controller is kept only when it belongs to the requested profile; for
        // example, a controller for profile 3 and a request for 5 builds a new controller for 5.
        if (controller == null || controllerProfile == null || controllerProfile.localId != profileLocalId) {
            Debug.d("Creating controller for profile.localId = $profileLocalId")

            // An unknown localId throws IllegalArgumentException before the field is replaced.
            val profile = profilesModel.profiles[profileLocalId]
                ?: throw IllegalArgumentException("There is no profile associated with profileLocalId.")

            controller = CommunicationController(profile, controllerStateListener)
            // Listeners hear about the new controller before it is started.
            fireControllerChanged(controller!!)
        }

        if (!controller!!.isStarted)
            controller!!.start()
    }

    @Synchronized
    fun isStarted(): Boolean {
        return controller != null && controller!!.isStarted
    }

    @Synchronized
    fun stop() {
        // Unlike pause(), this clears the field, so a running countdown task cancels itself on its
        // next tick.
        controller?.stop()
        controller = null
    }

    /**
     * A value of -1 means there is nothing to resume; pause() sets it and tryResume() consumes it.
     */
    private var storedOnPauseLocalId = -1
    @Synchronized
    fun pause() {
        val controller = controller
        if (controller != null) {
            // The controller stays in the field, so resuming with the same id reuses it; for
            // example, pausing on profile 4 stores 4, and tryResume() calls startConnecting(4).
            storedOnPauseLocalId = controller.profile.localId
            controller.stop()
        }
    }

    @Synchronized
    fun tryResume() {
        if (storedOnPauseLocalId > -1) {
            startConnecting(storedOnPauseLocalId)
            // Reset only after the call succeeds, so a second tryResume() does nothing; if
            // startConnecting throws, the stored id remains.
            storedOnPauseLocalId = -1
        }
    }

    /**
     * Reports are ignored unless the controller is STARTED and a connection state is present;
     * other EthmThread states fall to the empty branch.
     */
    private val controllerStateListener = Consumer<ControllerState> { controllerState ->
        if (controllerState.state == ICommunicationController.State.STARTED) {
            val ethmState = controllerState.connectionState
            if (ethmState != null) {
                when (ethmState.state) {
                    EthmThread.State.BUSY ->
                        tryReconnect(ethmState)

                    EthmThread.State.ERROR -> {
                        val exception = ethmState.exception
                        // The code is read only from a ContactException set as the exception's
                        // cause; any other exception gives null, which falls to the reconnect
                        // branch.
                        val connectionErrorCode = (exception?.cause as? ContactException)?.connectionErrorCode
                        Debug.v("connectionErrorCode=${connectionErrorCode?.name}")

                        when (connectionErrorCode) {
                            ConnectionErrorCode.DEVICE_NOT_FOUND_ON_SERVER,
                            ConnectionErrorCode.SERVER_CANT_CONNECT_TO_DEVICE,
                            ConnectionErrorCode.INCORRECT_MAC_AND_ID_PAIR -> {
                                // No reconnect for these errors; only show the state and the server's reason on the display.
                                synchronized(this@CommunicationControllerManager) {
                                    val controller = controller!!
                                    controller.controlPanel.display.setExtraMessageA(ethmState.state.toString())
                                    controller.controlPanel.display.setExtraMessageB(ethmState.message)
                                }
                            }
                            else ->
                                tryReconnect(ethmState)

                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Shows a per-second countdown on the panel display and, when it runs out, stops the
     * controller with OTHER_ERROR and the state's message, then starts it again.
     */
    private fun tryReconnect(ethmState: EthmThread.InfoState) {
        // getAndDecrement yields 10 on the first tick, so the display shows 10 down to 1 on ticks
        // one to ten, and the eleventh tick (about ten seconds in) sees 0 and restarts.
        val counter = AtomicLong(10L)
        // Each call starts its own Timer thread. The task ends itself only by reconnecting or by
        // finding no started controller.
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // The manager's lock keeps stop() or pause() from changing the controller in the
                // middle of a tick.
                synchronized(this@CommunicationControllerManager) {
                    val controller = controller
                    if (controller != null && controller.isStarted) {
                        val secondsLeft = counter.getAndDecrement()
                        if (secondsLeft > 0) {
                            controller.controlPanel.display.setExtraMessageA(ethmState.state.toString())
                            controller.controlPanel.display.setExtraMessageB(
                                java.text.MessageFormat.format(
                                    IntegraApp.getContext().getString(R.string.StanPolaczenia_PonownePolaczenieZaIlesSekund),
                                    secondsLeft))
                        }
                        else {
                            // Cancelled before the restart so this task stops counting; any later
                            // BUSY or ERROR report starts a new countdown.
                            timer.cancel()
                            controller.stop(StopReason.OTHER_ERROR, ethmState.message)
                            if (!controller.isStarted)
                                controller.start()
                        }
                    }
                    else {
                        // The controller was cleared by stop() or stopped by pause(), so the countdown is abandoned.
                        timer.cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * The listeners are kept in a set, so adding the same listener twice keeps one entry.
     */
    fun addControllerChangedListener(listener: Consumer<ICommunicationController>) {
        synchronized(controllerChangedListeners) {
            controllerChangedListeners.add(listener)
        }
    }

    fun removeControllerChangedListener(listener: Consumer<ICommunicationController>) {
        synchronized(controllerChangedListeners) {
            controllerChangedListeners.remove(listener)
        }
    }

    /**
     * Called from startConnecting while the manager's lock is held; listeners run on that thread
     * with both locks taken.
     */
    private fun fireControllerChanged(controller: ICommunicationController) {
        synchronized(controllerChangedListeners) {
            controllerChangedListeners.forEach { it.accept(controller) }
        }
    }
}
