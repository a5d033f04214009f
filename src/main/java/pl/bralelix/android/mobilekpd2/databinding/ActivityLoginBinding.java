/*
 * Inflation and binding helpers for the login layout, with its four views kept as final fields.
 * The short overloads pass DataBindingUtil's default component to the deprecated ones. Those
 * either inflate R.layout.activity_login through inflateInternal or look up and cast the binding
 * of an existing view. A generated subclass supplies the views through the protected constructor.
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
 * Binding for R.layout.activity_login: the password field, its next arrow, the biometric button and the factory-settings button.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.button.MaterialButton buttonTouchid;

  @NonNull
  public final com.google.android.material.button.MaterialButton factorySettingsFlatButton;

  @NonNull
  public final android.widget.ImageView nextImageView;

  @NonNull
  public final android.widget.EditText passwordEditText;

  /**
   * Each view is stored once, in the parameter order the subclass passes them.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton buttonTouchid,
      com.google.android.material.button.MaterialButton factorySettingsFlatButton,
      android.widget.ImageView nextImageView,
      android.widget.EditText passwordEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonTouchid = buttonTouchid;
    this.factorySettingsFlatButton = factorySettingsFlatButton;
    this.nextImageView = nextImageView;
    this.passwordEditText = passwordEditText;
  }

  /**
   * With attachToRoot true, the inflated layout is added to root.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding as this type.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller adds the root view itself.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root; a binding of another layout fails this cast.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }

}
