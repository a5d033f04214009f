/*
 * Typed handle for the R.layout.keys keypad: sixteen final ButtonEx references, for ten digits
 * plus star, hash and the up, down, left and right keys, set once by the protected constructor
 * that a subclass calls after locating the views. The inflate overloads create the layout through
 * ViewDataBinding.inflateInternal, while the bind overloads wrap a view that was already inflated.
 * Each overload without a component argument forwards to its component overload with
 * DataBindingUtil.getDefaultComponent().
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ButtonEx;

public abstract class KeysBinding extends ViewDataBinding {
    @NonNull
    public final ButtonEx keypadKey0;
    @NonNull
    public final ButtonEx keypadKey1;
    @NonNull
    public final ButtonEx keypadKey2;
    @NonNull
    public final ButtonEx keypadKey3;
    @NonNull
    public final ButtonEx keypadKey4;
    @NonNull
    public final ButtonEx keypadKey5;
    @NonNull
    public final ButtonEx keypadKey6;
    @NonNull
    public final ButtonEx keypadKey7;
    @NonNull
    public final ButtonEx keypadKey8;
    @NonNull
    public final ButtonEx keypadKey9;
    @NonNull
    public final ButtonEx keypadKeyDown;
    @NonNull
    public final ButtonEx keypadKeyHash;
    @NonNull
    public final ButtonEx keypadKeyLeft;
    @NonNull
    public final ButtonEx keypadKeyRight;
    @NonNull
    public final ButtonEx keypadKeyStar;
    @NonNull
    public final ButtonEx keypadKeyUp;

    /**
     * Parameter order is the contract with the subclass: key0 to key9, then Down, Hash, Left,
     * Right, Star, Up. All sixteen share the ButtonEx type, so a swapped argument still compiles
     * and silently binds the wrong button.
     */
    protected KeysBinding(Object _bindingComponent, View _root,
        int _localFieldCount,
        ButtonEx keypadKey0,
        ButtonEx keypadKey1,
        ButtonEx keypadKey2,
        ButtonEx keypadKey3,
        ButtonEx keypadKey4,
        ButtonEx keypadKey5,
        ButtonEx keypadKey6,
        ButtonEx keypadKey7,
        ButtonEx keypadKey8,
        ButtonEx keypadKey9,
        ButtonEx keypadKeyDown,
        ButtonEx keypadKeyHash,
        ButtonEx keypadKeyLeft,
        ButtonEx keypadKeyRight,
        ButtonEx keypadKeyStar,
        ButtonEx keypadKeyUp
    ) {
        // The superclass receives the root and the observed-field count before any key field is
        // assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.keypadKey0 = keypadKey0;
        this.keypadKey1 = keypadKey1;
        this.keypadKey2 = keypadKey2;
        this.keypadKey3 = keypadKey3;
        this.keypadKey4 = keypadKey4;
        this.keypadKey5 = keypadKey5;
        this.keypadKey6 = keypadKey6;
        this.keypadKey7 = keypadKey7;
        this.keypadKey8 = keypadKey8;
        this.keypadKey9 = keypadKey9;
        this.keypadKeyDown = keypadKeyDown;
        this.keypadKeyHash = keypadKeyHash;
        this.keypadKeyLeft = keypadKeyLeft;
        this.keypadKeyRight = keypadKeyRight;
        this.keypadKeyStar = keypadKeyStar;
        this.keypadKeyUp = keypadKeyUp;
    }

    @NonNull
    public static KeysBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The component parameter of the overload is @Nullable, so a default component of null is
        // accepted.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static KeysBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot false the parent only supplies layout params. The result is cast to
        // KeysBinding, which throws ClassCastException if the library returns another binding type
        // for R.layout.keys.
        return (KeysBinding)ViewDataBinding.<KeysBinding>inflateInternal(inflater, R.layout.keys, root, attachToRoot, component);
    }
    @NonNull
    public static KeysBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static KeysBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the new views are not attached and get no parent
        // layout params.
        return (KeysBinding)ViewDataBinding.<KeysBinding>inflateInternal(inflater, R.layout.keys, null, false, component);
    }
    public static KeysBinding bind(@NonNull View view) {
        // Wraps an existing view instead of inflating, using the default component.
        return KeysBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static KeysBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id tells the library which binding to build for the view; the result is cast
        // to KeysBinding.
        return (KeysBinding)ViewDataBinding.<KeysBinding>bind(component, view, R.layout.keys);
    }
}
