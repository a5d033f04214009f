/*
 * Holds typed references to the two views of R.layout.list_item_disclosure, an ImageView and a
 * TextView, both set once by the protected constructor. The inflate overloads create the layout
 * through ViewDataBinding.inflateInternal, while the bind overloads wrap an existing view.
 * Overloads without a component argument supply DataBindingUtil.getDefaultComponent(), and each
 * result is cast to this class.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public abstract class ListItemDisclosureBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image2;
    @NonNull
    public final TextView label;

    /**
     * The ImageView comes before the TextView, and a subclass must pass them in that order.
     */
    protected ListItemDisclosureBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        ImageView image2,
        TextView label
    ) {
        // The superclass is set up with the root and field count before the two view fields are
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.image2 = image2;
        this.label = label;
    }

    @NonNull
    public static ListItemDisclosureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemDisclosureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the new views are added to the parent or only take its
        // layout params.
        return (ListItemDisclosureBinding)ViewDataBinding.<ListItemDisclosureBinding>inflateInternal(inflater, R.layout.list_item_disclosure, root, attachToRoot, component);
    }
    @NonNull
    public static ListItemDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemDisclosureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Uses a null parent and false, so the views are returned unattached.
        return (ListItemDisclosureBinding)ViewDataBinding.<ListItemDisclosureBinding>inflateInternal(inflater, R.layout.list_item_disclosure, null, false, component);
    }
    public static ListItemDisclosureBinding bind(@NonNull View view) {
        // Wraps an already inflated view, using the default component.
        return ListItemDisclosureBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ListItemDisclosureBinding bind(@NonNull View view, @Nullable Object component) {
        return (ListItemDisclosureBinding)ViewDataBinding.<ListItemDisclosureBinding>bind(component, view, R.layout.list_item_disclosure);
    }
}
