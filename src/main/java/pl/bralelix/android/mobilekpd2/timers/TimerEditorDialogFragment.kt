package pl.bralelix.android.mobilekpd2.timers

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.res.ResourcesCompat

import com.google.android.material.tabs.TabLayout

import java.time.LocalTime

import java.util.Locale

import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.databinding.FragmentTimerEditorDialogBinding
import pl.bralelix.android.mobilekpd2.utils.animatedHide
import pl.bralelix.android.mobilekpd2.utils.animatedShow
import pl.bralelix.android.mobilekpd2.views.TimeRangePicker
import pl.bralelix.integra.model.timer.Date
import pl.bralelix.integra.model.timer.Range
import pl.bralelix.integra.model.timer.Time

/**
 * Timer editor dialog.
 * It is quite complex, because it allows to edit both date range and time range,
 * it displays additional controls if the mode is available/allowed.
 */
class TimerEditorDialogFragment : AppCompatDialogFragment() {
    private var _binding: FragmentTimerEditorDialogBinding? = null
    private val binding: FragmentTimerEditorDialogBinding
        get() = _binding!!

    private var timerName = ""
    private var timerNumber = 0
    private var valueIndex = 0
    private lateinit var timeRange: Range<Time>
    private var dateRange: Range<Date>? = null
    private var armingModeEditorEnabled = false
    private var timesModified = false

    // initialize the fragment with all the data required by the dialog
    // allows also to enable ARMING MODE editor
    companion object {
        const val ARG_TIMER_NAME = "timer_name"
        const val ARG_TIMER_NUMBER = "timer_number"
        const val ARG_VALUE_INDEX = "value_index"
        const val ARG_TIME_RANGE = "time_range"
        const val ARG_DATE_RANGE = "date_range"
        const val ARG_ARMING_MODE_EDITOR_ENABLED = "arming_mode_editor_enabled"

        private const val FRAG_TAG_DATE_PICKER = "DatePickerFragment"

        @JvmStatic
        fun newInstance(
            timerName: String,
            timerNumber: Int,
            valueIndex: Int,
            timeRange: Range<Time>,
            dateRange: Range<Date>?,
            enableArmingModeEditor: Boolean
        ) =
            TimerEditorDialogFragment().apply {
                setStyle(STYLE_NO_TITLE, 0)
                arguments = Bundle().apply {
                    putString(ARG_TIMER_NAME, timerName)
                    putInt(ARG_TIMER_NUMBER, timerNumber)
                    putInt(ARG_VALUE_INDEX, valueIndex)
                    putSerializable(ARG_TIME_RANGE, timeRange)
                    putSerializable(ARG_DATE_RANGE, dateRange)
                    putBoolean(ARG_ARMING_MODE_EDITOR_ENABLED, enableArmingModeEditor)
                }
            }
    }

