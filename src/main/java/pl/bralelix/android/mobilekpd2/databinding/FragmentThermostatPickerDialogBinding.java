/*
 * Gives typed access to the thermostat picker dialog layout. That layout has a title, cooling and
 * heating buttons, two temperature buttons, a TemperaturePicker with a current-temperature text, a
 * ScrollView holding a RecyclerView, a ConnectionStateView, and the nested AlertButtonsBinding for
 * the included alert_buttons layout. Callers get an instance only through the static inflate and
 * bind methods, and all of them resolve against R.layout.fragment_thermostat_picker_dialog.
 * Overloads without a component argument forward DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads that take one. A subclass resolves the views and hands them to the
 * protected constructor, which stores each one in a final field.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;
import pl.bralelix.android.mobilekpd2.views.TemperatureButton;
import pl.bralelix.android.mobilekpd2.views.TemperaturePicker;

public abstract class FragmentThermostatPickerDialogBinding extends ViewDataBinding {
  /**
   * A child binding rather than a view: the included layout's own views are reached through it,
   * and the implementation invalidates and rebinds it together with this binding.
   */
  @NonNull
  public final AlertButtonsBinding alertButtons;

  @NonNull
  public final AppCompatButton coolingButton;

  @NonNull
  public final LinearLayout coolingHeatingButtons;

  @NonNull
  public final TextView currentTemp;

  @NonNull
  public final AppCompatButton heatingButton;

  @NonNull
  public final ConnectionStateView progressLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TemperatureButton temp1Button;

  @NonNull
  public final TemperatureButton temp2Button;

  @NonNull
  public final LinearLayout tempButtons;

  @NonNull
  public final TemperaturePicker temperaturePicker;

  @NonNull
  public final TextView title;

  /**
   * Four types appear twice (AppCompatButton, LinearLayout, TextView, TemperatureButton), so two
   * swapped arguments would still compile and bind the wrong views. Callers must keep this
   * alphabetical field order.
   */
  protected FragmentThermostatPickerDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AlertButtonsBinding alertButtons, AppCompatButton coolingButton,
      LinearLayout coolingHeatingButtons, TextView currentTemp, AppCompatButton heatingButton,
      ConnectionStateView progressLayout, RecyclerView recyclerView, ScrollView scrollView,
      TemperatureButton temp1Button, TemperatureButton temp2Button, LinearLayout tempButtons,
      TemperaturePicker temperaturePicker, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertButtons = alertButtons;
    this.coolingButton = coolingButton;
    this.coolingHeatingButtons = coolingHeatingButtons;
    this.currentTemp = currentTemp;
    this.heatingButton = heatingButton;
    this.progressLayout = progressLayout;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.temp1Button = temp1Button;
    this.temp2Button = temp2Button;
    this.tempButtons = tempButtons;
    this.temperaturePicker = temperaturePicker;
    this.title = title;
  }

  @NonNull
  public static FragmentThermostatPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentThermostatPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the dialog's root is added to root at once; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentThermostatPickerDialogBinding>inflateInternal(inflater, R.layout.fragment_thermostat_picker_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentThermostatPickerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentThermostatPickerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root is inflated detached, with no container to derive its
    // layout parameters from.
    return ViewDataBinding.<FragmentThermostatPickerDialogBinding>inflateInternal(inflater, R.layout.fragment_thermostat_picker_dialog, null, false, component);
  }

  public static FragmentThermostatPickerDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentThermostatPickerDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds to a view already inflated from fragment_thermostat_picker_dialog; the layout id tells
    // the library which binding to build before the cast.
    return (FragmentThermostatPickerDialogBinding)bind(component, view, R.layout.fragment_thermostat_picker_dialog);
  }
}
