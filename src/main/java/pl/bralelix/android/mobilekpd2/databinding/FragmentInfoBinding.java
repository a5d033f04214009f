/*
 * Holds typed references to the list and the log-in/log-out button of R.layout.fragment_info, and
 * offers static factories that produce a binding for that layout. Each inflate and bind overload
 * passes that layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The library
 * hands back a subclass such as FragmentInfoBindingImpl, whose constructor fills the final fields.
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
 * Binding for R.layout.fragment_info: the info list and the log-in/log-out button.
 */
public abstract class FragmentInfoBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton buttonLogInOut;

  @NonNull
  public final android.widget.ListView listView;

  /**
   * Only subclasses call this, after the views have been found. ViewDataBinding uses
   * _localFieldCount to size its tracking of observable fields.
   */
  protected FragmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton buttonLogInOut,
      android.widget.ListView listView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogInOut = buttonLogInOut;
    this.listView = listView;
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, root only lends its
    // layout parameters.
    return ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the root view is attached nowhere and gets no parent layout
    // parameters.
    return ViewDataBinding.<FragmentInfoBinding>inflateInternal(inflater, R.layout.fragment_info, null, false, component);
  }

  public static FragmentInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from this layout, because the cast relies on
    // the library mapping that layout to this binding type.
    return (FragmentInfoBinding)bind(component, view, R.layout.fragment_info);
  }

}
