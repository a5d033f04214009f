/*
 * Holds typed references to the two views of R.layout.list_item_elements_group, a nested
 * RecyclerView and a TextView, both assigned once by the protected constructor. The inflate
 * overloads build the layout through ViewDataBinding.inflateInternal, and the bind overloads
 * attach to an existing view. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). Each result is cast to this class, so the layout must map
 * to a subclass of it.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.bralelix.android.mobilekpd2.R;

public abstract class ListItemElementsGroupBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView innerRecyclerView;
    @NonNull
    public final TextView labelName;

    /**
     * innerRecyclerView comes before labelName; the two have different types, so swapped arguments
     * fail to compile.
     */
    protected ListItemElementsGroupBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        RecyclerView innerRecyclerView,
        TextView labelName
    ) {
        // The superclass receives the root and field count before the view fields are set.
        super(_bindingComponent, _root, _localFieldCount);
        this.innerRecyclerView = innerRecyclerView;
        this.labelName = labelName;
    }

    @NonNull
    public static ListItemElementsGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The component parameter of the overload is @Nullable, so a default component of null is
        // accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemElementsGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // attachToRoot decides whether the views join the parent or only take its layout params.
        return (ListItemElementsGroupBinding)ViewDataBinding.<ListItemElementsGroupBinding>inflateInternal(inflater, R.layout.list_item_elements_group, root, attachToRoot, component);
    }
    @NonNull
    public static ListItemElementsGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemElementsGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the views are returned unattached.
        return (ListItemElementsGroupBinding)ViewDataBinding.<ListItemElementsGroupBinding>inflateInternal(inflater, R.layout.list_item_elements_group, null, false, component);
    }
    public static ListItemElementsGroupBinding bind(@NonNull View view) {
        // Wraps an already inflated view instead of inflating a new one.
        return ListItemElementsGroupBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ListItemElementsGroupBinding bind(@NonNull View view, @Nullable Object component) {
        // Uses R.layout.list_item_elements_group as the layout id for the view and casts the
        // result to this class.
        return (ListItemElementsGroupBinding)ViewDataBinding.<ListItemElementsGroupBinding>bind(component, view, R.layout.list_item_elements_group);
    }
}
