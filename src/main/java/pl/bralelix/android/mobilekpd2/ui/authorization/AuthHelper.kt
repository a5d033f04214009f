/*
 * Starts login and logout actions against the app's current controller. doLogin opens the
 * authorization dialog only when all three hold: the controller is started, its connection thread
 * reports CONNECTED, and the control panel user is not logged in. Accepting the dialog starts a
 * LoginAction on its own thread and logs an analytics "login" event. When the connection
 * conditions are not met, the caller's consumer receives a string resource id instead. Failures
 * from the login action are recorded to Crashlytics and shown as a message in the dialog.
 */
package pl.bralelix.android.mobilekpd2.ui.authorization

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.model.UserModel
import pl.bralelix.integra.tasks.LoginAction
import pl.bralelix.integra.tasks.LogoutAction

object AuthHelper {
    /**
     * Set to true whenever doLogin shows the dialog. Nothing in this object clears it, so
     * doLoginOnce does nothing after that unless other code resets the flag.
     */
    @JvmStatic
    var modalLoginDialogPresented: Boolean = false
    private const val FRAGMENT_TAG: String = "AuthorizationDialogFrag"

    /**
     * The empty consumer discards the connection-failure resource id.
     */
    fun doLoginOnce(sourceTag: String, fragmentManager: FragmentManager) {
        if (!modalLoginDialogPresented) {
            // Errors are ignored here
            doLogin(sourceTag, fragmentManager, Consumer { })
        }
    }

    @JvmStatic
    @Synchronized
    fun doLogin(
        s: String?,
        fragmentManager: FragmentManager,
        consumer: Consumer<Int>
    ) {
        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            if (controller.isStarted) {
                val ethmThread = controller.getEthmThread()
                val infoState = ethmThread?.getInfoState()
                val state = infoState?.getState()
                // When the state is CONNECTED the method returns even if a user is already logged
                // in. The consumer is therefore called only when the controller is missing, not
                // started, or not connected.
                if (state == EthmThread.State.CONNECTED) {
                    if (controller.getControlPanel().getUser().isNotLoggedIn()) {
                        modalLoginDialogPresented = true

                        // An existing dialog under this tag is dismissed and flushed first, so the
                        // lookup below normally finds nothing and builds a fresh dialog.
                        fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
                            (it as AuthorizationDialogFragment).dismissAllowingStateLoss()
                        }
                        fragmentManager.executePendingTransactions()

                        val authDialog: AuthorizationDialogFragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG) as AuthorizationDialogFragment? ?:
                            AuthorizationDialogFragment()

                        // Login runs asynchronously, so the analytics event is logged as soon as
                        // the action starts, not when it succeeds.
                        authDialog.onAccept = AuthorizationDialogFragment.Accept { pass, isInstaller, dialogOnError ->
                            doUserLogin(
                                controller,
                                pass,
                                isInstaller,
                                Consumer { throwable ->
                                    CrashlyticsUtils.recordException(throwable)
                                    // A throwable with no message is shown as an empty string.
                                    dialogOnError.accept(throwable.message ?: "")
                                })
                            val bundle = Bundle()
                            // The value may be null, in which case the event carries a null
                            // "value".
                            bundle.putString("value", s)
                            AnalyticsUtils.logEvent("login", bundle)
                        }

                        authDialog
                            .showNow(fragmentManager, FRAGMENT_TAG)
                        fragmentManager.executePendingTransactions()
                    }
                    return
                }
            }
            // Reached when the controller is not started or not CONNECTED, including when the
            // thread or its state is null.
            consumer.accept(R.string.Main_NieudanePolaczenie)
        } else {
            consumer.accept(R.string.Main_NieudanePolaczenie)
        }
    }

    /**
     * Failures inside the action reach onException, and their message, which may be null, goes to
     * the consumer. An IllegalArgumentException thrown while building or starting the action is
     * reported the same way.
     */
    @Synchronized
    fun doLogout(iCommunicationController: ICommunicationController, consumer: Consumer<String?>) {
        try {
            val eventualLogoutAction: LogoutAction =
                object : LogoutAction(iCommunicationController) {
                    override fun onException(th: Throwable) {
                        super.onException(th)
                        consumer.accept(th.message)
                    }
                }
            eventualLogoutAction.runInThread()
        } catch (e: IllegalArgumentException) {
            consumer.accept(e.message)
        }
    }

    /**
     * Both failure paths end at the same consumer: an IllegalArgumentException from
     * createUserToAuth or from building the action, and exceptions raised later while the action
     * runs.
     */
    private fun doUserLogin(
        iCommunicationController: ICommunicationController,
        str: String,
        z: Boolean,
        consumer: Consumer<Throwable>
    ) {
        try {
            val user: UserModel.LoggedUser? = UserModel.LoggedUser.createUserToAuth(str)
            val eventualLoginAction: LoginAction = object : LoginAction(iCommunicationController, user, z) {
                override fun onException(th: Throwable) {
                    super.onException(th)
                    consumer.accept(th)
                }
            }
            eventualLoginAction.runInThread()
        } catch (e: IllegalArgumentException) {
            consumer.accept(e)
        }
    }
}
