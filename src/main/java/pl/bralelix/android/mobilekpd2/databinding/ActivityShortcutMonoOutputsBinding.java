/*
 * Declares typed, final view fields for the mono outputs shortcut screen and the static ways to
 * obtain a binding for it. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * this layout id, and every bind overload ends in ViewDataBinding.bind. The overloads that take no
 * component fill in DataBindingUtil.getDefaultComponent(). A concrete subclass casts the mapped
 * views and passes them to the protected constructor.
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
 * Binding for R.layout.activity_shortcut_mono_outputs: names, the on-time pickers and the two toggle buttons.
 */
public abstract class ActivityShortcutMonoOutputsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton buttonToggleOff;

  @NonNull
  public final android.widget.ImageButton buttonToggleOn;

  @NonNull
  public final android.widget.TextView deviceName;

  @NonNull
  public final android.widget.NumberPicker minutesPicker;

  @NonNull
  public final android.widget.TextView name;

  @NonNull
  public final android.widget.NumberPicker secondsPicker;

  /**
   * Parameters come in field-name order, and a subclass must pass each view in the matching
   * position. The views pair up by type (two ImageButtons, two TextViews, two NumberPickers), so
   * passing minutesPicker where secondsPicker belongs would still compile and quietly bind the
   * wrong picker.
   */
  protected ActivityShortcutMonoOutputsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton buttonToggleOff,
      android.widget.ImageButton buttonToggleOn,
      android.widget.TextView deviceName,
      android.widget.NumberPicker minutesPicker,
      android.widget.TextView name,
      android.widget.NumberPicker secondsPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonToggleOff = buttonToggleOff;
    this.buttonToggleOn = buttonToggleOn;
    this.deviceName = deviceName;
    this.minutesPicker = minutesPicker;
    this.name = name;
    this.secondsPicker = secondsPicker;
  }

  @NonNull
  public static ActivityShortcutMonoOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShortcutMonoOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShortcutMonoOutputsBinding>inflateInternal(inflater, R.layout.activity_shortcut_mono_outputs, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShortcutMonoOutputsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShortcutMonoOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false leaves the inflated root detached, so its layout_
    // attributes get no LayoutParams until the caller adds it to a parent.
    return ViewDataBinding.<ActivityShortcutMonoOutputsBinding>inflateInternal(inflater, R.layout.activity_shortcut_mono_outputs, null, false, component);
  }

  public static ActivityShortcutMonoOutputsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShortcutMonoOutputsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of activity_shortcut_mono_outputs, and the result is cast to this
    // type.
    return (ActivityShortcutMonoOutputsBinding)bind(component, view, R.layout.activity_shortcut_mono_outputs);
  }

}
