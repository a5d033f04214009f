/*
 * Shows a date picker dialog that opens on the date of a Calendar passed through newInstance. The
 * chosen date is forwarded to the listener given to setListener. The Calendar travels in the
 * arguments bundle and is read back in onCreate, before onCreateDialog uses it.
 */
package pl.bralelix.android.mobilekpd2.timers

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import pl.bralelix.android.mobilekpd2.R

class DatePickerFragment : DialogFragment(), OnDateSetListener {
    private lateinit var calendar: Calendar
    private var listener: OnDateSetListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires creation through newInstance; without the argument the cast throws.
        calendar = arguments?.getSerializable(ARG_CALENDAR) as Calendar
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based like DatePickerDialog's month, so it passes unchanged;
        // March is 2.
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(requireContext(), this, year, month, day)
        // The dialog buttons exist only once it is shown, so tinting waits for the show listener.
        dialog.setOnShowListener {
            val color = ContextCompat.getColor(requireContext(), R.color.colorAccent)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        }
        return dialog
    }

    fun setListener(listener: OnDateSetListener) {
        this.listener = listener
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, day: Int) {
        // The month stays zero-based; with no listener set, the pick is dropped.
        listener?.onDateSet(view, year, month, day)
    }

    companion object {
        private const val ARG_CALENDAR = "calendar"
        fun newInstance(calendar: Calendar): DatePickerFragment {
            val fragment = DatePickerFragment()
            val args = Bundle()
            args.putSerializable(ARG_CALENDAR, calendar)
            fragment.arguments = args
            return fragment
        }
    }
}
