/*
 * Holds one row of a grouped list: a heading label in the accent colour above a nested vertical
 * list whose adapter the caller supplies, so each group shows its own elements.
 */
package pl.bralelix.android.mobilekpd2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.bralelix.android.mobilekpd2.adapters.ElementRecyclerAdapter
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementsGroupBinding

class ElementGroupViewHolder(private val binding: ListItemElementsGroupBinding) :
        RecyclerView.ViewHolder(binding.root) {

    init {
        binding.labelName.setTextColor(
                binding.labelName.context.resources.getColor(R.color.colorAccent))

        binding.innerRecyclerView.layoutManager =
                LinearLayoutManager(binding.innerRecyclerView.context)

        // A fresh holder shows an empty label until setText is called.
        setText("")
    }

    fun setText(text: String) {
        // Strips spaces and control characters at both ends; for example, "  Zone 1\n" is shown as
        // "Zone 1".
        binding.labelName.text = text.trim { it <= ' ' }
    }

    /**
     * Passing null detaches the nested list's adapter.
     */
    fun setInnerAdapter(adapter: ElementRecyclerAdapter<*>?) {
        binding.innerRecyclerView.adapter = adapter
    }
}
