package pl.bralelix.android.mobilekpd2.macros

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.fragments.keypad.KeypadDialogFragment
import pl.bralelix.android.mobilekpd2.utils.BiometricUtils
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils
import pl.bralelix.android.mobilekpd2.utils.MainThreadExecutor
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.activity
import pl.bralelix.integra.model.MacroActionModel
import pl.bralelix.integra.tasks.MacroInterruptedReason

/**
 * Default macro listener implementation.
 */
class MacroListener(private val context: Context) : MacroActionModel.DefaultMacroListener() {

    /**
     * Helper method to display macro info message
     *
     * @param message message to display
     */
    override fun message(message: String) {
        // A NullPointerException from the toast is printed and swallowed instead of propagating to
        // the caller.
        try {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Helper method to display or hide keypad view.
     *
     * @param show hide or display.
     */
    override fun terminalMode(show: Boolean) {
        requestKeypadView(show)
    }

    /**
     * Helper method to show terminal mode active message.
     */
    override fun terminalModeIsActive() {
        // The toast is posted to the UI thread because this callback may arrive on another thread.
        Utils.runOnUiThread(Runnable {
            Toast.makeText(
                context,
                R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG
            ).show()
        })
    }

    /**
     * Helper method to enter password for macro run.
     *
     * @param macro macro model
     */
    @Throws(InterruptedException::class)
    override fun enterPassword(macro: MacroActionModel): Boolean {
        // Lock shared with the UI callbacks. The calling thread blocks on it until a prompt or
        // dialog button notifies it.
        val mutex = Object()
        Utils.runOnUiThread(Runnable {
            with (IntegraApp.getControllerManager().controller!!) {
                val isUserLogged = controlPanel.user.isLogged
                // Biometrics are offered only when supported and a user is logged in; otherwise
                // the password dialog is shown.
                if (BiometricUtils.isBiometricSupported(context) && isUserLogged) {
                    showFingerprint(macro, mutex)
                } else {
                    showEnterPassword(macro, mutex)
                }
            }
        })

        // Blocks the calling thread while the prompt runs on the UI thread.
        synchronized(mutex) {
            mutex.wait()
            // Cancel in the password dialog interrupts the model before notifying, so the waiter
            // aborts here. OK and biometric success never interrupt.
            if (macro.isInterrupted) {
                throw InterruptedException("canceled")
            }
        }
        // Reached only after input was confirmed; cancellation leaves through the exception.
        return true
    }

    /**
     * Helper method to notify about macro interrupt.
     *
     * @param macroInterruptedReason reason of interrupt.
     */
    override fun interrupted(macroInterruptedReason: MacroInterruptedReason) {
        val builder = AlertDialog.Builder(context)
        // The same armed-system message is shown whatever reason is passed.
        builder.setMessage(R.string.NotAllowedSystemIsArmed)
            .setCancelable(true).setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog?.cancel()
            }
        builder.show()
    }

    /**
     * Helper method to show or hide user terminal.
     *
     * @param show display or hide terminal.
     */
    private fun requestKeypadView(show: Boolean) {
        // An IllegalStateException from showing or dismissing the keypad is printed and recorded
        // instead of crashing.
        try {
            if (show) {
                KeypadDialogFragment.showNow(context.activity()!!.supportFragmentManager)
            } else {
                KeypadDialogFragment.dismissAllowingStateLoss(context.activity()!!.supportFragmentManager)
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            CrashlyticsUtils.recordException(e)
        }
    }

    /**
     * Method to display fingerprint authentication prompt.
     * Fallback to [showEnterPassword] is automatically called, when
     * biometric library report error.
     *
     * @param macro macro action model to get user input.
     * @param mutex mutex to access thread which will wait until prompt closes.
     */
    private fun showFingerprint(macro: MacroActionModel, mutex: Object) {
        val resources = context.getResources()
        val biometricPromptBuilder = BiometricPrompt.PromptInfo.Builder().apply {
            setTitle(resources.getString(R.string.Biometric_Title))
            setSubtitle(resources.getString(R.string.Biometric_Subtitle))
            setDescription(resources.getString(R.string.Biometric_Description))
            setNegativeButtonText(resources.getString(R.string.Biometric_Cancel))
        }.build()

        val fragmentActivity = context.activity()!!
        val executor = MainThreadExecutor()
        // MainThreadExecutor delivers the callbacks on the main thread.
        val biometricPrompt = BiometricPrompt(fragmentActivity, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // Any biometric error, including the negative button, falls back to the
                    // password dialog, which then notifies the waiting thread.
                    showEnterPassword(macro, mutex)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Success sets no password on the macros; it only releases the waiting thread.
                    synchronized(mutex) {
                        mutex.notify()
                    }
                }
            })
        biometricPrompt.authenticate(biometricPromptBuilder)
    }

    /**
     * Helper method to enter account password in prompt
     *
     * @param model macro action model to get user input.
     * @param mutex mutex to access thread which will wait until dialog close.
     */
    private fun showEnterPassword(
        model: MacroActionModel,
        mutex: Object
    ) {
        val builder = AlertDialog.Builder(context)
        // Not cancelable, so only a button closes the dialog, and both buttons notify the waiting
        // thread.
        builder.setCancelable(false)
        builder.setTitle(context.getString(R.string.EnterPassword))
        val input = EditText(context)
        // Numeric keyboard with masked digits.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        builder.setView(input)
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val password = input.text.toString()
            // The same password is set on every macro in the model.
            for (macro in model.macroList) {
                macro.password = password
            }
            synchronized(mutex) {
                mutex.notify()
            }
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            model.interrupt()
            dialog.cancel()
            synchronized(mutex) {
                mutex.notify()
            }
        }
        builder.show()
    }

    override fun created() {
        // do nothing
    }

    override fun failed(s: String?) {
        // do nothing
    }

    override fun succeed() {
        // do nothing
    }
}
