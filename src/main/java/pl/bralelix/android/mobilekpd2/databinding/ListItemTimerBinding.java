/*
 * Holds typed references to the timer row's root layout, label and value views, and provides the
 * static inflate and bind factories for R.layout.list_item_timer. ListItemTimerBindingImpl
 * supplies the three views to the constructor. The constructor stores them in final fields, so
 * each field keeps pointing at the same view for the life of the binding. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with that layout id.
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
 * Binding for R.layout.list_item_timer: a clickable row with a label and the timer value.
 */
public abstract class ListItemTimerBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView label;

  /**
   * This is the root of the row itself, not a child view. Click listeners set here apply to the
   * whole row.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout timerItem;

  @NonNull
  public final android.widget.TextView timerValue;

  /**
   * Takes the label, the root and the value view in field order. Because label and timerValue are
   * both TextView, passing them swapped would still compile.
   */
  protected ListItemTimerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView label,
      androidx.constraintlayout.widget.ConstraintLayout timerItem,
      android.widget.TextView timerValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.timerItem = timerItem;
    this.timerValue = timerValue;
  }

  @NonNull
  public static ListItemTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller attaches the
    // row.
    return ViewDataBinding.<ListItemTimerBinding>inflateInternal(inflater, R.layout.list_item_timer, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemTimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemTimerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent leaves the tree detached, with the root's layout_ attributes unresolved
    // against any parent.
    return ViewDataBinding.<ListItemTimerBinding>inflateInternal(inflater, R.layout.list_item_timer, null, false, component);
  }

  public static ListItemTimerBinding bind(@NonNull View view) {
    // Wraps a row that is already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemTimerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from R.layout.list_item_timer.
    return (ListItemTimerBinding)bind(component, view, R.layout.list_item_timer);
  }

}
