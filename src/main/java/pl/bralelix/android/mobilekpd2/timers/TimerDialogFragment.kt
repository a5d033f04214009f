/*
 * Shows one timer's on and off ranges in a dialog, loads them from the controller and sends edits
 * back. onCreate reads the timer number and name from the arguments, restores a saved timer and
 * listens for results from the child editor dialog. Once the data arrives, updateView stores it in
 * the shared timer field and makes each row open the editor. An edited range returns as a fragment
 * result, is written into the timer, redrawn and sent through runCommand, with the progress view
 * shown while each request runs.
 */
package pl.bralelix.android.mobilekpd2.timers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Action
import java.text.MessageFormat
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.databinding.FragmentTimerDialogBinding
import pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.integra.model.timer.Date
import pl.bralelix.integra.model.timer.PartitionTimer
import pl.bralelix.integra.model.timer.Range
import pl.bralelix.integra.model.timer.SystemTimer
import pl.bralelix.integra.model.timer.Time
import pl.bralelix.integra.model.timer.Timer

class TimerDialogFragment : AppCompatDialogFragment() {

    private var _binding: FragmentTimerDialogBinding? = null
    /**
     * Throws if read outside the span from onCreateView to onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    private var _timesBindings: List<ListItemTimerBinding>? = null
    /**
     * Row order matters: a row's position is used as the index into Timer.Weekday.values().
     */
    private val timesBindings get() = _timesBindings!!

    private var _exceptionsBindings: List<ListItemTimerBinding>? = null
    /**
     * Position 0 to 3 is the exception index passed to the SystemTimer getters and setters.
     */
    private val exceptionsBindings get() = _exceptionsBindings!!

    /**
     * Set only by updateView or by restoring saved state; reading it before either throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timer: Timer

    /**
     * Holds the timer data request so that onDestroyView can drop its callbacks before the
     * bindings are cleared.
     */
    private val disposables = CompositeDisposable()

    private lateinit var timerName: String
    private var timerNumber: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! fails when there are no arguments, so the fragment must be built with
        // newInstance.
        timerNumber = arguments?.getInt(ARG_TIMER_NUMBER)!!
        timerName = arguments?.getString(ARG_TIMER_NAME)!!
        savedInstanceState?.let {
            // Restoring the timer lets results from an editor that survived recreation be applied
            // before the data is loaded again.
            it.getSerializable(ARG_TIMER)?.let { gs ->
                timer = gs as Timer
            }
        }

