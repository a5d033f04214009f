/*
 * Shows one row per ElementGroup, each row hosting its own nested element adapter. Nested adapters
 * are cached in innerAdapters by group number, so rebinding a row reuses its adapter instead of
 * creating a new one. The filter string is stored here and pushed to every cached adapter.
 * notifyInnerAdaptersDataSetChanged reloads each cached adapter from dataSet. Subclasses supply
 * the nested adapter type through createInnerAdapter.
 */
package pl.bralelix.android.mobilekpd2.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import pl.bralelix.android.mobilekpd2.ElementGroupViewHolder
import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementsGroupBinding

abstract class ElementGroupAdapter<E : Any, EA : ElementRecyclerAdapter<E>>(private val dataSet: List<ElementGroup<E>>) : AdapterWithInnerAdapters<ElementGroupViewHolder>(), Filterable {
    private val innerAdapters = HashMap<Int, EA>()
    private var filterString: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElementGroupViewHolder {
        val binding = ListItemElementsGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ElementGroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ElementGroupViewHolder, position: Int) {
        val group = dataSet[position]

        holder.setText(getText(group))

        // Reuse path: the flag and the elements are refreshed with the current filter before the
        // adapter is attached, so a recycled row shows up-to-date contents.
        innerAdapters[group.number]?.let {
            it.setFilterable(group.filterable)
            it.updateDataSet(filterString, group.elements)
            holder.setInnerAdapter(it)
        } ?: run {
            val newAdapter = createInnerAdapter(group.number, group.elements)
            // The flag goes first, as setFilterable does not re-filter; then the filter stored on
            // this adapter is applied, so groups bound after a search start out filtered.
            newAdapter.setFilterable(group.filterable)
            newAdapter.setFilterString(filterString)
            holder.setInnerAdapter(newAdapter)
            innerAdapters[group.number] = newAdapter
        }
    }

    override fun getItemCount() = dataSet.size

    /**
     * Groups without an adapter yet are not touched here; they receive the stored filter when
     * first bound.
     */
    override fun setFilterString(filterString: String) {
        this.filterString = filterString
        innerAdapters.values.forEach { it.setFilterString(filterString) }
    }

    /**
     * Groups whose adapter has not been created are skipped; they load their elements when first
     * bound.
     */
    override fun notifyInnerAdaptersDataSetChanged() {
        dataSet.forEach { group ->
            innerAdapters[group.number]?.updateDataSet(filterString, group.elements)
        }
    }

    private fun getText(group: ElementGroup<E>) = group.name

    protected abstract fun createInnerAdapter(groupNumber: Int, elements: List<E>):EA
}
