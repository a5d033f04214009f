/*
 * Gives typed access to ten views of R.layout.list_item_element: a background ConstraintLayout,
 * four TextViews, indicator and separator views, a PowerBar, a SwitchCompat and the root
 * LinearLayout named mainLayout. All ten are final and set once by the protected constructor. The
 * inflate overloads create the layout with ViewDataBinding.inflateInternal, and the bind overloads
 * attach to an existing view. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent().
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.PowerBar;

public abstract class ListItemElementBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout bgLayout;
    @NonNull
    public final TextView image1;
    @NonNull
    public final View indicator;
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView labelDetails;
    @NonNull
    public final TextView labelRightDetails;
    @NonNull
    public final LinearLayout mainLayout;
    @NonNull
    public final PowerBar powerBar;
    @NonNull
    public final View separatorLine;
    @NonNull
    public final SwitchCompat switchButton;

    /**
     * Arguments are ordered alphabetically by field name, not by layout position. indicator and
     * separatorLine are both plain View and four arguments are TextView, so a subclass that swaps
     * them still compiles.
     */
    protected ListItemElementBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        ConstraintLayout bgLayout,
        TextView image1,
        View indicator,
        TextView label,
        TextView labelDetails,
        TextView labelRightDetails,
        LinearLayout mainLayout,
        PowerBar powerBar,
        View separatorLine,
        SwitchCompat switchButton
    ) {
        // The root is handed to the superclass, and mainLayout is also stored below as a field.
        super(_bindingComponent, _root, _localFieldCount);
        this.bgLayout = bgLayout;
        this.image1 = image1;
        this.indicator = indicator;
        this.label = label;
        this.labelDetails = labelDetails;
        this.labelRightDetails = labelRightDetails;
        this.mainLayout = mainLayout;
        this.powerBar = powerBar;
        this.separatorLine = separatorLine;
        this.switchButton = switchButton;
    }

    @NonNull
    public static ListItemElementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemElementBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The result is cast to this class, which throws ClassCastException if the layout maps to
        // another binding type.
        return (ListItemElementBinding)ViewDataBinding.<ListItemElementBinding>inflateInternal(inflater, R.layout.list_item_element, root, attachToRoot, component);
    }
    @NonNull
    public static ListItemElementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static ListItemElementBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false mean the views come back unattached and without parent layout
        // params.
        return (ListItemElementBinding)ViewDataBinding.<ListItemElementBinding>inflateInternal(inflater, R.layout.list_item_element, null, false, component);
    }
    public static ListItemElementBinding bind(@NonNull View view) {
        // Binds an existing view with the default component instead of inflating.
        return ListItemElementBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ListItemElementBinding bind(@NonNull View view, @Nullable Object component) {
        return (ListItemElementBinding)ViewDataBinding.<ListItemElementBinding>bind(component, view, R.layout.list_item_element);
    }
}
