/*
 * Shows a dialog for one thermostat output, where the user reads and changes its heating or
 * cooling mode and its two temperature thresholds. When the view is created, a thermostat read is
 * requested, and its reply reaches updateView. updateView fills the controls, shows the current
 * temperature of the zones named in the reply, and lists the output that forces threshold 1 along
 * with the timers that switch to threshold 2. Picker edits go into whichever threshold button is
 * selected. OK sends the values back only after a reading has arrived in caTempRead.
 */
package pl.bralelix.android.mobilekpd2.outputs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import java.text.MessageFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.adapters.ControlPanelElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.application.IntegraApp
import pl.bralelix.android.mobilekpd2.databinding.FragmentThermostatPickerDialogBinding
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks
import pl.bralelix.android.mobilekpd2.timers.TimerDialogFragment
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils
import pl.bralelix.android.mobilekpd2.utils.Utils
import pl.bralelix.android.mobilekpd2.utils.getMinMaxAsString
import pl.bralelix.android.mobilekpd2.utils.getTemperatures
import pl.bralelix.android.mobilekpd2.utils.isControllableByUser
import pl.bralelix.android.mobilekpd2.utils.isOnOrFalse
import pl.bralelix.integra.command.CATempRead
import pl.bralelix.integra.model.ControlPanel
import pl.bralelix.integra.model.ControlPanelElement
import pl.bralelix.integra.model.OutputModel
import pl.bralelix.integra.model.TimerModel
import pl.bralelix.integra.model.ZoneModel
import pl.bralelix.integra.tasks.UndoneException
import pl.bralelix.util.binary.BitUtils
import timber.log.Timber

class ThermostatPickerDialogFragment : AppCompatDialogFragment() {

    /**
     * Set only in onCreate from the arguments that newInstance writes. outputName is lateinit and
     * assigned in the same block, so a fragment created without arguments fails when onViewCreated
     * reads it.
     */
    private var outputNumber: Int = 0
    private lateinit var outputName: String
    /**
     * The last thermostat reading, which stays null until updateView runs. The OK handler takes
     * the hysteresis from it and sends nothing while it is null.
     */
    private var caTempRead: CATempRead? = null

    private var _binding: FragmentThermostatPickerDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     * Callbacks that can outlive the view check _binding instead.
     */
    private val binding get() = _binding!!

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            outputNumber = it.getInt(PROP_OUTPUT_NUMBER)

