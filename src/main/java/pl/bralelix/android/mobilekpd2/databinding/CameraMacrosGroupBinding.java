/*
 * Gives typed access to the camera_macros_group layout's root ConstraintLayout, its RecyclerView
 * grid and its name TextView, and supplies static factories that inflate that layout or bind an
 * existing view of it. Each overload lacking a component argument substitutes DataBindingUtil's
 * default component and forwards to the overload that takes one. Those overloads call the
 * ViewDataBinding helpers with R.layout.camera_macros_group.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.bralelix.android.mobilekpd2.R;

public abstract class CameraMacrosGroupBinding extends ViewDataBinding {

  /**
   * Holds the view from binding slot 0, the layout's root element.
   */
  @NonNull
  public final ConstraintLayout fragmentMacrosGroup;

  @NonNull
  public final RecyclerView gridMacrosGroup;

  @NonNull
  public final TextView nameMacrosGroup;

  /**
   * Stores the views found by the subclass; the local field count sizes the superclass's
   * observable-field tracking.
   */
  protected CameraMacrosGroupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout fragmentMacrosGroup, RecyclerView gridMacrosGroup, TextView nameMacrosGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentMacrosGroup = fragmentMacrosGroup;
    this.gridMacrosGroup = gridMacrosGroup;
    this.nameMacrosGroup = nameMacrosGroup;
  }

  @NonNull
  public static CameraMacrosGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CameraMacrosGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root, yet the returned binding still
    // wraps the layout's own root view.
    return ViewDataBinding.<CameraMacrosGroupBinding>inflateInternal(inflater, R.layout.camera_macros_group, root, attachToRoot, component);
  }

  @NonNull
  public static CameraMacrosGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CameraMacrosGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CameraMacrosGroupBinding>inflateInternal(inflater, R.layout.camera_macros_group, null, false, component);
  }

  public static CameraMacrosGroupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraMacrosGroupBinding bind(@NonNull View view, @Nullable Object component) {
    return (CameraMacrosGroupBinding)bind(component, view, R.layout.camera_macros_group);
  }
}
