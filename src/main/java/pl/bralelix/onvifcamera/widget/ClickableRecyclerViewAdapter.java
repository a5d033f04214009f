/*
 * Adds one click listener per row to the base adapter's binding. A click reports the row's item,
 * its view and its position to the listener that is set at that moment, if there is one.
 */
package pl.bralelix.onvifcamera.widget;

import android.view.View;

/**
 * Adapter whose rows report clicks with their item and position.
 */
public abstract class ClickableRecyclerViewAdapter<T, V extends View & Bindable<T>> extends BaseRecyclerViewAdapter<T, V> {

    private OnItemClickListener<T> onItemClickListener;

    @Override
    public void onBindViewHolder(SingleViewHolder<V> holder, int position) {
        super.onBindViewHolder(holder, position);
        // The position is read when the click happens, not when the row is bound, because rows may
        // move after binding. A detached holder gives a negative position, so the click is
        // skipped.
        holder.getView().setOnClickListener(view -> {
            int current = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && current >= 0 && !getItems().isEmpty()) {
                onItemClickListener.onItemClick(getItems().get(current), view, current);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, View view, int position);
    }
}