            // Requires a controller to be present; the !! throws if there is none.
            val controller = IntegraApp.getControllerManager().controller!!
            outputName = controller.controlPanel.outputs.getByNumber(outputNumber).name
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThermostatPickerDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared here so that late callbacks, such as hideProgressView and the one-second refresh
        // timer, can see that the view is gone.
        _binding = null
    }

    @SuppressLint("CheckResult")
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The progress view is shown on subscribe and hidden on termination. A successful reply
        // goes to updateView. An error is only logged, so the dialog keeps its default selections
        // and caTempRead stays null.
        IntegraUtils.requireController.getCommandHelper().getThermostatData(outputNumber)
            .doOnSubscribe { showProgressView() }
            .doFinally { hideProgressView() }
            .observeOn(AndroidSchedulers.mainThread()) // the reply comes on the connection's thread; updateView sets views
            .subscribe(
                { caTempRead: CATempRead -> this@ThermostatPickerDialogFragment.updateView(caTempRead) },
                { e: Throwable -> Timber.e(e, "Error while getting thermostat data") }
            )

        binding.title.text = outputName

        // These defaults hold until a reading arrives: heating is selected and threshold 1 is
        // being edited. The two mode buttons behave as a radio pair.
        binding.heatingButton.isSelected = true
        binding.coolingButton.setOnClickListener {
            binding.coolingButton.isSelected = true
            binding.heatingButton.isSelected = false
        }
        binding.heatingButton.setOnClickListener {
            binding.coolingButton.isSelected = false
            binding.heatingButton.isSelected = true
        }

        // The threshold buttons also form a radio pair. Selecting one loads its stored temperature
        // into the picker, so that later picker changes edit that button.
        binding.temp1Button.isSelected = true
        binding.temp1Button.setOnClickListener {
            binding.temp1Button.isSelected = true
            binding.temp2Button.isSelected = false
            binding.temperaturePicker.setTemperature(binding.temp1Button.temperature)
        }
        binding.temp2Button.setOnClickListener {
            binding.temp1Button.isSelected = false
            binding.temp2Button.isSelected = true
            binding.temperaturePicker.setTemperature(binding.temp2Button.temperature)
        }

        // Each picker change is written into the selected threshold button. The buttons therefore
        // hold the values that OK sends.
        binding.temperaturePicker.setOnValueChangeListener { value ->
            when {
                binding.temp1Button.isSelected -> binding.temp1Button.temperature = value
                binding.temp2Button.isSelected -> binding.temp2Button.temperature = value
            }
        }

        binding.alertButtons.btCancel.setOnClickListener { dismiss() }
        binding.alertButtons.btOk.setOnClickListener {
            // Disabled so that a second tap cannot send twice. It is never re-enabled, because
            // every path below ends in dismiss().
            binding.alertButtons.btOk.isEnabled = false

            // The hysteresis cannot be edited here and is sent back unchanged from the reading.
            // The mode is sent as true when cooling is selected.
            caTempRead?.let { caTempRead ->
                IntegraUtils.requireController.getCommandHelper()
                    .setThermostatData(
                        outputNumber,
                        binding.temp1Button.temperature,
                        caTempRead.hysteresis,
                        binding.temp2Button.temperature,
                        binding.coolingButton.isSelected
                    )
                    .doOnSubscribe { showProgressView() }
                    .doFinally { hideProgressView() }
                    .observeOn(AndroidSchedulers.mainThread()) // the error path shows a toast
                    .subscribe(
                        { dismiss() },
                        { ex: Throwable ->
                            Toast.makeText(
                                context,
                                MessageFormat.format(
                                    getString(R.string.WystapilBlad),
                                    ex.message
                                ),
                                Toast.LENGTH_SHORT
                            ).show()
                            // The dialog closes after the error toast as well, so a failed write
                            // is reported only by that toast.
                            dismiss()
                        })
            } ?: run {
                // No reading has arrived, so the dialog closes without sending anything.
                dismiss()
            }
        }
    }

    /**
     * Stores the reading for the OK handler, then sets the mode, thresholds and picker. It shows
     * the zone temperature and builds the list in this order: forcing output, timers label,
     * timers. Runs on the main thread because of observeOn.
     */
    private fun updateView(caTempRead: CATempRead) {
        this.caTempRead = caTempRead

        // A single flag enables or disables both mode buttons together.
        binding.coolingButton.isEnabled = caTempRead.isCanSwitchCooling
        binding.heatingButton.isEnabled = caTempRead.isCanSwitchCooling

        binding.coolingButton.isSelected = caTempRead.isCooling
        binding.heatingButton.isSelected = !caTempRead.isCooling

        binding.temp1Button.temperature = caTempRead.temperature1
        binding.temp2Button.temperature = caTempRead.temperature2

        binding.temperaturePicker.setTemperature(caTempRead.temperature1)

        val controller = IntegraApp.getControllerManager().controller!!
        val controlPanel = controller.controlPanel

        // Each bit index is compared with zone.number - 1, so index 0 matches zone 1. For example,
        // indices 0 and 2 select zones 1 and 3.
        val zoneNumbers = BitUtils.parseBits(caTempRead.inputs)

        binding.currentTemp.text = controlPanel.userZones
            .filter { zone: ZoneModel -> zoneNumbers.contains(zone.number - 1) }
            .let { zones ->
                val minMaxAsString = zones.getTemperatures().getMinMaxAsString()
                // When none of the selected zones gives a temperature, a placeholder is shown
                // instead of an empty label.
                if (minMaxAsString.isEmpty()) "--.-℃" else minMaxAsString
            }

        val elements: MutableList<ControlPanelElement> = ArrayList()

        // A value of 0 means no output forces threshold 1. Otherwise the output is looked up,
        // stored with its controllability flag for getImage1 and onImage1Clicked, and added first
        // to the list.
        caTempRead.temp1OutputNumber.toInt()
            .takeIf { it != 0 }
            ?.let { controlPanel.outputs.getByNumber(it) }?.let {
                outputForcingT1 = it
                outputForcingT1ControllableByUser = it.isControllableByUser(controlPanel)
                elements.add(it)
            }

        // Timer bit indices are mapped through getByIndex. The list is always stored, even when
        // empty, because updateActiveThreshold reads this lateinit field. The label is added only
        // when at least one timer exists.
        BitUtils.parseBits(caTempRead.temp2Timers)
            .map { idx: Int -> controlPanel.timers.getByIndex(idx) }
            .toList()
            .let {
                timersSwitchingToT2 = it
                timersSwitchingToT2
            }
            .takeIf { it.isNotEmpty() }
            ?.let {
                val labelElement = LabelElement(requireContext(), R.string.timers)
                elements.add(labelElement)

            }
        // The timers follow the label, so the header sits directly above them.
        elements.addAll(timersSwitchingToT2)

        // Must run after timersSwitchingToT2 has been assigned above; before that the lateinit
        // read would throw.
        updateActiveThreshold()

        // The list and its scroll view are set up only when there is something to show.
        if (elements.isNotEmpty()) {
            val callbacks: AdapterCallbacks<ControlPanelElement> = object : AdapterCallbacks<ControlPanelElement> {
                override fun updateMenu() {}
                override fun onItemUnselected(item: ControlPanelElement) {}
                override fun onItemSelected(item: ControlPanelElement) {}
                override fun onItemClicked(item: ControlPanelElement) {
                    // A click opens the timer editor only for an enabled timer and only when the
                    // user has the right to edit timers and thermostats. Clicks on other rows do
                    // nothing.
                    if (item is TimerModel && item.isEnabled && IntegraUtils.userCanEditTimersAndThermostats()) {
                        TimerDialogFragment.newInstance(item.number, item.name)
                            .show(childFragmentManager, FRAGMENT_TAG_TIMER_DIALOG)
                    }
                }

            }

            adapter = object : ControlPanelElementRecyclerAdapter<ControlPanelElement>(callbacks, elements) {
                override fun canSelect(item: ControlPanelElement): Boolean {
                    // Selection is turned off, so rows react only to clicks and image clicks.
                    return false
                }

                override fun getBackgroundColor(item: ControlPanelElement): Int {
                    return when (item) {
                        is OutputModel -> R.color.colorPrimary
                        else -> R.color.detailsBackground
                    }
                }

                @ColorRes
                override fun getTextColor(item: ControlPanelElement): Int {
                    return when (item) {
                        is LabelElement -> R.color.colorAccent
                        else -> super.getTextColor(item)
                    }
                }

                override fun getLeftImage(item: ControlPanelElement): Int {
                    return when (item) {
                        is OutputModel -> R.drawable.thermometer_moon_multicolor
                        else -> super.getLeftImage(item)
                    }
                }

                override fun getImage1(item: ControlPanelElement): Int {
                    return when (item) {
                        is OutputModel -> {
                            // Reading isOn can throw NoDataException. In that case 0 is returned
                            // instead of a drawable.
                            try {
                                when {
                                    outputForcingT1ControllableByUser -> {
                                        if (item.isOn) R.drawable.switch_on_multicolor_2 else R.drawable.switch_off_multicolor_2
                                    }
                                    else -> {
                                        if (item.isOn) R.drawable.on_circle_fill_multicolor else R.drawable.off_circle_multicolor
                                    }

                                }
                            } catch (e: ControlPanel.NoDataException) {
                                0
                            }
                        }
                        is TimerModel -> {
                            if (item.isOn) R.drawable.on_circle_fill_multicolor else R.drawable.off_circle_multicolor
                        }
                        else -> {
                            0
                        }
                    }
                }

                @SuppressLint("CheckResult")
                override fun onImage1Clicked(
                    viewHolder: ViewHoldersList.Element,
                    item: ControlPanelElement
                ) {
                    // Only the output that forces threshold 1 can be switched here, and only when
                    // the user may control it. Taps on timer and label images are ignored.
                    if (item is OutputModel && outputForcingT1ControllableByUser) {
                        IntegraUtils.requireController.getCommandHelper()
                            .switchOutput(item.number)
                            .doOnSubscribe { showProgressView() }
                            .doFinally { hideProgressView() }
                            .observeOn(AndroidSchedulers.mainThread()) // the error path shows a toast
                            .subscribe(
                                {
                                    // After one second on the main thread, the rows and the
                                    // threshold highlight are refreshed so that the new output
                                    // state shows. The _binding check skips the highlight once the
                                    // view is gone.
                                    Completable.timer(
                                        1, TimeUnit.SECONDS,
                                        AndroidSchedulers.mainThread()
                                    )
                                        .subscribe {
                                            adapter?.notifyDataSetChanged()
                                            if (_binding != null) updateActiveThreshold()
                                        }
                                    AnalyticsUtils.logEvent(
                                        "mn_outputs_switch",
                                        null
                                    )
                                },
                                { error: Throwable ->
                                    if (error is UndoneException) {
                                        Toast.makeText(
                                            context,
                                            R.string.Komendy_KomendaNiedostepnaWTrybieMenu,
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    }
                                })
                    }
                }

            }

            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            binding.recyclerView.adapter = adapter
            binding.scrollView.visibility = View.VISIBLE
        }
    }

    @JvmField
    internal var adapter: ControlPanelElementRecyclerAdapter<ControlPanelElement>? = null
    private var outputForcingT1: OutputModel? = null

    @JvmField
    internal var outputForcingT1ControllableByUser = false
    private lateinit var timersSwitchingToT2: List<TimerModel>

    /**
     * Highlights threshold 2 only when some listed timer is on and the forcing output is not on;
     * otherwise threshold 1 is highlighted. For example, a timer that is on together with a
     * forcing output that is on gives threshold 1. Requires a view and an assigned timer list.
     */
    internal fun updateActiveThreshold() {
        // A missing forcing output counts as not forcing.
        val forcingT1 = outputForcingT1?.isOnOrFalse() ?: false
        val threshold2Active = timersSwitchingToT2.any { obj -> obj.isOn }
        if (threshold2Active && !forcingT1) {
            binding.temp1Button.isActivated = false
            binding.temp2Button.isActivated = true
        } else {
            binding.temp1Button.isActivated = true
            binding.temp2Button.isActivated = false
        }
    }

    /**
     * doFinally sits upstream of observeOn, so it can run off the main thread. Both progress calls
     * therefore go through runOnUiThread.
     */
    internal fun showProgressView() {
        Utils.runOnUiThread { binding.progressLayout.startIndeterminate('\u0200') }
    }

    internal fun hideProgressView() {
        // doFinally runs after the OK path's dismiss(), so the view may be gone by then.
        Utils.runOnUiThread { _binding?.progressLayout?.stop('\u0200') }
    }

    /**
     * A header row with number 0 in the element list. Its name is the string resource in upper
     * case, and its type text is empty.
     */
    internal class LabelElement(
        val context: Context,
        @StringRes val labelName: Int
    ) :
        ControlPanelElement(0, "LBL_Object_numer") {

        override fun getName(): String =
            context.resources.getString(labelName).uppercase(Locale.ROOT)

        override fun getTypeAsString(): String = ""

    }

    companion object {

        private const val PROP_OUTPUT_NUMBER = "output_number"
        private const val FRAGMENT_TAG_TIMER_DIALOG = "TimerDialogFragment"

        /**
         * Builds the dialog without a title and puts the output number into the arguments that
         * onCreate requires.
         */
        @JvmStatic
        fun newInstance(outputNumber: Int): ThermostatPickerDialogFragment {
            val fragment = ThermostatPickerDialogFragment()
            fragment.setStyle(STYLE_NO_TITLE, 0)
            val args = Bundle()
            args.putInt(PROP_OUTPUT_NUMBER, outputNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
