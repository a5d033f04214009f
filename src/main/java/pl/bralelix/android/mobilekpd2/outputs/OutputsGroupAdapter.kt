/*
 * Shows a list of output groups, each row holding its own inner OutputsAdapter, created by the
 * subclass and cached by group number. Caching lets a rebound row reuse its adapter, so selection
 * survives scrolling while the data is refreshed. The current filter string is stored here and
 * pushed both to every cached inner adapter and to each new one before it is attached. Groups
 * sharing a number share one adapter.
 */
package pl.bralelix.android.mobilekpd2.outputs

import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import java.util.HashMap

import pl.bralelix.android.mobilekpd2.ElementGroupViewHolder
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.adapters.AdapterWithInnerAdapters
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementsGroupBinding

abstract class OutputsGroupAdapter(private val dataSet: List<OutputsGroup>) : AdapterWithInnerAdapters<ElementGroupViewHolder>(), Filterable {
    private val innerAdapters: HashMap<Int, OutputsAdapter> = HashMap<Int, OutputsAdapter>()
    private var filterString = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementGroupViewHolder {
        val binding = ListItemElementsGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ElementGroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ElementGroupViewHolder, position: Int) {
        val outputsGroup: OutputsGroup = this.dataSet.get(position)
        holder.setText(this.getText(outputsGroup))
        // A reused adapter gets the current filter and the group's latest element list.
        val outputsAdapter = innerAdapters[outputsGroup.groupNumber]
        if (outputsAdapter != null) {
            Log.v(TAG, "Updating adapter for $outputsGroup")
            outputsAdapter.updateDataSet(filterString, outputsGroup.selectableOutputs)
            holder.setInnerAdapter(outputsAdapter)
        } else {
            Log.v(TAG, "Creating adapter for $outputsGroup")
            val adapter = this.createInnerAdapter(outputsGroup.selectableOutputs)
            // The filter is set before attaching, so the first display is already filtered.
            adapter.setFilterString(filterString)
            holder.setInnerAdapter(adapter)
            innerAdapters.put(outputsGroup.groupNumber, adapter)
        }
    }

    override fun getItemCount(): Int {
        return this.dataSet.size
    }

    protected abstract fun createInnerAdapter(selectableOutputs: List<SelectableElement>): OutputsAdapter

    /**
     * Groups not yet bound have no adapter; they pick this filter up when their adapter is
     * created.
     */
    override fun setFilterString(filterString: String) {
        this.filterString = filterString
        for (outputsGroup in this.dataSet) {
            val adapter = innerAdapters[outputsGroup.groupNumber]
            if (adapter != null) {
                adapter.setFilterString(filterString)
            }
        }
    }

    /**
     * Only adapters that already exist need refreshing; the rest read fresh data when they are
     * first bound.
     */
    override fun notifyInnerAdaptersDataSetChanged() {
        for (outputsGroup in this.dataSet) {
            val adapter = innerAdapters[outputsGroup.groupNumber]
            if (adapter != null) {
                adapter.updateDataSet(filterString, outputsGroup.selectableOutputs)
            }
        }
    }

    private fun getText(outputsGroup: OutputsGroup): String {
        return outputsGroup.groupName
    }

    /**
     * Clears the selection in every cached adapter, including those of rows currently off screen.
     */
    fun unselectAllInInnerAdapters() {
        for (element in this.innerAdapters.values) {
            element.unselectAll()
        }
    }

    companion object {
        private const val TAG = "OutputsGroupAdapter"
    }
}
