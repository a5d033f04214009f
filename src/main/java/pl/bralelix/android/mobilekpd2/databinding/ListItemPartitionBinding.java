/*
 * Holds typed references to the twelve named views of R.layout.list_item_partition and provides
 * the static inflate and bind factories for that layout. ListItemPartitionBindingImpl finds the
 * views and passes them to the constructor. The constructor stores them in final fields, so each
 * field keeps pointing at the same view for the life of the binding. Every factory ends in
 * ViewDataBinding.inflateInternal or bind with the same layout id. The shorter overloads fill in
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
 * Binding for R.layout.list_item_partition: the partition header with its state marks and the zones list.
 */
public abstract class ListItemPartitionBinding extends ViewDataBinding {
  /**
   * The fields are listed in alphabetical order, and the constructor parameters use the same
   * order.
   */
  @NonNull
  public final android.widget.ImageButton camerasButton;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout constraintLayout;

  @NonNull
  public final android.widget.ImageButton eventsButton;

  @NonNull
  public final android.widget.ImageView image1;

  @NonNull
  public final android.widget.TextView imageBlock;

  @NonNull
  public final android.widget.ImageView imageCheckmark;

  @NonNull
  public final android.widget.TextView imageCircle;

  @NonNull
  public final android.widget.TextView imageExclamationMark;

  /**
   * Typed as a plain View, so code that uses it can rely only on View methods.
   */
  @NonNull
  public final android.view.View indicator;

  /**
   * A RecyclerView nested inside each partition row, so each row can hold its own list.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView innerRecyclerView;

  @NonNull
  public final android.widget.TextView labelName;

  @NonNull
  public final android.widget.TextView labelTemperature;

  /**
   * Takes twelve views in the order of the fields. The subclass must pass them in exactly this
   * order, because several parameters share a type and a swap would still compile.
   */
  protected ListItemPartitionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton camerasButton,
      androidx.constraintlayout.widget.ConstraintLayout constraintLayout,
      android.widget.ImageButton eventsButton,
      android.widget.ImageView image1,
      android.widget.TextView imageBlock,
      android.widget.ImageView imageCheckmark,
      android.widget.TextView imageCircle,
      android.widget.TextView imageExclamationMark,
      android.view.View indicator,
      androidx.recyclerview.widget.RecyclerView innerRecyclerView,
      android.widget.TextView labelName,
      android.widget.TextView labelTemperature) {
    // Hands the root and the local field count to ViewDataBinding before the view fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.camerasButton = camerasButton;
    this.constraintLayout = constraintLayout;
    this.eventsButton = eventsButton;
    this.image1 = image1;
    this.imageBlock = imageBlock;
    this.imageCheckmark = imageCheckmark;
    this.imageCircle = imageCircle;
    this.imageExclamationMark = imageExclamationMark;
    this.indicator = indicator;
    this.innerRecyclerView = innerRecyclerView;
    this.labelName = labelName;
    this.labelTemperature = labelTemperature;
  }

  @NonNull
  public static ListItemPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the row is returned
    // unattached. This is the usual case when a RecyclerView adapter creates a row.
    return ViewDataBinding.<ListItemPartitionBinding>inflateInternal(inflater, R.layout.list_item_partition, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemPartitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemPartitionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent leaves the root's layout_ attributes with nothing to resolve against.
    return ViewDataBinding.<ListItemPartitionBinding>inflateInternal(inflater, R.layout.list_item_partition, null, false, component);
  }

  public static ListItemPartitionBinding bind(@NonNull View view) {
    // Wraps a row tree that has already been inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemPartitionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from R.layout.list_item_partition.
    return (ListItemPartitionBinding)bind(component, view, R.layout.list_item_partition);
  }

}
