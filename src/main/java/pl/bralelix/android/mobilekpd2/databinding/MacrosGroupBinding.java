/*
 * Gives typed access to the macros group layout's name text view and its RecyclerView grid, and
 * offers the static ways to get that binding: inflating the layout, or binding a view already
 * inflated from it. The overloads without a component pass DataBindingUtil's default component to
 * the ones that take it, and those hand the work to ViewDataBinding.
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
 * Binding for R.layout.macros_group: the group name over the grid of macros.
 */
public abstract class MacrosGroupBinding extends ViewDataBinding {
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView gridMacrosGroup;

  @NonNull
  public final android.widget.TextView nameMacrosGroup;

  /**
   * Only stores the two views; the subclass passes them in from the mapped view slots.
   */
  protected MacrosGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView gridMacrosGroup,
      android.widget.TextView nameMacrosGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridMacrosGroup = gridMacrosGroup;
    this.nameMacrosGroup = nameMacrosGroup;
  }

  @NonNull
  public static MacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller adds the view
    // itself.
    return ViewDataBinding.<MacrosGroupBinding>inflateInternal(inflater, R.layout.macros_group, root, attachToRoot, component);
  }

  @NonNull
  public static MacrosGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MacrosGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the layout's root layout parameters are not applied.
    return ViewDataBinding.<MacrosGroupBinding>inflateInternal(inflater, R.layout.macros_group, null, false, component);
  }

  public static MacrosGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MacrosGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (MacrosGroupBinding)bind(component, view, R.layout.macros_group);
  }

}
