/*
 * Keeps a mutable item list and binds each item to a view that implements Bindable, while
 * subclasses create the views. Only changes made through setList, add, addAll or clear notify
 * RecyclerView; editing items directly does not.
 */
package pl.bralelix.android.mobilekpd2.recyclerview

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class BaseRecyclerViewAdapter<T, V> : RecyclerView.Adapter<SingleViewHolder<V>>() where V : View, V : Bindable<T> {

    val items: MutableList<T> = ArrayList()

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleViewHolder<V> {
        val view = onCreateItemView(parent, viewType)
        return SingleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SingleViewHolder<V>, position: Int) {
        val item = items[position]
        holder.view.bind(item)
    }

    fun setList(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun add(item: T) {
        items.add(item)
        // itemCount already includes the new item, so itemCount - 1 is its index; adding to 3
        // items notifies position 3.
        notifyItemInserted(itemCount - 1)
    }

    fun addAll(collection: Collection<T>) {
        items.addAll(collection)
        notifyDataSetChanged()
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    protected abstract fun onCreateItemView(parent: ViewGroup, viewType: Int): V
}
