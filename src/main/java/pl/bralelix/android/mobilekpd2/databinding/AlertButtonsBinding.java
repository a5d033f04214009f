/*
 * Exposes the three buttons of the alert_buttons layout as typed fields and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * overloads without a component argument fetch the process-wide default from DataBindingUtil and
 * delegate to the overloads that take one. Every path therefore ends in the ViewDataBinding
 * helpers with R.layout.alert_buttons as the layout id.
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

public abstract class AlertButtonsBinding extends ViewDataBinding {

  @NonNull
  public final MaterialButton btCancel;

  @NonNull
  public final MaterialButton btDelete;

  @NonNull
  public final MaterialButton btOk;

  /**
   * Receives the button views already located by the concrete subclass; the local field count goes
   * to the superclass, which sizes its observable-field tracking from it.
   */
  protected AlertButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btCancel, MaterialButton btDelete, MaterialButton btOk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCancel = btCancel;
    this.btDelete = btDelete;
    this.btOk = btOk;
  }

  @NonNull
  public static AlertButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertButtonsBinding>inflateInternal(inflater, R.layout.alert_buttons, root, attachToRoot, component);
  }

  @NonNull
  public static AlertButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag leave the inflated root detached, and LayoutInflater
    // then ignores the root element's layout params.
    return ViewDataBinding.<AlertButtonsBinding>inflateInternal(inflater, R.layout.alert_buttons, null, false, component);
  }

  public static AlertButtonsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AlertButtonsBinding bind(@NonNull View view, @Nullable Object component) {
    return (AlertButtonsBinding)bind(component, view, R.layout.alert_buttons);
  }
}
