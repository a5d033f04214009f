/*
 * Exposes the single MacrosGroupView of R.layout.fragment_macros_group, along with static
 * factories that return a binding for that layout. Each inflate and bind overload forwards to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout id. The library returns
 * a concrete subclass that sets macrosGroup through the protected constructor.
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

/**
 * Binding for R.layout.fragment_macros_group: one MacrosGroupView.
 */
public abstract class FragmentMacrosGroupBinding extends ViewDataBinding {
  @NonNull
  public final pl.bralelix.android.mobilekpd2.macros.MacrosGroupView macrosGroup;

  /**
   * Passes the root and _localFieldCount to ViewDataBinding, which sizes its tracking of
   * observable fields with that count. macrosGroup must already be the view found in the inflated
   * tree.
   */
  protected FragmentMacrosGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      pl.bralelix.android.mobilekpd2.macros.MacrosGroupView macrosGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.macrosGroup = macrosGroup;
  }

  @NonNull
  public static FragmentMacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters; when it is true, the tree
    // is also added to root.
    return ViewDataBinding.<FragmentMacrosGroupBinding>inflateInternal(inflater, R.layout.fragment_macros_group, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMacrosGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root is not attached and keeps no parent layout parameters.
    return ViewDataBinding.<FragmentMacrosGroupBinding>inflateInternal(inflater, R.layout.fragment_macros_group, null, false, component);
  }

  public static FragmentMacrosGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMacrosGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentMacrosGroupBinding)bind(component, view, R.layout.fragment_macros_group);
  }

}
