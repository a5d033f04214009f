/*
 * Holds typed references to the views of the authorization dialog layout and offers static ways to
 * inflate that layout or bind an existing view. The inflate and bind overloads without a component
 * fetch the default one from DataBindingUtil and forward to the overload that takes one. That
 * overload hands the dialog_authorization layout id to ViewDataBinding. The concrete subclass
 * supplies the views through the protected constructor.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;

public abstract class DialogAuthorizationBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton buttonCancelCentralName;

  @NonNull
  public final CheckedTextView checkboxRememberMe;

  @NonNull
  public final TextView hint;

  /**
   * A child binding for the included keys2 layout rather than a plain view, so its bindings are
   * run through this binding.
   */
  @NonNull
  public final Keys2Binding keypad;

  @NonNull
  public final ConnectionStateView progressLayout;

  @NonNull
  public final TextInputLayout textCode;

  @NonNull
  public final LinearLayout viewLoggedIn;

  /**
   * _localFieldCount is the number of observed fields the subclass tracks and goes straight to the
   * base class. The remaining arguments are stored in the final fields as given.
   */
  protected DialogAuthorizationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton buttonCancelCentralName, CheckedTextView checkboxRememberMe, TextView hint,
      Keys2Binding keypad, ConnectionStateView progressLayout, TextInputLayout textCode,
      LinearLayout viewLoggedIn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancelCentralName = buttonCancelCentralName;
    this.checkboxRememberMe = checkboxRememberMe;
    this.hint = hint;
    this.keypad = keypad;
    this.progressLayout = progressLayout;
    this.textCode = textCode;
    this.viewLoggedIn = viewLoggedIn;
  }

  @NonNull
  public static DialogAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the inflated view comes back unattached and root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAuthorizationBinding>inflateInternal(inflater, R.layout.dialog_authorization, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAuthorizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout is inflated without layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogAuthorizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAuthorizationBinding>inflateInternal(inflater, R.layout.dialog_authorization, null, false, component);
  }

  public static DialogAuthorizationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAuthorizationBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from dialog_authorization; the cast assumes
    // the view came from that layout.
    return (DialogAuthorizationBinding)bind(component, view, R.layout.dialog_authorization);
  }
}
