/*
 * Holds the controller run state, optional connection info and the logged user together.
 */
package pl.bralelix.android.mobilekpd2.ethm

import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.model.UserModel

class ControllerState(val state: ICommunicationController.State, val connectionState: EthmThread.InfoState?, val user: UserModel.LoggedUser)
