/*
 * Holds the nested binding of the included filters card and the ConnectionStateView of
 * R.layout.fragment_notifications, and offers static factories that produce a binding for that
 * layout. The factories pass this layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The library returns a concrete subclass whose constructor sets both
 * fields; the first field is a binding object rather than a view.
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
 * Binding for R.layout.fragment_notifications: the included filters card and a ConnectionStateView.
 */
public abstract class FragmentNotificationsBinding extends ViewDataBinding {
  /**
   * This is a child binding, not a view: its own root and fields are reached through it, and the
   * subclass forwards invalidation, pending checks and the lifecycle owner to it.
   */
  @NonNull
  public final pl.bralelix.android.mobilekpd2.databinding.NotificationsFiltersButtonBinding configuration;

  @NonNull
  public final pl.bralelix.android.mobilekpd2.views.ConnectionStateView progressLayout;

  protected FragmentNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      pl.bralelix.android.mobilekpd2.databinding.NotificationsFiltersButtonBinding configuration,
      pl.bralelix.android.mobilekpd2.views.ConnectionStateView progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.configuration = configuration;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the tree is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the root is not attached and gets no parent layout parameters.
    return ViewDataBinding.<FragmentNotificationsBinding>inflateInternal(inflater, R.layout.fragment_notifications, null, false, component);
  }

  public static FragmentNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentNotificationsBinding)bind(component, view, R.layout.fragment_notifications);
  }

}