        // The editors are shown on childFragmentManager, so their results arrive here; a result
        // for another timer number is ignored.
        childFragmentManager.setFragmentResultListener(FRAGMENT_RESULT_TIMER_EDITOR, this) { _, result ->
            if (timerNumber == result.getInt(ARG_TIMER_NUMBER)) {
                // A weekday row index into Timer.Weekday.values(), or an exception slot from 0 to
                // 3.
                val index: Int = result.getInt("value_index")
                // A missing date_range marks a weekday row, since the weekday rows open the editor
                // with null dates.
                val times: Range<Time>? = result.getSerializable("time_range") as Range<Time>?
                val dates: Range<Date>? = result.getSerializable("date_range") as Range<Date>?
                if (dates == null) {
                    // weekday times
                    timer.setTimes(Timer.Weekday.values()[index], times)
                    // The row is redrawn before the command is sent; if the command fails, only a
                    // toast reports it and the shown value stays.
                    updateTimesView()
                    var commandHelper = IntegraUtils.requireController.commandHelper
                    runCommand(commandHelper.setTimerTimes(timer))
                } else {
                    // system timer exception
                    val systemTimer = timer as SystemTimer
                    // Both the times and the dates are written first, because the command sends
                    // the whole exception set of the timer.
                    systemTimer.setExceptionTimes(index, times)
                    systemTimer.setExceptionDates(index, dates)
                    updateExceptionView(index)
                    val commandHelper = IntegraUtils.requireController.commandHelper
                    var command = commandHelper.setSystemTimerExceptions(systemTimer)
                    runCommand(command)
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The timer is stored only after it has loaded, hence the isInitialized check.
        if (this::timer.isInitialized) outState.putSerializable(ARG_TIMER, timer)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimerDialogBinding.inflate(inflater, container, false)
        _timesBindings = listOf(
            binding.monday,
            binding.tuesday,
            binding.wednesday,
            binding.thursday,
            binding.friday,
            binding.saturday,
            binding.sunday,
            binding.everyday
        )
        // The order gives exception1 the index 0, matching the editor index and
        // updateExceptionView.
        _exceptionsBindings = listOf(
            binding.exception1,
            binding.exception2,
            binding.exception3,
            binding.exception4
        )
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before the bindings are nulled so a late reply cannot reach a released view;
        // clear keeps the composite usable for a new view.
        disposables.clear()
        super.onDestroyView()
        _timesBindings = null
        _exceptionsBindings = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.timerName.text = timerName
        // init times views
        binding.monday.label.setText(R.string.monday)
        binding.tuesday.label.setText(R.string.tuesday)
        binding.wednesday.label.setText(R.string.wednesday)
        binding.thursday.label.setText(R.string.thursday)
        binding.friday.label.setText(R.string.friday)
        binding.saturday.label.setText(R.string.saturday)
        binding.sunday.label.setText(R.string.sunday)
        binding.everyday.label.setText(R.string.everyday)

        // exceptions
        binding.exception1.label.text = MessageFormat.format(getString(R.string.exception), 1)
        binding.exception2.label.text = MessageFormat.format(getString(R.string.exception), 2)
        binding.exception3.label.text = MessageFormat.format(getString(R.string.exception), 3)
        binding.exception4.label.text = MessageFormat.format(getString(R.string.exception), 4)

        binding.btClose.setOnClickListener {
            dismiss()
        }
        // The loaded timer is passed to updateView, and a failure only shows a toast; the progress
        // view spans the request.
        disposables.add(IntegraUtils.requireController.commandHelper.getTimerData(timerNumber)
            .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread
            .doOnSubscribe { showProgressView() }
            .doFinally { -> hideProgressView() }
            .subscribe(
                { timer ->
                    updateView(timer)
                },
                {
                    Toast.makeText(
                        activity, getText(R.string.cant_read_timer_settings),
                        Toast.LENGTH_SHORT
                    ).show()
                }))
    }

    private fun updateView(timer: Timer) {
        this.timer = timer
        updateTimesView()
        // Each click handler captures the timer from this load; the last flag is true for a
        // partition timer or a service user.
        timesBindings.forEachIndexed { index, bind ->
            bind.timerItem.setOnClickListener {
                TimerEditorDialogFragment.newInstance(
                    bind.label.text.toString(),
                    timerNumber,
                    index,
                    timer.getTimes(Timer.Weekday.values()[index]),
                    null,
                    timer is PartitionTimer || IntegraUtils.userIsService()
                )
                    .show(childFragmentManager, FRAGMENT_TAG_TIMER_EDITOR)
            }
        }

        // Only a partition timer shows the active switch, and only a system timer shows the
        // exception rows.
        if (timer is PartitionTimer) {
            binding.partitionTimerTitle.visibility = View.VISIBLE
            binding.partitionTimerActive.visibility = View.VISIBLE

            binding.isPartitionTimerActive.isChecked = timer.isActive

            binding.isPartitionTimerActive.setOnClickListener {
                // The switch state is copied into the timer, and the whole timer is then sent with
                // setTimerTimes.
                timer.isActive = binding.isPartitionTimerActive.isChecked
                runCommand(IntegraUtils.requireController.commandHelper.setTimerTimes(timer))
            }
        } else if (timer is SystemTimer) {
            binding.exceptions.visibility = View.VISIBLE
            (exceptionsBindings).forEachIndexed { index, bind ->
                updateExceptionView(index)
                bind.timerItem.setOnClickListener {
                    TimerEditorDialogFragment.newInstance(
                        bind.label.text.toString(),
                        timerNumber,
                        index,
                        (timer as SystemTimer).getExceptionTimes(index),
                        (timer as SystemTimer).getExceptionDates(index),
                        IntegraUtils.userIsService()
                    )
                        .show(childFragmentManager, FRAGMENT_TAG_TIMER_EDITOR)
                }
            }
        }
    }

    private fun updateTimesView() {
        // Each row shows the range of the weekday with the same index.
        timesBindings.forEachIndexed { index: Int, bind: ListItemTimerBinding ->
            bind.timerValue.text =
                getRangeAsString(timer.getTimes(Timer.Weekday.values()[index]))
        }
    }

    /**
     * Builds the dates line over the times line; trim drops the stray line break when one of them
     * is empty, so an exception with only times shows one line.
     */
    private fun updateExceptionView(index: Int) {
        val systemTimer = timer as SystemTimer
        (this.exceptionsBindings[index]).timerValue.text =
            MessageFormat.format(
                "{0}\n{1}",
                getRangeAsString(systemTimer.getExceptionDates(index)),
                getRangeAsString(systemTimer.getExceptionTimes(index))
            ).trim()
    }

    /**
     * Both ends enabled give "start - end", only the start gives the timer_on label, a colon and
     * the start, only the end gives the timer_off label and the end, and neither gives an empty
     * string.
     */
    private fun getRangeAsString(range: Range<*>): String {
        if (range.start.isEnabled && range.end.isEnabled) {
            return range.start.asString + " - " + range.end.asString
        } else if (range.start.isEnabled) {
            return getString(R.string.timer_on) + ": " + range.start.asString
        } else if (range.end.isEnabled) {
            return getString(R.string.timer_off) + ": " + range.end.asString
        }
        return ""
    }

    /**
     * Subscribes without keeping the Disposable; the error toast is skipped once the fragment has
     * no context.
     */
    private fun runCommand(cmd: Completable) {
        cmd
            .observeOn(AndroidSchedulers.mainThread()) // the error toast needs the main thread
            .doOnSubscribe { showProgressView() }
            .doFinally { hideProgressView() }
            .subscribe(Action {},
                { error -> context?.let { Toast.makeText(it, "Error: " + error.message, Toast.LENGTH_SHORT).show() } })
    }

    private fun showProgressView() {
        val self = this
        // Reads binding with !!, so it throws if the view is already gone.
        Utils.runOnUiThread { self.binding.progressLayout.startIndeterminate('\u0200') }
    }

    private fun hideProgressView() {
        val self = this
        // Uses _binding with safe calls, so it does nothing when doFinally runs after
        // onDestroyView.
        Utils.runOnUiThread { self._binding?.progressLayout?.stop('\u0200') }
    }

    companion object {
        private const val TAG = "TimerDialogFragment"
        private const val ARG_TIMER_NUMBER = "timer_number"
        private const val ARG_TIMER_NAME = "timer_name"
        private const val ARG_TIMER = "timer"
        private const val FRAGMENT_TAG_TIMER_EDITOR = "TimerEditorDialogFragment"

        /**
         * The result key that onCreate listens for on childFragmentManager.
         */
        const val FRAGMENT_RESULT_TIMER_EDITOR = "TimerEditorResult"

        @JvmStatic
        fun newInstance(timerNumber: Int, timerName: String): TimerDialogFragment {
            val fragment = TimerDialogFragment()
            // Requests a dialog with no title bar; 0 keeps the default theme.
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val args = Bundle()
            args.putInt(ARG_TIMER_NUMBER, timerNumber)
            args.putString(ARG_TIMER_NAME, timerName)
            fragment.arguments = args
            return fragment
        }
    }
}
