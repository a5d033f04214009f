/*
 * RecyclerView holder whose item root is a single view of type V, returned typed so callers need
 * no cast.
 */
package pl.bralelix.onvifcamera.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SingleViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private V view;

    public SingleViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}
