/*
 * Shows five rows about the active controller (name, user, connection, control panel,
 * communication module) and a button that logs the user in or out. onCreateView fills shared
 * InfoObject rows from the controller, registers listeners on the controller, control panel and
 * module, and starts a one-second timer that keeps the button's label in step with the login
 * state. The listener callbacks rewrite the rows and post an adapter refresh onto the list view.
 * onDestroyView removes the listeners and disposes the timer before clearing the binding. The rows
 * live in the companion object, so their values outlive any one view and are overwritten when a
 * new view is created.
 */
package pl.bralelix.android.mobilekpd2.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.noties.debug.Debug
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentInfoBinding
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.integra.EthmThread
import pl.bralelix.integra.events.ChangeEvent
import pl.bralelix.integra.model.CommunicationModuleModel
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.ControlPanelModel
import pl.bralelix.integra.model.IEthmInfo
import pl.bralelix.integra.model.intgsm.IntGsmInfo

class InfoFragment : Fragment() {
    private var _binding: FragmentInfoBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView sets _binding to null.
     */
    private val binding get() = _binding!!
    private lateinit var infoListAdapter: InfoListAdapter
    /**
     * Listener instances are kept in fields so that onDestroyView can remove the same objects it
     * registered.
     */
    private val infoChangeListener: InfoChangeListener = InfoChangeListener()
    /**
     * Casts the event source to ControlPanelModel to read the new user. The adapter refresh goes
     * through Utils.runOnUiThread because notifyDataSetChanged must run on the main thread.
     */
    private val userChangedListener = ControlPanel.UserChangeListener { e ->
        val user = (e.source as ControlPanelModel).user
        val userName = user.name
        Debug.v("Inside UserChangeListener, user = " + userName)
        USERNAME_INFO.details = userName
        Utils.runOnUiThread { infoListAdapter.notifyDataSetChanged() }
    }
    private val connectionStateListener: ConnectionStateListener = ConnectionStateListener()
    /**
     * Held so that onDestroyView can stop the timer.
     */
    private var subscription: Disposable? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoBinding.inflate(inflater, container, false)
        // The view needs a controller; the !! throws if none is set.
        val controller = IntegraApp.getControllerManager().controller!!
        // Refresh the log in/out button every second
        subscription =
            Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe { _ ->
                    if (controller.isUserLogged) {
                        binding.buttonLogInOut.setIconResource(R.drawable.btn_logout)
                        binding.buttonLogInOut.setText(R.string.Auth_Wyloguj)
                    } else {
                        binding.buttonLogInOut.setIconResource(R.drawable.btn_login)
                        binding.buttonLogInOut.setText(R.string.Auth_Zaloguj)
                    }
                }