    // get arguments
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            timerName = it.getString(ARG_TIMER_NAME)!!
            timerNumber = it.getInt(ARG_TIMER_NUMBER)
            valueIndex = it.getInt(ARG_VALUE_INDEX)
            timeRange = it.getSerializable(ARG_TIME_RANGE) as Range<Time>
            @Suppress("UNCHECKED_CAST")
            dateRange = it.getSerializable(ARG_DATE_RANGE) as Range<Date>?
            armingModeEditorEnabled = it.getBoolean(ARG_ARMING_MODE_EDITOR_ENABLED)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTimerEditorDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    // initialize UI, display the given parameters
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // display timer's name
        binding.title.text = timerName
        // init tabs available both for date range and time range
        with(binding.tabLayout) {
            addTab(newTab().setText(R.string.timer_start_end), false) // normal time range
            addTab(newTab().setText(R.string.timer_on), false) // only ON every day
            addTab(newTab().setText(R.string.timer_off), false) // only OFF every day
        }
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> {
                        binding.startEndTimes.animatedShow()
                        if (armingModeEditorEnabled) {
                            binding.viewArmingMode.animatedShow()
                        }
                        binding.timeRangePicker.setTimeRangeEnabled(true)
                        binding.timeRangePicker.setThumbStartImage(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.on_circle_fill_multicolor,
                                null
                            )
                        )
                        binding.timeRangePicker.setThumbStartBgColor(
                            resources.getColor(
                                R.color.detailsBackground
                            )
                        )
                        binding.timeRangePicker.setThumbStartIconTint(
                            resources.getColor(
                                R.color.colorAccent
                            )
                        )
                        binding.timeRangePicker.setArcColor(
                            resources.getColor(R.color.colorAccent)
                        )
                    }
                    1 -> {
                        binding.startEndTimes.animatedHide()
                        if (armingModeEditorEnabled) {
                            binding.viewArmingMode.animatedShow()
                        }
                        binding.timeRangePicker.setTimeRangeEnabled(false)
                        binding.timeRangePicker.setThumbStartImage(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.on_circle_fill_multicolor,
                                null
                            )
                        )
                        binding.timeRangePicker.setThumbStartBgColor(resources.getColor(R.color.black))
                        binding.timeRangePicker.setThumbStartIconTint(
                            resources.getColor(
                                R.color.colorAccent
                            )
                        )
                        binding.timeRangePicker.setArcColor(Color.BLACK)
                    }
                    2 -> {
                        binding.startEndTimes.animatedHide()
                        if (armingModeEditorEnabled) {
                            binding.viewArmingMode.animatedHide()
                        }
                        binding.timeRangePicker.setTimeRangeEnabled(false)
                        binding.timeRangePicker.setThumbStartImage(
                            ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.off_circle_fill_multicolor,
                                null
                            )
                        )
                        binding.timeRangePicker.setThumbStartBgColor(resources.getColor(R.color.colorAccent))
                        binding.timeRangePicker.setThumbStartIconTint(resources.getColor(R.color.black))
                        binding.timeRangePicker.setArcColor(Color.BLACK)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // select proper tab
        when {
            timeRange.start.isEnabled && !timeRange.end.isEnabled -> {
                with(binding.tabLayout) {
                    getTabAt(1)!!.select()
                    binding.timeRangePicker.setTime(
                        timeRange.start.toLocalTime(),
                        timeRange.start.toLocalTime()
                    )
                }
            }
            !timeRange.start.isEnabled && timeRange.end.isEnabled -> {
                with(binding.tabLayout) {
                    getTabAt(2)!!.select()
                    binding.timeRangePicker.setTime(
                        timeRange.end.toLocalTime(),
                        timeRange.end.toLocalTime()
                    )
                }
            }
            else -> {
                binding.startEndTimes.visibility = View.VISIBLE
                with(binding.tabLayout) {
                    getTabAt(0)!!.select()
                    binding.timeRangePicker.setTime(
                        timeRange.start.toLocalTime(),
                        timeRange.end.toLocalTime()
                    )
                }
            }
        }
        binding.timeRangePicker.startTime.also { startTime ->
            binding.timeRangePicker.endTime.also { endTime ->
                updateStartAndEndLabels(startTime, endTime)
            }
        }

        // setup time range editor
        binding.timeRangePicker.setOnChangeListener(object :
            TimeRangePicker.OnSliderRangeMovedListener {
            override fun onChange(startTime: LocalTime, endTime: LocalTime) {
                timesModified = true
                updateStartAndEndLabels(startTime, endTime)
            }
        })

        // setup arming mode
        val armingModes = arrayOf(
            binding.ArmingMode0,
            binding.ArmingMode1,
            binding.ArmingMode2,
            binding.ArmingMode3
        )
        armingModes[timeRange.start.timerMode].isSelected = true
        for (i in armingModes.indices) {
            armingModes[i].setOnClickListener { bt ->
                armingModes.filter { it != bt }.forEach { it.isSelected = false }
                bt.isSelected = true
            }
        }

        dateRange?.let {
            binding.dateRangeView.visibility = View.VISIBLE
            setupDateControls(
                it.start as Date,
                binding.checkboxStartOn, binding.startOn
            )
            setupDateControls(
                it.end as Date,
                binding.checkboxEndOn, binding.endOn
            )
            binding.repeatEveryYear.isChecked =
                (it.start as Date).isEveryYear && (it.end as Date).isEveryYear
            binding.repeatEveryYear.setOnCheckedChangeListener { _, isChecked ->
                (it.start as Date).isEveryYear = isChecked
                binding.startOn.text = getDateAsStr(it.start)
                (it.end as Date).isEveryYear = isChecked
                binding.endOn.text = getDateAsStr(it.end)
            }
        }

        // setup bottom buttons
        binding.alertButtons.btDelete.visibility = View.VISIBLE
        binding.alertButtons.btCancel.setOnClickListener { dismiss() }
        binding.alertButtons.btOk.setOnClickListener {
            with(binding.tabLayout) {
                when (this.selectedTabPosition) {
                    1 -> {
                        timeRange.start.setFromLocalTime(binding.timeRangePicker.startTime)
                        with(timeRange.start) {
                            armingModes.first { it.isSelected }.let {
                                timerMode = armingModes.indexOf(it)
                            }
                        }
                        timeRange.end.setDisabled()
                        setFragmentResult()
                        dismiss()
                    }
                    2 -> {
                        timeRange.start.setDisabled()
                        timeRange.end.setFromLocalTime(binding.timeRangePicker.startTime)
                        setFragmentResult()
                        dismiss()
                    }
                    else -> { // read info from time range picker
                        if (timeRange.start.isEnabled || timeRange.end.isEnabled || dateRange == null || timesModified) {
                            timeRange.start.setFromLocalTime(binding.timeRangePicker.startTime)
                            with(timeRange.start) {
                                armingModes.first { it.isSelected }.let {
                                    timerMode = armingModes.indexOf(it)
                                }
                            }
                            timeRange.end.setFromLocalTime(binding.timeRangePicker.endTime)
                            setFragmentResult()
                            dismiss()
                        } else { // disabled - just leave window
                            setFragmentResult()
                            dismiss()
                        }
                    }
                }
            }
        }
        binding.alertButtons.btDelete.setOnClickListener {
            // ask for confirmation
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.are_you_sure_delete_timer)
                .setPositiveButton(
                    android.R.string.yes
                ) { _, _ ->
                    deleteTimer()
                }
                .setNegativeButton(android.R.string.no, null)
                .setCancelable(true)
                .show()
        }
    }

    private fun deleteTimer() {
        timeRange.setDisabled()
        dateRange?.setDisabled()
        setFragmentResult()
        dismiss()
    }

    private fun setupDateControls(
        date: Date,
        checkbox: CheckBox,
        dateView: TextView
    ) {

        // set enabled status
        checkbox.isChecked = date.isEnabled

        // set disabled if user unchecks the checkbox
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                date.setDisabled()
                dateView.text = getDateAsStr(date)
            }
        }

        // set displayed date
        dateView.text = getDateAsStr(date)

        // display dialog allowing to pick a date
        dateView.setOnClickListener {
            DatePickerFragment.newInstance(date.toCalendar()).also {
                it.setListener { _, year, month, dayOfMonth ->
                    // month is counted from 0, ours from 1
                    date.setDate(year, month + 1, dayOfMonth)
                    if (binding.repeatEveryYear.isChecked) {
                        date.isEveryYear = true
                    }
                    checkbox.isChecked = true
                    dateView.text = getDateAsStr(date)
                }
                it.show(childFragmentManager, FRAG_TAG_DATE_PICKER)
            }
        }
    }

    private fun updateStartAndEndLabels(startTime: LocalTime, endTime: LocalTime) {
        binding.startValue.text = getTimeAsStr(startTime)
        binding.endValue.text = getTimeAsStr(endTime)
    }

    // report changes back to parent fragment
    private fun setFragmentResult() {
        parentFragmentManager.setFragmentResult(
            "TimerEditorResult", Bundle().apply {
                putInt(ARG_TIMER_NUMBER, timerNumber)
                putInt(ARG_VALUE_INDEX, valueIndex)
                putSerializable(ARG_TIME_RANGE, timeRange)
                putSerializable(ARG_DATE_RANGE, dateRange)
            }
        )
    }

    // convert date to string, handling empty state
    private fun getDateAsStr(d: Date): String {
        d.getAsString().also {
            return if (it.isEmpty()) "--.--.----" else it
        }
    }

    // convert time to string
    private fun getTimeAsStr(t: LocalTime): String {
        return String.format(Locale.US, "%02d:%02d", t.hour, t.minute)
    }
}
