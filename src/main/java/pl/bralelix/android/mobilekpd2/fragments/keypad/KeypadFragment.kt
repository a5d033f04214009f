/*
 * Shows a two-line alarm keypad display and turns button presses into commands queued on the
 * current controller's task list. The fragment forwards its view lifecycle to a nested controller.
 * onCreateView binds the two display views and sixteen buttons. onViewCreated draws the display
 * and listens to the active controller and to later controller switches, and onDestroyView
 * detaches both listeners. Display changes trigger a redraw posted to the UI thread. Outside
 * terminal mode, digits build an in-memory password echoed as asterisks on line B, and a non-digit
 * key then sends a command chosen by how many digits were typed.
 */
package pl.bralelix.android.mobilekpd2.fragments.keypad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.noties.debug.Debug
import java.text.MessageFormat
import java.util.function.Consumer
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.views.ButtonEx
import pl.bralelix.android.mobilekpd2.views.DisplayView
import pl.bralelix.integra.IController
import pl.bralelix.integra.command.MNAsci
import pl.bralelix.integra.model.Display
import pl.bralelix.integra.command.MNCommand
import pl.bralelix.integra.command.MNEndOfLetter
import pl.bralelix.integra.command.MNKey
import pl.bralelix.integra.command.MNPass
import pl.bralelix.integra.tasks.AbstractTask
import pl.bralelix.integra.tasks.TaskSource
import pl.bralelix.integra.tasks.ToDoTasks

/**
 * The fragment is also the TaskSource handed to the command tasks it queues.
 */
class KeypadFragment : Fragment(), TaskSource {
    /**
     * Created with the fragment, so it outlives each view; its lateinit display views are rebound
     * on every onCreateView.
     */
    private val controller = KeypadController(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_keypad, container, false)
        controller.onCreateView(view)

        setHasOptionsMenu(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller.onViewCreated()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        controller.onDestroyView()
    }

    class KeypadController(private val taskSource: TaskSource) {
        private lateinit var lineA: DisplayView
        private lateinit var lineB: DisplayView
        /**
         * Digits typed outside terminal mode; cleared after any star, hash or arrow key is handled
         * in normal mode, or when a 17th digit is typed.
         */
        private var password: String = ""

        /**
         * The display the listener is currently registered on, kept so the listener can be removed
         * from that same object when the controller changes or the view is destroyed.
         */
        private var attachedDisplay: Display? = null

        /**
         * Moves the display listener from the previous controller's display to the new one, so
         * only the latest controller's display drives refreshes.
         */
        private val controllerChangedListener = Consumer<ICommunicationController> { controller ->
            attachedDisplay?.removeDisplayPropertyChangeListener(displayListener)
            attachedDisplay = controller.controlPanel.display
            attachedDisplay?.addDisplayPropertyChangeListener(displayListener)
        }
        /**
         * The event may be null; the redraw happens either way and reads the current controller
         * rather than the event values.
         */
        private val displayListener = Display.DisplayPropertyChangeListener { event ->
            if (event != null)
                Debug.v(MessageFormat.format("oldValue: {0}\nnewValue: {1}", event.oldValue, event.newValue))
            refreshDisplay()
        }

        fun onCreateView(view: View) {
            lineA = view.findViewById(R.id.keypad_display_M1)
            lineB = view.findViewById(R.id.keypad_display_M2)
            initButtons(view)
        }

        /**
         * Draws first so the screen shows the current state, then attaches to any controller
         * already present, since the change listener alone only reacts to later switches.
         */
        fun onViewCreated() {
            refreshDisplay()

            val actualController = IntegraApp.getControllerManager().controller
            actualController?.let { controllerChangedListener.accept(actualController) }
            IntegraApp.getControllerManager().addControllerChangedListener(controllerChangedListener)
        }

        fun onDestroyView() {
            // Stops hearing of controller changes and detaches from the display the listener was
            // last attached to.
            IntegraApp.getControllerManager().removeControllerChangedListener(controllerChangedListener)
            attachedDisplay?.removeDisplayPropertyChangeListener(displayListener)
            attachedDisplay = null
        }

        private fun initButtons(view: View) {
            // An IllegalAccessException from the ButtonEx getters is swallowed, so such a press
            // sends nothing.
            val onClickListener = View.OnClickListener { v ->
                if (v is ButtonEx) {
                    try {
                        sendKey(v.getCodeKey(),
                            v.getAsciiKey(),
                            false)
                    } catch (ignored: IllegalAccessException) {
                    }
                }
            }
            // Returning true consumes the long press, so no click is delivered after it.
            val onLongClickListener = View.OnLongClickListener { v: View ->
                if (v is ButtonEx) {
                    try {
                        sendKey(v.getCodeKey(), v.getAsciiKey(), true)
                    } catch (ignored: IllegalAccessException) {
                    }
                }
                true
            }

            val ids = intArrayOf(R.id.keypad_key0,
                R.id.keypad_key1, R.id.keypad_key2, R.id.keypad_key3,
                R.id.keypad_key4, R.id.keypad_key5, R.id.keypad_key6,
                R.id.keypad_key7, R.id.keypad_key8, R.id.keypad_key9,
                R.id.keypad_key_hash, R.id.keypad_key_star,
                R.id.keypad_key_up, R.id.keypad_key_down,
                R.id.keypad_key_left, R.id.keypad_key_right)

            // Every id must exist in the inflated layout, otherwise the listener calls on a null
            // view throw.
            for (id in ids) {
                val button = view.findViewById<View>(id)
                button.setOnClickListener(onClickListener)
                button.setOnLongClickListener(onLongClickListener)
            }
        }

