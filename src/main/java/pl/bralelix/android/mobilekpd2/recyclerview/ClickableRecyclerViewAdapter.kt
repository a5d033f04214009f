/*
 * Adds an optional item click listener to the base adapter, attached to each view every time the
 * view is bound.
 */
package pl.bralelix.android.mobilekpd2.recyclerview

import android.view.View

abstract class ClickableRecyclerViewAdapter<T, V> : BaseRecyclerViewAdapter<T, V>() where V : View, V : Bindable<T> {
    private var onItemClickListener: OnItemClickListener<T>? = null

    override fun onBindViewHolder(holder: SingleViewHolder<V>, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.view.setOnClickListener { view: View? ->
            if (onItemClickListener != null && holder.bindingAdapterPosition >= 0 && !items.isEmpty()) {
                onItemClickListener!!.onItemClick(
                    items[holder.bindingAdapterPosition],
                    view!!,
                    holder.bindingAdapterPosition
                )
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.onItemClickListener = listener
    }

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, view: View, position: Int)
    }
}
