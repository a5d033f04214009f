/*
 * Renders a flat list of elements in a RecyclerView, keeping the full data set, a filtered copy
 * that drives the rows, and a click-driven selection. updateDataSet and setFilterString both
 * funnel into filterDataSet, which rebuilds the visible list and refreshes every row. When nothing
 * matches and canShowNoDataItem is set, getItemViewType and getItemCount switch to a single info
 * row. Binding asks overridable getters for each row's text, colours, images, switch state and
 * power, so subclasses change the look by overriding them. Selection changes are reported through
 * adapterCallbacks, and a positive maxSelected evicts the oldest choice.
 */
package pl.bralelix.android.mobilekpd2.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.annotation.ColorRes
import androidx.core.util.Predicate
import androidx.recyclerview.widget.RecyclerView

import pl.bralelix.android.mobilekpd2.Filterable
import pl.bralelix.android.mobilekpd2.R
import pl.bralelix.android.mobilekpd2.ViewHoldersList
import pl.bralelix.android.mobilekpd2.databinding.ListItemElementBinding
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks

abstract class ElementRecyclerAdapter<E : Any>(private val adapterCallbacks: AdapterCallbacks<E>, elements: List<E>, private val elementType: ElementType =ElementType.NORMAL): RecyclerView.Adapter<ViewHoldersList.GlobalViewHolder>(), SelectableListAdapter<E>, Filterable {
    /**
     * When true, an empty filtered list shows one info row instead of none; the setter does not
     * notify RecyclerView, so it shows on the next refresh.
     */
    private var canShowNoDataItem: Boolean = false
    private val dataSet = ArrayList<E>(elements)
    /**
     * Starts as a full copy of elements and holds exactly the rows shown; positions passed to
     * getItem index this list, not dataSet.
     */
    private val filteredDataSet = ArrayList<E>(elements)
    /**
     * Kept in selection order, so index 0 is the oldest choice and the first one evicted by
     * maxSelected.
     */
    private val selected = ArrayList<E>()
    /**
     * Selection limit; only values above zero enforce it, so the default -1, or 0, leaves
     * selection unlimited.
     */
    private var maxSelected: Int = -1
    private var filterable = true
    private var filterString: String = ""

    /**
     * Replaces the elements and the filter together, then filters once, which redraws all rows.
     */
    fun updateDataSet(filterString: String, elements: List<E>) {
        this.filterString = filterString
        this.dataSet.clear()
        this.dataSet.addAll(elements)
        filterDataSet()
    }

    fun setMaxSelected(maxSelected: Int) {
        this.maxSelected = maxSelected
    }

    override fun setFilterString(filterString: String) {
        this.filterString = filterString
        filterDataSet()
    }

    /**
     * Only stores the flag; the visible rows change on the next filterDataSet call, made by
     * setFilterString or updateDataSet.
     */
    fun setFilterable(filterable: Boolean) {
        this.filterable = filterable
    }

    /**
     * With filterable false every element passes whatever the filter, so filter "x" on [a, b]
     * still shows both. notifyDataSetChanged then redraws all rows, since positions may have
     * shifted.
     */
    private fun filterDataSet() {
        filteredDataSet.clear()
        dataSet
            .filter { !filterable || matches(it, filterString) }
            .forEach { filteredDataSet.add(it) }
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list, so the caller sees later selection changes.
     */
    override fun getSelected(): List<E> = selected

    override fun unselectAll() {
        // Removing through the iterator takes each item out of the list before its callback fires,
        // without editing the list behind the iterator's back.
        val iterator = selected.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            iterator.remove()
            adapterCallbacks.onItemUnselected(item)
        }
        notifyDataSetChanged()
        updateMenu()
    }

    private fun isSelected(item: E) = selected.contains(item)

    /**
     * Replaces the current selection with all items of the data set matching 'predicate'.
     * @param predicate selection predicate
     */
    fun setSelected(predicate: Predicate<E>) {
        // Tests the whole data set, including items hidden by the current filter; no callbacks or
        // redraw happen here.
        selected.clear()
        selected.addAll(dataSet.filter { predicate.test(it) })
    }

    protected fun getItem(position: Int) = filteredDataSet[position]

    /**
     * Toggles the item only when canSelect allows, but reports the click to adapterCallbacks in
     * either case.
     */
    protected open fun onItemClicked(holder: ViewHoldersList.Element, item: E) {
        if (canSelect(item)) {
            if (isSelected(item)) {
                selected.remove(item)
                adapterCallbacks.onItemUnselected(item)
            } else {
                selected.add(item)
                adapterCallbacks.onItemSelected(item)

                // With maxSelected 2 and selection [a, b], clicking c gives [a, b, c]; size 3
                // exceeds 2, so a is removed, leaving [b, c], and a is reported unselected.
                if (maxSelected > 0) {
                    if (selected.size > maxSelected) {
                        val itemToRemove = selected[0]
                        selected.removeAt(0)
                        adapterCallbacks.onItemUnselected(itemToRemove)
                        // Redraws the evicted item's row so its selected state clears.
                        notifyItemChanged(filteredDataSet.indexOf(itemToRemove))
                    }
                }
            }

            // Updates the clicked row directly instead of rebinding it.
            holder.setSelected(isSelected(item))
        }
        adapterCallbacks.onItemClicked(item)
    }

