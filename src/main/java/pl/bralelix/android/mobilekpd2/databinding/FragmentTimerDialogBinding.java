/*
 * Holds typed references to the timer dialog layout: timerName and label text views, a
 * ConstraintLayout and a TextView named for the partition timer next to a SwitchCompat, a
 * ScrollView named days, an exceptions LinearLayout, a close MaterialButton and a
 * ConnectionStateView. Twelve fields are ListItemTimerBinding children: everyday, monday through
 * sunday, and exception1 to exception4. The static inflate and bind methods all resolve against
 * R.layout.fragment_timer_dialog. The overloads without a component supply
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. A subclass resolves every view and
 * passes it to the protected constructor.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;

public abstract class FragmentTimerDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btClose;

  @NonNull
  public final ScrollView days;

  /**
   * Each ListItemTimerBinding field is a child binding, so a row's views are reached through that
   * binding's own fields, not as views of this class.
   */
  @NonNull
  public final ListItemTimerBinding everyday;

  @NonNull
  public final ListItemTimerBinding exception1;

  @NonNull
  public final ListItemTimerBinding exception2;

  @NonNull
  public final ListItemTimerBinding exception3;

  @NonNull
  public final ListItemTimerBinding exception4;

  @NonNull
  public final LinearLayout exceptions;

  @NonNull
  public final ListItemTimerBinding friday;

  /**
   * This is a SwitchCompat view, not a boolean; its checked state is read from the widget.
   */
  @NonNull
  public final SwitchCompat isPartitionTimerActive;

  @NonNull
  public final TextView label;

  @NonNull
  public final ListItemTimerBinding monday;

  /**
   * A ConstraintLayout, distinct from the switch isPartitionTimerActive; the two names differ only
   * by the prefix.
   */
  @NonNull
  public final ConstraintLayout partitionTimerActive;

  @NonNull
  public final TextView partitionTimerTitle;

  @NonNull
  public final ConnectionStateView progressLayout;

  @NonNull
  public final ListItemTimerBinding saturday;

  @NonNull
  public final ListItemTimerBinding sunday;

  @NonNull
  public final ListItemTimerBinding thursday;

  @NonNull
  public final TextView timerName;

  @NonNull
  public final ListItemTimerBinding tuesday;

  @NonNull
  public final ListItemTimerBinding wednesday;

  /**
   * Twelve of the twenty-one view parameters share the type ListItemTimerBinding and three are
   * TextView, so two swapped arguments would still compile. The order is alphabetical by field
   * name, not by weekday, and callers must keep it.
   */
  protected FragmentTimerDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btClose, ScrollView days, ListItemTimerBinding everyday,
      ListItemTimerBinding exception1, ListItemTimerBinding exception2,
      ListItemTimerBinding exception3, ListItemTimerBinding exception4, LinearLayout exceptions,
      ListItemTimerBinding friday, SwitchCompat isPartitionTimerActive, TextView label,
      ListItemTimerBinding monday, ConstraintLayout partitionTimerActive,
      TextView partitionTimerTitle, ConnectionStateView progressLayout,
      ListItemTimerBinding saturday, ListItemTimerBinding sunday, ListItemTimerBinding thursday,
      TextView timerName, ListItemTimerBinding tuesday, ListItemTimerBinding wednesday) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClose = btClose;
    this.days = days;
    this.everyday = everyday;
    this.exception1 = exception1;
    this.exception2 = exception2;
    this.exception3 = exception3;
    this.exception4 = exception4;
    this.exceptions = exceptions;
    this.friday = friday;
    this.isPartitionTimerActive = isPartitionTimerActive;
    this.label = label;
    this.monday = monday;
    this.partitionTimerActive = partitionTimerActive;
    this.partitionTimerTitle = partitionTimerTitle;
    this.progressLayout = progressLayout;
    this.saturday = saturday;
    this.sunday = sunday;
    this.thursday = thursday;
    this.timerName = timerName;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @NonNull
  public static FragmentTimerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTimerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the dialog's root is added to root now; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<FragmentTimerDialogBinding>inflateInternal(inflater, R.layout.fragment_timer_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTimerDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTimerDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root is inflated detached, with no container to derive its
    // layout parameters from.
    return ViewDataBinding.<FragmentTimerDialogBinding>inflateInternal(inflater, R.layout.fragment_timer_dialog, null, false, component);
  }

  public static FragmentTimerDialogBinding bind(@NonNull View view) {
    // Routes through the deprecated overload with the default component, so both bind paths pass
    // fragment_timer_dialog to the library's bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTimerDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be a root inflated from fragment_timer_dialog; the layout id selects which
    // binding the library constructs, and the result is then cast to this type.
    return (FragmentTimerDialogBinding)bind(component, view, R.layout.fragment_timer_dialog);
  }
}
