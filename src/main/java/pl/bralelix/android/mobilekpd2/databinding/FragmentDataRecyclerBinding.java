/*
 * Declares the data recycler screen's fields and the static factories for its binding. The fields
 * are ten views plus the nested binding of the included connection_state layout. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with fragment_data_recycler, and every bind
 * overload ends in ViewDataBinding.bind. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). A subclass supplies all eleven values through the
 * protected constructor.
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
 * Binding for R.layout.fragment_data_recycler: connection state, a no-data text, the list and a bottom bar.
 */
public abstract class FragmentDataRecyclerBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.bottomappbar.BottomAppBar bottomAppBar;

  @NonNull
  public final android.widget.ImageButton btClear;

  @NonNull
  public final android.widget.ImageView button1;

  @NonNull
  public final android.widget.ImageView button2;

  @NonNull
  public final android.widget.ImageView button3;

  /**
   * A nested binding for the included connection_state layout, not a view; its views are reached
   * through it.
   */
  @NonNull
  public final pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding connectionState;

  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton fab;

  @NonNull
  public final android.widget.TextView noDataInfo;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.LinearLayout searchBar;

  @NonNull
  public final android.widget.EditText searchInput;

  /**
   * Eleven values in field-name order. button1 to button3 are all ImageView, so only their
   * positions decide which view each field holds, and a swap would compile unnoticed.
   */
  protected FragmentDataRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.bottomappbar.BottomAppBar bottomAppBar,
      android.widget.ImageButton btClear,
      android.widget.ImageView button1,
      android.widget.ImageView button2,
      android.widget.ImageView button3,
      pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding connectionState,
      com.google.android.material.floatingactionbutton.FloatingActionButton fab,
      android.widget.TextView noDataInfo,
      androidx.recyclerview.widget.RecyclerView recyclerView,
      android.widget.LinearLayout searchBar,
      android.widget.EditText searchInput) {
    // The local field count is how many observable fields the subclass tracks;
    // FragmentDataRecyclerBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomAppBar = bottomAppBar;
    this.btClear = btClear;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.connectionState = connectionState;
    this.fab = fab;
    this.noDataInfo = noDataInfo;
    this.recyclerView = recyclerView;
    this.searchBar = searchBar;
    this.searchInput = searchInput;
  }

  @NonNull
  public static FragmentDataRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root. Otherwise root only supplies
    // LayoutParams for the CoordinatorLayout root.
    return ViewDataBinding.<FragmentDataRecyclerBinding>inflateInternal(inflater, R.layout.fragment_data_recycler, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDataRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false return a detached root; the caller is expected to place
    // it, for example as a fragment's view.
    return ViewDataBinding.<FragmentDataRecyclerBinding>inflateInternal(inflater, R.layout.fragment_data_recycler, null, false, component);
  }

  public static FragmentDataRecyclerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataRecyclerBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_data_recycler, and the result is cast to this type.
    return (FragmentDataRecyclerBinding)bind(component, view, R.layout.fragment_data_recycler);
  }

}
