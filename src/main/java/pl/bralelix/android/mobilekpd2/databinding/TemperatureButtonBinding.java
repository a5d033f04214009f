/*
 * Exposes the temperature button layout's views: the ConstraintLayout frame, an icon, an indicator
 * view and the temperature text, all set once by the constructor. The static inflate and bind
 * methods create or attach the binding for that layout. The overloads lacking a component pass
 * DataBindingUtil's default to the deprecated ones, which call ViewDataBinding.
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
 * Binding for R.layout.temperature_button: a selectable frame with an indicator, an icon and the temperature text.
 */
public abstract class TemperatureButtonBinding extends ViewDataBinding {
  /**
   * The frame is the layout's root view, so it is the same object the binding's root refers to.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout button;

  @NonNull
  public final android.widget.ImageView icon;

  /**
   * Typed as View, so only View methods such as background and visibility are available on it
   * without a cast.
   */
  @NonNull
  public final android.view.View indicator;

  @NonNull
  public final android.widget.TextView text;

  protected TemperatureButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout button,
      android.widget.ImageView icon,
      android.view.View indicator,
      android.widget.TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.button = button;
    this.icon = icon;
    this.indicator = indicator;
    this.text = text;
  }

  @NonNull
  public static TemperatureButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemperatureButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TemperatureButtonBinding>inflateInternal(inflater, R.layout.temperature_button, root, attachToRoot, component);
  }

  @NonNull
  public static TemperatureButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemperatureButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Null parent and no attaching: the caller adds the returned root itself.
    return ViewDataBinding.<TemperatureButtonBinding>inflateInternal(inflater, R.layout.temperature_button, null, false, component);
  }

  public static TemperatureButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemperatureButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the result of ViewDataBinding.bind to this type.
    return (TemperatureButtonBinding)bind(component, view, R.layout.temperature_button);
  }

}