        // The login state is read at click time, so the action matches the current state even
        // between timer ticks.
        binding.buttonLogInOut.setOnClickListener {
            if (controller.isUserLogged) {
                AuthHelper.doLogout(controller, { msg -> Toast.makeText(IntegraApp.getContext(), msg, Toast.LENGTH_SHORT).show() })
            } else {
                AuthHelper.doLogin(InfoFragment::class.java.simpleName, childFragmentManager, { msg -> Toast.makeText(IntegraApp.getContext(), msg, Toast.LENGTH_SHORT).show() })
            }
        }
        // The rows are shared companion objects, so they are reset here. Otherwise values from an
        // earlier view would show until the listeners fire.
        USERNAME_INFO.label = getString(R.string.Info_Uzytkownik)
        USERNAME_INFO.details = controller.controlPanel.user.name
        CONNECTION_INFO.label = getString(R.string.Info_Polaczenie)
        CONNECTION_INFO.details = "-"
        CONTROL_PANEL_INFO.label = "-"
        CONTROL_PANEL_INFO.details = "-"
        CONTROL_PANEL_INFO.warning = getString(R.string.Info_ZalecanaAktualizacja)
        // The order of this array is the order of the rows on screen.
        val listViewObjects: Array<InfoObject> = arrayOf(
            NAME_INFO,
            USERNAME_INFO,
            CONNECTION_INFO,
            CONTROL_PANEL_INFO,
            MODULE_INFO
        )
        infoListAdapter = InfoListAdapter(requireActivity(), listViewObjects)
        binding.listView.adapter = infoListAdapter
        val ethmThread = controller.ethmThread
        // The connection row and the connection and version listeners are set up only when an ETHM
        // thread with an info state exists. Otherwise the connection row stays "-".
        if (ethmThread != null) {
            val state = ethmThread.infoState
            if (state != null) {
                CONNECTION_INFO.details = state.state.toString()
                controller.addConnectionStateListener(connectionStateListener)
                // One object serves as both the connection state listener and the version
                // listener.
                controller.communicationModule.addOnVersionDateChanedListener(connectionStateListener)
            }
        }
        initNameInfo(controller)
        initControlPanelInfo(controller.controlPanel)
        // These are registered after the rows are filled and are removed again in onDestroyView.
        controller.controlPanel.addInfoChangeListener(infoChangeListener)
        controller.controlPanel.addUserChangeListener(userChangedListener)
        refreshModuleInfo()
        super.onCreateView(inflater, container, savedInstanceState)
        return binding.root
    }

    /**
     * Picks the module label from the runtime type of info. IEthmInfo gives "ETHM-1", or "ETHM-1
     * Plus" when isPlus is set; IntGsmInfo gives "INT-GSM"; any other type keeps the previous
     * label. It then refreshes the details and the warning text.
     */
    private fun refreshModuleInfo() {
        val controller = IntegraApp.getControllerManager().controller
        val module = controller!!.communicationModule
        val info = module.info
        if (info is IEthmInfo) {
            MODULE_INFO.label = ETHM_MODULE_NAME
            if ((info as IEthmInfo).isPlus) {
                MODULE_INFO.label = MODULE_INFO.label + " " + ETHM_PLUS_NAME
            }
        } else if (info is IntGsmInfo) {
            MODULE_INFO.label = INT_GSM_MODULE_NAME
        }
        updateCommunicationModuleInfo(module)
        MODULE_INFO.warning = getString(R.string.Info_ZalecanaAktualizacja)
    }

    /**
     * Disposing the timer before _binding is cleared stops later ticks from reaching a null
     * binding. Removing the listeners stops the controller from calling into this dead view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        val controller = IntegraApp.getControllerManager().controller
        if (controller != null) {
            controller.communicationModule.removeOnVersionDateChanedListener(connectionStateListener)
            controller.controlPanel.removeUserChangeListener(userChangedListener)
            controller.controlPanel.removeInfoChangeListener(infoChangeListener)
            controller.removeConnectionStateListener(connectionStateListener)
        }
        if (subscription != null) {
            subscription!!.dispose()
        }
        _binding = null
    }

    /**
     * The name row warns if the control panel firmware is old or the module recommends an upgrade.
     * A version of 0 or less skips the firmware check: with cpv = 0 and no module upgrade
     * recommended, no warning shows.
     */
    private fun initNameInfo(controller: ICommunicationController) {
        NAME_INFO.label = getString(R.string.Info_Nazwa)
        NAME_INFO.details = controller.name
        val cpv = controller.controlPanel.version
        val oldCP = cpv > 0 && IntegraApp.isSystemFirmwareOld(cpv)
        val oldGW = controller.communicationModule.info.features.isRecommendedToUpgrade
        NAME_INFO.isWarning = oldCP || oldGW
    }

    /**
     * When the version is nonzero, details read "stringVersion dateVersion country"; otherwise
     * they are "-".
     */
    private fun initControlPanelInfo(controlPanel: ControlPanelModel) {
        CONTROL_PANEL_INFO.label = controlPanel.type.name
        CONTROL_PANEL_INFO.details =
            if ((controlPanel.version != 0)
            )
                controlPanel.stringVersion + " " + controlPanel.dateVersion + " " + controlPanel.locale.country
            else
                "-"
        val cpv = controlPanel.version
        // isWarning changes only for positive versions, so with cpv = 0 it keeps whatever value it
        // had before.
        if (cpv > 0) {
            CONTROL_PANEL_INFO.isWarning = IntegraApp.isSystemFirmwareOld(cpv)
        }
        CONTROL_PANEL_INFO.warning = getString(R.string.Info_ZalecanaAktualizacja)
    }

    private fun updateCommunicationModuleInfo(module: CommunicationModuleModel) {
        // Drops ".000" when a space follows it, so "2.05.000 X" becomes "2.05 X"; other strings
        // pass through unchanged.
        MODULE_INFO.details = module.monospaceStringVersion.replace(".000 ", " ")
        MODULE_INFO.isWarning = module.info.features.isRecommendedToUpgrade
    }

    private inner class ConnectionStateListener :
        EthmThread.InfoStateListener, CommunicationModuleModel.VersionChangedListener {
        override fun stateChanged(ethmState: EthmThread.InfoState) {
            // Prefers the message; when the message is null and the state is not, the state's text
            // is shown instead.
            val msg = if (ethmState.message == null && ethmState.state != null) ethmState.state.toString() else ethmState.message
            CONNECTION_INFO.details = msg
            val controller = IntegraApp.getControllerManager().controller
            val module = controller!!.communicationModule
            updateCommunicationModuleInfo(module)
            // Posting through the list view defers the refresh to the UI thread.
            binding.listView.post { infoListAdapter.notifyDataSetInvalidated() }
        }

        override fun onVersionChanged() {
            // Handled only while the fragment is added, because refreshModuleInfo calls getString.
            if (isAdded) {
                refreshModuleInfo()
                binding.listView.post { infoListAdapter.notifyDataSetInvalidated() }
            }
        }
    }

    /**
     * A control panel info change can alter its version, so both the name row and the control
     * panel row are rebuilt, including their warnings.
     */
    private inner class InfoChangeListener : ControlPanel.InfoChangeListener {
        override fun stateChanged(e: ChangeEvent) {
            val controller = IntegraApp.getControllerManager().controller
            if (controller != null) {
                initNameInfo(controller)
                initControlPanelInfo(controller.controlPanel)
            }
            binding.listView.post { infoListAdapter.notifyDataSetInvalidated() }
        }
    }

    /**
     * Shows each InfoObject as a two-line list item with an optional warning icon.
     */
    private class InfoListAdapter(context: Context, array: Array<InfoObject>) :
        ArrayAdapter<InfoObject>(context, R.layout.list_view, array) {
        private val warningDrawable: Drawable?
        override fun getView(position: Int, inputView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHoldersList.TwoLinesItem
            // New views are inflated and store their holder in the tag; recycled views reuse the
            // holder from the tag.
            if (inputView == null) {
                view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .inflate(R.layout.list_item_two_lines, parent, false)
                holder = ViewHoldersList.TwoLinesItem(view)
                view.tag = holder
            } else {
                view = inputView
                holder = inputView.tag as ViewHoldersList.TwoLinesItem
            }
            val icon = getItem(position)
            if (icon != null) {
                holder.firstLineTv.text = icon.label
                var details: String = icon.details
                val tv2 = holder.secondLineTv
                val extraIv = holder.extraIv
                // Both branches set the icon visibility and maxLines, because a recycled view
                // still carries the previous row's settings. A warning row appends its warning
                // text on a second line.
                if (icon.isWarning) {
                    extraIv.setImageDrawable(warningDrawable)
                    extraIv.visibility = View.VISIBLE
                    details += "\n" + icon.warning
                    tv2.maxLines = 2
                } else {
                    extraIv.visibility = View.GONE
                    tv2.maxLines = 1
                }
                tv2.text = details
            }
            return view
        }

        init {
            // The drawable is loaded once per adapter and tinted with the accent color using
            // MULTIPLY.
            warningDrawable = ContextCompat.getDrawable(context, R.drawable.list_progress_error)
            warningDrawable?.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.colorAccent
                ), PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * A mutable row model; each row's fields are rewritten in place, and the adapter is then told
     * to redraw.
     */
    private class InfoObject(
        var label: String = "-",
        var details: String = "-",
        var isWarning: Boolean = false,
        var warning: String = ""
    )

    companion object {
        private val NAME_INFO: InfoObject = InfoObject()
        private val USERNAME_INFO: InfoObject = InfoObject()
        private val CONNECTION_INFO: InfoObject = InfoObject()
        /**
         * The "?" label is only a starting value; onCreateView sets it to "-" and
         * initControlPanelInfo replaces it with the panel type.
         */
        private val CONTROL_PANEL_INFO: InfoObject = InfoObject("?")
        private val MODULE_INFO: InfoObject = InfoObject(ETHM_MODULE_NAME)
        private const val ETHM_MODULE_NAME = "ETHM-1"
        private const val ETHM_PLUS_NAME = "Plus"
        private const val INT_GSM_MODULE_NAME = "INT-GSM"
        private const val TAG = "InfoFragment"
    }
}
