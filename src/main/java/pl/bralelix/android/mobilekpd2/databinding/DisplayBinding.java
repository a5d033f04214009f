/*
 * Gives typed access to the display layout, which has two DisplayView widgets and a
 * ConstraintLayout. The static inflate and bind overloads fill in the default component from
 * DataBindingUtil and forward to ViewDataBinding with the display layout id. The concrete subclass
 * passes the three views to the protected constructor, which stores them unchanged.
 * DialogKeypadBinding exposes this binding for its included display.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.DisplayView;

public abstract class DisplayBinding extends ViewDataBinding {
  @NonNull
  public final DisplayView keypadDisplayM1;

  @NonNull
  public final DisplayView keypadDisplayM2;

  @NonNull
  public final ConstraintLayout linearLayout2;

  /**
   * _localFieldCount goes to the base class as the number of observed fields, and the views are
   * kept in final fields for callers to read.
   */
  protected DisplayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DisplayView keypadDisplayM1, DisplayView keypadDisplayM2, ConstraintLayout linearLayout2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keypadDisplayM1 = keypadDisplayM1;
    this.keypadDisplayM2 = keypadDisplayM2;
    this.linearLayout2 = linearLayout2;
  }

  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.display and returns the binding for it, attached to root
    // only when attachToRoot is true.
    return ViewDataBinding.<DisplayBinding>inflateInternal(inflater, R.layout.display, root, attachToRoot, component);
  }

  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DisplayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DisplayBinding>inflateInternal(inflater, R.layout.display, null, false, component);
  }

  public static DisplayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DisplayBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from the display layout.
    return (DisplayBinding)bind(component, view, R.layout.display);
  }
}