    override fun onBindViewHolder(holder: ViewHoldersList.GlobalViewHolder, position: Int) {
        // Info rows are bound only while canShowNoDataItem is set; the default
        // onBindNoDataViewHolder does nothing.
        when {
            holder is ViewHoldersList.Element -> onBindElementViewHolder(holder, position)
            holder is ViewHoldersList.Info && canShowNoDataItem -> onBindNoDataViewHolder(holder)
        }
    }

    protected open fun onBindNoDataViewHolder(holder: ViewHoldersList.Info) = Unit

    /**
     * Each visual property comes from its own overridable getter, so a subclass can change one
     * aspect of a row without touching this binding code.
     */
    protected open fun onBindElementViewHolder(holder: ViewHoldersList.Element, position: Int) {
        val item  = getItem(position)

        holder.setSelectable(canSelect(item))
        holder.setSelected(isSelected(item))

        holder.setBackgroundColor(getBackgroundColor(item))

        holder.setText(getText(item))
        holder.setTextColor(getTextColor(item))

        holder.setLeftImage(getLeftImage(item), getLeftImageColor(item))

        holder.setImage1(getImage1(item))
        holder.setImage1OnClickListener { onImage1Clicked(holder, item) }

        holder.setDetails(getDetails(item))
        holder.setRightDetails(getRightDetails(item))

        holder.setRightText(getRightText(item))
        holder.setRightTextColor(getRightTextColor(item))

        holder.setSwitchButtonVisible(getSwitchButtonVisible(item))
        holder.setSwitchButtonEnabled(getSwitchButtonEnabled(item))
        holder.setSwitchButtonChecked(getSwitchButtonChecked(item))
        holder.setSwitchButtonOnClickListener { onSwitchButtonClicked(holder, item) }

        holder.setPower(getPower(item))

        // Listeners capture this item and are set again on every bind, because holders are reused
        // for other positions.
        holder.itemView.setOnClickListener{ onItemClicked(holder, item) }

        // Switch rows also route taps on their switch through onItemClicked, so toggling it
        // changes the selection as well.
        if (holder is ViewHoldersList.ElementSwitch) {
            holder.switchButton.setOnClickListener { onItemClicked(holder, item) }
        }
    }

    protected abstract fun matches(item: E, filter: String): Boolean
    protected abstract fun getText(item: E): String

    @ColorRes
    protected open fun getTextColor(item: E) = R.color.colorPrimaryText

    protected open fun getLeftImage(item: E) = 0
    @ColorRes
    protected open fun getLeftImageColor(item: E) = R.color.colorPrimaryText

    protected open fun getImage1(item: E) = 0
    protected open fun onImage1Clicked(holder: ViewHoldersList.Element, item: E) = Unit

    protected open fun getDetails(item: E): String = ""
    protected open fun getRightDetails(item: E): String = ""
    protected open fun getRightText(item: E): String = ""
    protected open fun getRightTextColor(item: E) = R.color.textColorDetails

    protected open fun getSwitchButtonVisible(item: E) = false
    protected open fun getSwitchButtonEnabled(item: E) = true
    protected open fun getSwitchButtonChecked(item: E) = false
    protected open fun onSwitchButtonClicked(holder: ViewHoldersList.Element, item: E) = Unit

    protected open fun getPower(item: E) = -1f

    protected open fun canSelect(item: E) = true

    @ColorRes
    protected open fun getBackgroundColor(item: E) = R.color.colorPrimary

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHoldersList.GlobalViewHolder {
        // viewType is an ordinal from getItemViewType; NO_DATA, ordinal 0, falls to the else
        // branch and inflates the info layout.
        val type = ElementType.entries[viewType]
        return when (type) {
            ElementType.NORMAL -> ViewHoldersList.Element(getListItemElementBinding(parent))
            ElementType.CHECKBOX -> ViewHoldersList.ElementCheckbox(getListItemElementBinding(parent))
            ElementType.SWITCH -> ViewHoldersList.ElementSwitch(getListItemElementBinding(parent))
            else -> ViewHoldersList.Info(LayoutInflater.from(parent.context).inflate(R.layout.list_item_info, parent, false))
        }
    }

    private fun getListItemElementBinding(group: ViewGroup) : ListItemElementBinding {
        return ListItemElementBinding.inflate(LayoutInflater.from(group.context), group, false)
    }

    /**
     * Every row shares one type: elementType while any item matches, otherwise NO_DATA for the
     * lone info row.
     */
    override fun getItemViewType(position: Int) =
        if (filteredDataSet.isNotEmpty()) elementType.ordinal else ElementType.NO_DATA.ordinal

    /**
     * With no matches, canShowNoDataItem true gives 1 row, the info row, and false gives 0 rows.
     */
    override fun getItemCount() = when {
        filteredDataSet.isNotEmpty() -> filteredDataSet.size
        canShowNoDataItem -> 1
        else -> 0
    }

    /**
     * Declaration order matters: onCreateViewHolder maps view types back by index into entries, so
     * reordering would change which holder each type builds.
     */
    enum class ElementType {
        NO_DATA,
        NORMAL,
        CHECKBOX,
        SWITCH
    }

    protected fun updateMenu() {
        adapterCallbacks.updateMenu()
    }

    fun setCanShowNoDataItem(canShowNoDataItem: Boolean) {
        this.canShowNoDataItem = canShowNoDataItem
    }
}
