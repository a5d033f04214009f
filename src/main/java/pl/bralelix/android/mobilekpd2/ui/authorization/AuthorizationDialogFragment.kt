/*
 * Shows a modal dialog that collects a numeric code from an on-screen keypad and passes it to a
 * caller-supplied Accept callback, then tracks the current user's login state. In onResume the
 * dialog registers itself as a user-change listener on the control panel and calls refresh. Each
 * later state change is posted to the UI thread and calls refresh again. Refresh dismisses the
 * dialog on login, shows progress while authorization is pending, and otherwise re-enables input
 * with the error text. The dialog dismisses itself in onPause and unregisters there.
 */
package pl.bralelix.android.mobilekpd2.ui.authorization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import io.noties.debug.Debug
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.Keyboard
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.DialogAuthorizationBinding
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.DaoUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.integra.events.ChangeEvent
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.UserModel

class AuthorizationDialogFragment : DialogFragment(), ControlPanel.UserChangeListener {
    private var _binding: DialogAuthorizationBinding? = null
    /**
     * Non-null view of the binding; it throws if read before onCreateView has inflated the layout.
     */
    private val binding get() = _binding!!

    /**
     * Receives the typed code, the remember flag and a callback whose string is shown on the UI
     * thread as the code field's error.
     */
    fun interface Accept {
        fun apply(code: String, rememberCode: Boolean, callback: Consumer<String>)
    }

    var onAccept: Accept? = null
    private val BACKSPACE = '\b'

    private fun refresh() {
        val user: UserModel.LoggedUser = IntegraUtils.user
        // Exactly one branch runs per call, checked in order: logged in, then waiting for
        // authorization, then everything else.
        if (user.isLogged) {
            dismiss()
        } else if (user.isWaitingForAuth) {
            hideKeyboardAndDisableInput()
            binding.textCode.error = ""
            binding.progressLayout.startIndeterminate('\b')
        } else {
            binding.viewLoggedIn.visibility = View.VISIBLE
            binding.progressLayout.stop('\b')

            // The failure message is logged, recorded, toasted only when non-null, and shown as
            // the field error. The field is then re-enabled and focused so the user can retry.
            if (user.isNotLoggedIn) {
                Debug.d("Not logged in: " + user.getErrorMessage())
                CrashlyticsUtils.recordException(RuntimeException("User not logged in: ${user.getErrorMessage()}"))
                user.getErrorMessage()?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                binding.textCode.let { code ->
                    code.error = user.getErrorMessage()
                    code.isEnabled = true
                    code.editText?.apply {
                        if (!requestFocus()) {
                            requestFocusFromTouch()
                        }
                        // The keyboard's editor action behaves like pressing the accept key, but
                        // only while the field is visible. Otherwise it returns false and leaves
                        // default handling in place.
                        setOnEditorActionListener { v, _, _ ->
                            if (v.visibility != View.VISIBLE) {
                                return@setOnEditorActionListener false
                            } else {
                                binding.keypad.keypadKeyAccept.performClick()
                                true
                            }
                        }
                    }
                }
            } else {
                // Any other non-waiting state keeps input disabled and the keyboard hidden.
                hideKeyboardAndDisableInput()
            }
        }
    }

    private fun hideKeyboardAndDisableInput() {
        context?.let { Keyboard.hide(it, binding.textCode.windowToken) }
        binding.textCode.isEnabled = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = DialogAuthorizationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With cancelling disabled, back presses and outside touches cannot close the dialog. Only
        // the cancel button, a successful login or pausing the dialog closes it.
        isCancelable = false
        initializeContentView()
    }

    override fun onResume() {
        super.onResume()
        // The listener is registered before the first refresh so that changes after that snapshot
        // still arrive. The non-null assertion throws if no controller exists at this point.
        IntegraApp.getControllerManager().controller!!.controlPanel.addUserChangeListener(this)
        refresh()
    }

    override fun onPause() {
        // Dismissing here means the dialog does not outlive the screen going to the background.
        // The state-loss variant avoids the exception that would occur if state were already
        // saved.
        dismissAllowingStateLoss()
        // A stopped connection has no controller, so there is nothing to unregister from.
        IntegraApp.getControllerManager().controller?.controlPanel?.removeUserChangeListener(this)
        super.onPause()
    }

    private fun initializeContentView() {
        binding.textCode.isErrorEnabled = true
        binding.checkboxRememberMe.apply {
            isChecked = DaoUtils.getUserRememberCode()
            setOnClickListener {
                toggle()
                DaoUtils.setUserRememberCode(isChecked)
            }
        }
        binding.keypad.apply {
            keypadKey0.setOnClickListener { onKeyPressed('0') }
            keypadKey1.setOnClickListener { onKeyPressed('1') }
            keypadKey2.setOnClickListener { onKeyPressed('2') }
            keypadKey3.setOnClickListener { onKeyPressed('3') }
            keypadKey4.setOnClickListener { onKeyPressed('4') }
            keypadKey5.setOnClickListener { onKeyPressed('5') }
            keypadKey6.setOnClickListener { onKeyPressed('6') }
            keypadKey7.setOnClickListener { onKeyPressed('7') }
            keypadKey8.setOnClickListener { onKeyPressed('8') }
            keypadKey9.setOnClickListener { onKeyPressed('9') }
            keypadKeyDelete.setOnClickListener { onKeyPressed(BACKSPACE) }
            keypadKeyAccept.setOnClickListener {
                // The code is read as text at press time. When the callback reports an unknown
                // panel version, that message is replaced with a localized string.
                onAccept?.apply(
                    binding.textCode.editText?.text.toString(),
                    binding.checkboxRememberMe.isChecked
                ) { toastMessage ->
                    Utils.runOnUiThread {
                        binding.textCode.error = if ("Control panel's version is unknown!" == toastMessage) {
                            resources.getString(R.string.PolaczenieNiedozwolone)
                        } else toastMessage
                    }
                }
            }
        }
        binding.buttonCancelCentralName.apply {
            // The cancel button is labelled with the current profile's name.
            text = IntegraUtils.requireProfile.name
            setOnClickListener { dismiss() }
        }
    }

    /**
     * Digits are always appended to the end of the text. Backspace drops the last character and
     * moves the cursor to the end, so "123" becomes "12" with selection 2. On empty text nothing
     * changes.
     */
    private fun onKeyPressed(c: Char) {
        binding.textCode.editText?.apply {
            if (c == BACKSPACE) {
                apply {
                    setText(text.dropLast(1))
                    setSelection(text.length)
                }
            } else {
                append(c.toString())
            }
        }
    }

    /**
     * Views are touched only from the UI thread, so the refresh is posted there rather than run on
     * the caller's thread.
     */
    override fun stateChanged(e: ChangeEvent) {
        Utils.runOnUiThread { refresh() }
    }
}
