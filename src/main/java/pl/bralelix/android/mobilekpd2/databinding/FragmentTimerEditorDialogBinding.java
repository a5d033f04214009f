/*
 * Declares the typed views of the timer editor dialog layout and the static ways to obtain them.
 * inflate builds a new tree from fragment_timer_editor_dialog, while bind wraps a tree that
 * already exists. Every field is final and set once by the protected constructor, which a concrete
 * subclass calls with views it has already found and cast. alertButtons is the binding of an
 * included layout rather than a plain view.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.TimeRangePicker;

public abstract class FragmentTimerEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final TextView ArmingMode0;

  @NonNull
  public final TextView ArmingMode1;

  @NonNull
  public final TextView ArmingMode2;

  @NonNull
  public final TextView ArmingMode3;

  /**
   * Binding of an included layout. Its own views are reached through it, not through fields of
   * this class.
   */
  @NonNull
  public final AlertButtonsBinding alertButtons;

  @NonNull
  public final CheckBox checkboxEndOn;

  @NonNull
  public final CheckBox checkboxStartOn;

  @NonNull
  public final ConstraintLayout dateRangeView;

  @NonNull
  public final TextView endOn;

  @NonNull
  public final TextView endValue;

  @NonNull
  public final TextView labelArmingMode;

  @NonNull
  public final TextView labelRepeatEveryYear;

  @NonNull
  public final SwitchCompat repeatEveryYear;

  @NonNull
  public final ConstraintLayout startEndTimes;

  @NonNull
  public final TextView startOn;

  @NonNull
  public final TextView startValue;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TimeRangePicker timeRangePicker;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout viewArmingMode;

  /**
   * Only stores its arguments. _localFieldCount tells the superclass how many observed children to
   * track, and each view must already be found in the tree and cast by the caller.
   */
  protected FragmentTimerEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView ArmingMode0, TextView ArmingMode1, TextView ArmingMode2,
      TextView ArmingMode3, AlertButtonsBinding alertButtons, CheckBox checkboxEndOn,
      CheckBox checkboxStartOn, ConstraintLayout dateRangeView, TextView endOn, TextView endValue,
      TextView labelArmingMode, TextView labelRepeatEveryYear, SwitchCompat repeatEveryYear,
      ConstraintLayout startEndTimes, TextView startOn, TextView startValue, TabLayout tabLayout,
      TimeRangePicker timeRangePicker, TextView title, ConstraintLayout viewArmingMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ArmingMode0 = ArmingMode0;
    this.ArmingMode1 = ArmingMode1;
    this.ArmingMode2 = ArmingMode2;
    this.ArmingMode3 = ArmingMode3;
    this.alertButtons = alertButtons;
    this.checkboxEndOn = checkboxEndOn;
    this.checkboxStartOn = checkboxStartOn;
    this.dateRangeView = dateRangeView;
    this.endOn = endOn;
    this.endValue = endValue;
    this.labelArmingMode = labelArmingMode;
    this.labelRepeatEveryYear = labelRepeatEveryYear;
    this.repeatEveryYear = repeatEveryYear;
    this.startEndTimes = startEndTimes;
    this.startOn = startOn;
    this.startValue = startValue;
    this.tabLayout = tabLayout;
    this.timeRangePicker = timeRangePicker;
    this.title = title;
    this.viewArmingMode = viewArmingMode;
  }

  @NonNull
  public static FragmentTimerEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and no parent, so the new root is not attached and
    // receives no layout params from a parent.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component, with root null and attachToRoot false, so the result matches the
   * one-argument form apart from the component.
   */
  @NonNull
  @Deprecated
  public static FragmentTimerEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTimerEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_timer_editor_dialog, null, false, component);
  }

  @NonNull
  public static FragmentTimerEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing the future parent as root lets its layout params apply to the new root. attachToRoot
    // true also adds the new tree to that parent.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTimerEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTimerEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_timer_editor_dialog, root, attachToRoot, component);
  }

  public static FragmentTimerEditorDialogBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_timer_editor_dialog, using the default
    // component, and casts the result to this class.
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimerEditorDialogBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTimerEditorDialogBinding)bind(component, view, R.layout.fragment_timer_editor_dialog);
  }
}
