/*
 * Holds the log-in MaterialButton and the ConnectionStateView of the connection_state layout, with
 * static factories that inflate that layout or bind a view already built from it. Overloads
 * without a component argument pass DataBindingUtil's default component on to the overloads that
 * accept one. Those overloads call the ViewDataBinding helpers using R.layout.connection_state.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;

public abstract class ConnectionStateBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton buttonLogIn;

  @NonNull
  public final ConnectionStateView progressLayout;

  /**
   * The subclass supplies both views after locating them in the inflated tree; the local field
   * count is handed to the superclass.
   */
  protected ConnectionStateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonLogIn, ConnectionStateView progressLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogIn = buttonLogIn;
    this.progressLayout = progressLayout;
  }

  @NonNull
  public static ConnectionStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConnectionStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ConnectionStateBinding>inflateInternal(inflater, R.layout.connection_state, root, attachToRoot, component);
  }

  @NonNull
  public static ConnectionStateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ConnectionStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller must add the returned root to a
    // container itself.
    return ViewDataBinding.<ConnectionStateBinding>inflateInternal(inflater, R.layout.connection_state, null, false, component);
  }

  public static ConnectionStateBinding bind(@NonNull View view) {
    // Uses the default component, which is null unless one was set through DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConnectionStateBinding bind(@NonNull View view, @Nullable Object component) {
    return (ConnectionStateBinding)bind(component, view, R.layout.connection_state);
  }
}
