/*
 * Gives typed access to the temperature picker layout's number picker and the app's own
 * TemperatureView, both set once by the constructor. inflate creates the layout and its binding,
 * while bind attaches a binding to a view already inflated from the layout. Overloads without a
 * component fill in DataBindingUtil's default and call the deprecated versions, which delegate to
 * ViewDataBinding with the temperature picker layout id.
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
 * Binding for R.layout.temperature_picker.
 */
public abstract class TemperaturePickerBinding extends ViewDataBinding {
  @NonNull
  public final com.shawnlin.numberpicker.NumberPicker numberPicker;

  @NonNull
  public final pl.bralelix.android.mobilekpd2.views.TemperatureView temperatureView;

  /**
   * Stores the two views that the subclass hands in after it maps the layout.
   */
  protected TemperaturePickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.shawnlin.numberpicker.NumberPicker numberPicker,
      pl.bralelix.android.mobilekpd2.views.TemperatureView temperatureView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.numberPicker = numberPicker;
    this.temperatureView = temperatureView;
  }

  @NonNull
  public static TemperaturePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemperaturePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TemperaturePickerBinding>inflateInternal(inflater, R.layout.temperature_picker, root, attachToRoot, component);
  }

  @NonNull
  public static TemperaturePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TemperaturePickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so nothing is attached and the layout's root layout parameters are
    // not used.
    return ViewDataBinding.<TemperaturePickerBinding>inflateInternal(inflater, R.layout.temperature_picker, null, false, component);
  }

  public static TemperaturePickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TemperaturePickerBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding that ViewDataBinding.bind returns for the temperature picker layout.
    return (TemperaturePickerBinding)bind(component, view, R.layout.temperature_picker);
  }

}
