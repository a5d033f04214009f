/*
 * Keeps the items in one list that the adapter owns. RecyclerView sizes the list with
 * getItemCount, builds each row from the subclass's onCreateItemView, and fills it by calling the
 * view's bind with the item at its position. Every mutator changes the list first and then
 * notifies the adapter.
 */
package pl.bralelix.onvifcamera.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of items, each shown by one view that binds itself to its item.
 */
public abstract class BaseRecyclerViewAdapter<T, V extends View & Bindable<T>> extends RecyclerView.Adapter<SingleViewHolder<V>> {

    /**
     * The list is only ever changed in place, so getItems returns the live list, and an edit made
     * through it needs a notify call before the rows show it.
     */
    private final List<T> items = new ArrayList<>();

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SingleViewHolder<V> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleViewHolder<>(onCreateItemView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(SingleViewHolder<V> holder, int position) {
        holder.getView().bind(items.get(position));
    }

    public void setList(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        // Only the new last row is announced. For example, with 3 items the add makes getItemCount
        // 4, so position 3 is inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void addAll(Collection<T> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    protected abstract V onCreateItemView(ViewGroup parent, int viewType);
}
