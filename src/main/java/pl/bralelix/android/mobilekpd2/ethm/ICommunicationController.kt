/*
 * Defines the contract for the connection-managing controller. State listeners receive
 * ControllerState objects that combine the two-value State with connection info and the user. The
 * user list is read through callbacks.
 */
package pl.bralelix.android.mobilekpd2.ethm

import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.dao.IDao
import pl.bralelix.android.mobilekpd2.macros.MacroExecutor
import pl.bralelix.integra.IBasicController
import pl.bralelix.integra.IController
import pl.bralelix.integra.command.CAUsersGetList

/**
 * Communication controller module responsible for connection management.
 */
interface ICommunicationController : IController, IBasicController {
    enum class State {
        STOPPED, STARTED
    }

    /**
     * The result arrives through callback and may be null; errorCallback defaults to a do-nothing
     * Runnable when omitted.
     */
    fun readUserList(callback: Consumer<CAUsersGetList?>, errorCallback: Runnable = Runnable {  })
    /**
     * Registered consumers receive ControllerState values; pass the same instance to
     * removeStateListener to unregister it.
     */
    fun addStateListener(consumer: Consumer<ControllerState>)
    fun removeStateListener(consumer: Consumer<ControllerState>)
    val state: ControllerState
    val isStarted: Boolean
    val isUserLogged: Boolean
    val userList: CAUsersGetList?
    val macroExecutor: MacroExecutor
    val dao: IDao
    val profile: Profile

}