        private fun refreshDisplay() {
        // Posted to the UI thread because display listeners may fire from elsewhere. Nothing is
        // drawn when there is no controller, control panel or display.
        Utils.runOnUiThread {
            val controller: IController? = IntegraApp.getControllerManager().controller
            val model = controller?.controlPanel
            if (model != null) {
                val display = model.display

                if (display != null) {
                    val lineAValue = display.displayLineA
                    val lineBValue = display.displayLineB
                    Debug.v(MessageFormat.format("A: {0}\nB: {1}", lineAValue, lineBValue))
                    lineA.setText(lineAValue)
                    lineA.setCursorPosition(display.cursorPosition)
                    lineB.setText(lineBValue)
                    // Both lines receive the same cursor position, with line B's shifted down by
                    // 16. For example, 20 stays 20 for line A and becomes 4 for line B.
                    lineB.setCursorPosition(display.cursorPosition - 16)
                    lineA.refresh()
                    lineB.refresh()
                }
            }
        }
        }

        /**
         * Requires an active controller; the !! throws when none is set.
         */
        private fun sendKey(key: Int, value: String, longKey: Boolean) {
        val length = password.length
        Debug.i("Key pressed, count: $length")

        val controller: IController = IntegraApp.getControllerManager().controller!!
        val tasks: ToDoTasks<AbstractTask> = controller.tasks

        val display = controller.controlPanel.display

        // In terminal mode every key goes straight to the panel and the password is left
        // untouched.
        if (display.isTerminalMode) {
            setSound()
            var command: MNCommand? = null
            // Codes 32..126 are sent as printable ASCII. The keypad's own codes 0..15 fall through
            // to a long or short MNKey.
            if (key in 32..126) {
                command = MNAsci(key.toByte())
            } else {
                command = if (longKey) MNKey.MNLong(key.toByte()) else MNKey(key.toByte())
            }
            Debug.d(tasks)
            tasks.add(AbstractTask.MNCommandTask(taskSource, command, controller))
            return
        }

            // Outside terminal mode, a long press always sends the long key variant and keeps the
            // typed digits.
            if (longKey) {
            val command = MNKey.MNLong(key.toByte())
            tasks.add(AbstractTask.MNCommandTask(taskSource, command, controller))
            return
        }
        // Digits 0..9 extend the password. Codes outside the listed keys are ignored and also
        // leave the password intact.
        when (key) {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9 -> addToPassword(value)
            KEY_STAR, KEY_HASH, KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT -> {
                // With no digits typed, star and hash send a plain key when the display is clear
                // and an end-of-letter command otherwise. Arrows send the plain key.
                if (0 == length) {
                when (key) {
                    KEY_STAR -> {
                    if (display.isClear) {
                        val command = MNKey(key.toByte())
                        tasks.add(AbstractTask.MNCommandTask(taskSource, command))

                    } else {
                        val command = MNEndOfLetter.Star()
                        tasks.add(AbstractTask.MNCommandTask(taskSource, command))
                    }
                }
                    KEY_HASH -> {
                    if (display.isClear) {
                        val command = MNKey(key.toByte())
                        tasks.add(AbstractTask.MNCommandTask(taskSource, command))
                    } else {
                        val command =
                        MNEndOfLetter.Hash()
                        tasks.add(AbstractTask.MNCommandTask(taskSource, command))
                    }
                }
                    else -> {
                    setSound()
                    val command = MNKey(key.toByte())
                    tasks.add(AbstractTask.MNCommandTask(taskSource, command, controller))
                }
                }
            } else if (1 == length) {
                var command: MNCommand? = null
                when (key) {
                    KEY_HASH -> command = MNKey.MNQuick(password[0])
                    KEY_STAR -> command = MNPass.MNPassS(password)
                    else -> {
                        setSound()
                    }
                }
                if (command != null) tasks.add(AbstractTask.MNCommandTask(taskSource, command, controller))
            } else {
                setSound()
                val command: MNCommand = when (key) {
                    KEY_HASH -> MNPass.MNPassH(password)
                    KEY_STAR -> MNPass.MNPassS(password)
                    KEY_UP -> MNPass.MNPassU(password)
                    KEY_DOWN -> MNPass.MNPassD(password)
                    KEY_LEFT -> MNPass.MNPassL(password)
                    KEY_RIGHT -> MNPass.MNPassR(password)
                    else -> throw AssertionError("Key $key")
                }

                    tasks.add(AbstractTask.MNCommandTask(taskSource, command, controller))
            }

                // Runs after every star, hash or arrow key in normal mode, so the digits and their
                // asterisk echo are cleared whichever branch ran.
                password = ""
                display.setExtraMessageB(null)
            }
            else -> {}
        }
        }

        /**
         * Does nothing in terminal mode. The value must be exactly one character, otherwise
         * InternalError is thrown.
         */
        private fun addToPassword(value: String) {
        val controller: IController = IntegraApp.getControllerManager().controller!!
        val model = controller.controlPanel

        if (model.display.isTerminalMode)
            return

        if (value.length != 1) throw InternalError("Invalid char button : $value")


        password += value

        // A 17th digit wipes the whole password instead of being kept, so the echo below becomes
        // an empty string.
        if (password.length > 16) {
            password = ""
            setSound()
        } else
            setSound()

        // The echo has one asterisk per typed digit; for example, 123 shows *** on line B.
        val buf = StringBuilder()
        val count = password.length
        for (i in 0 until count)
            buf.append("*")

        model.display.setExtraMessageB(buf.toString())
        }

        private fun setSound() {
       }

        private companion object {
            // Key codes reported by the keypad's non-digit buttons
            const val KEY_HASH = 10
            const val KEY_STAR = 11
            const val KEY_UP = 12
            const val KEY_LEFT = 13
            const val KEY_RIGHT = 14
            const val KEY_DOWN = 15
        }
    }
}
