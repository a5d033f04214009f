/*
 * Declares the events screen's fields and the static factories for its binding. The fields are a
 * clear button, the included connection_state binding, an info text, a PullToRefreshListView and a
 * search field. Inflate overloads end in ViewDataBinding.inflateInternal for fragment_events, and
 * bind overloads end in ViewDataBinding.bind. Overloads that take no component use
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

/**
 * Binding for R.layout.fragment_events: connection state, search field, info text and the pull-to-refresh list.
 */
public abstract class FragmentEventsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btClear;

  /**
   * A nested binding of the included connection_state layout, not a view; its views are reached
   * through it.
   */
  @NonNull
  public final pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding connectionState;

  @NonNull
  public final android.widget.TextView infoTv;

  @NonNull
  public final pl.bralelix.android.mobilekpd2.views.PullToRefreshListView ptrListView;

  @NonNull
  public final android.widget.EditText searchInput;

  /**
   * Values come in field-name order, and a subclass must pass each one in its matching position.
   * The order is btClear, connectionState, infoTv, ptrListView, searchInput.
   */
  protected FragmentEventsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton btClear,
      pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding connectionState,
      android.widget.TextView infoTv,
      pl.bralelix.android.mobilekpd2.views.PullToRefreshListView ptrListView,
      android.widget.EditText searchInput) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClear = btClear;
    this.connectionState = connectionState;
    this.infoTv = infoTv;
    this.ptrListView = ptrListView;
    this.searchInput = searchInput;
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentEventsBinding>inflateInternal(inflater, R.layout.fragment_events, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false return a detached root with no LayoutParams from a
    // parent.
    return ViewDataBinding.<FragmentEventsBinding>inflateInternal(inflater, R.layout.fragment_events, null, false, component);
  }

  public static FragmentEventsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEventsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_events, and the result is cast to this type.
    return (FragmentEventsBinding)bind(component, view, R.layout.fragment_events);
  }

}
