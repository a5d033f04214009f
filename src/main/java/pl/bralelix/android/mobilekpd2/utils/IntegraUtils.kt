/*
 * Gives shortcuts to the active communication controller held by the app's controller manager, and
 * to the logged-in user's kind and permissions taken from it.
 */
package pl.bralelix.android.mobilekpd2.utils

import java.util.EnumSet

import kotlin.jvm.JvmStatic

import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.application.profiles.Profile
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.integra.command.UsersPermissions
import pl.bralelix.integra.model.UserModel

object IntegraUtils {

    const val PARTITION_TIMERS_OFFSET = 128

    val controller: ICommunicationController?
        get() = IntegraApp.getControllerManager().controller

    /**
     * The !! throws when no controller is active. requireProfile, user and the three user checks
     * below all go through this, so they throw too.
     */
    val requireController: ICommunicationController
        @JvmStatic
        get() {
            return IntegraApp.getControllerManager().controller!!
        }

    val requireProfile: Profile
        get() {
            return requireController.profile
        }

    val user: UserModel.LoggedUser
        @JvmStatic
        get() = requireController.controlPanel.user

    /**
     * Unlike user, this never throws when the controller, panel or user is missing; it returns an
     * empty set instead.
     */
    val usersPermissionsIfAvailable: EnumSet<UsersPermissions>
        get() {
            return IntegraApp.getControllerManager().controller?.controlPanel?.user?.permissions
                    ?: EnumSet.noneOf(UsersPermissions::class.java)
        }

    /**
     * Only the OPTION_PROGRAMMING permission grants this. It throws when there is no controller.
     */
    fun userCanEditTimersAndThermostats() =
            user.permissions.contains(UsersPermissions.OPTION_PROGRAMMING)

    fun userIsAdmin() =
            user.kind == UserModel.Type.ADMIN

    fun userIsService() =
            user.kind == UserModel.Type.SERVICE

}
