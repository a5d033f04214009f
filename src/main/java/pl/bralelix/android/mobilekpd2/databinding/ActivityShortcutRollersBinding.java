/*
 * Declares the rollers shortcut screen's view fields and the static factories for its binding.
 * Inflate overloads end in ViewDataBinding.inflateInternal for activity_shortcut_rollers, and bind
 * overloads end in ViewDataBinding.bind. Overloads that take no component supply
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
 * Binding for R.layout.activity_shortcut_rollers: names and the up and down buttons.
 */
public abstract class ActivityShortcutRollersBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton buttonDown;

  @NonNull
  public final android.widget.ImageButton buttonUp;

  @NonNull
  public final android.widget.TextView deviceName;

  @NonNull
  public final android.widget.TextView name;

  /**
   * The order here is buttonDown, buttonUp, deviceName, name. Both ImageButtons and both TextViews
   * share a type, so a subclass that passed buttonUp where buttonDown belongs would still compile.
   */
  protected ActivityShortcutRollersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton buttonDown,
      android.widget.ImageButton buttonUp,
      android.widget.TextView deviceName,
      android.widget.TextView name) {
    // The local field count tells ViewDataBinding how many observable fields the subclass tracks;
    // ActivityShortcutRollersBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDown = buttonDown;
    this.buttonUp = buttonUp;
    this.deviceName = deviceName;
    this.name = name;
  }

  @NonNull
  public static ActivityShortcutRollersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShortcutRollersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root. Otherwise root only supplies
    // the LayoutParams for the layout's root view.
    return ViewDataBinding.<ActivityShortcutRollersBinding>inflateInternal(inflater, R.layout.activity_shortcut_rollers, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShortcutRollersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityShortcutRollersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityShortcutRollersBinding>inflateInternal(inflater, R.layout.activity_shortcut_rollers, null, false, component);
  }

  public static ActivityShortcutRollersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityShortcutRollersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view is the root of activity_shortcut_rollers.
    return (ActivityShortcutRollersBinding)bind(component, view, R.layout.activity_shortcut_rollers);
  }

}
