package pl.bralelix.android.mobilekpd2.fragments

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * Single-choice list of items. The item whose id equals the selected value starts checked; a tap
 * reports the item and its position to the parent fragment, or else the activity, when it is an
 * [OnItemSelectedListener], and closes the dialog.
 */
class ItemPickerDialogFragment : AppCompatDialogFragment() {

    data class Item(val label: String, val id: Int) : Serializable

    interface OnItemSelectedListener {
        fun onItemSelected(fragment: ItemPickerDialogFragment, item: Item, position: Int)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val items = args.getSerializable(ARG_ITEMS) as ArrayList<Item>
        val checked = items.indexOfFirst { it.id == args.getInt(ARG_SELECTED_VALUE) }
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setSingleChoiceItems(items.map { it.label }.toTypedArray(), checked) { dialog, which ->
                val listener = (parentFragment as? OnItemSelectedListener) ?: (activity as? OnItemSelectedListener)
                listener?.onItemSelected(this, items[which], which)
                dialog.dismiss()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_ITEMS = "items"
        private const val ARG_SELECTED_VALUE = "selectedValue"

        @JvmStatic
        fun newInstance(title: String, items: List<Item>, selectedValue: Int) = ItemPickerDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putSerializable(ARG_ITEMS, ArrayList(items))
                putInt(ARG_SELECTED_VALUE, selectedValue)
            }
        }
    }
}
