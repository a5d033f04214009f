/*
 * Exposes the data_download layout as a LinearLayout and eight nested ListItemProgressBinding
 * objects named for expanders, macros, outputs, partitions, phones, timers, users and zones.
 * Static factories inflate the layout or bind an existing view of it. Those without a component
 * argument fetch DataBindingUtil's default and delegate to the overload taking one, ending in the
 * ViewDataBinding helpers with R.layout.data_download.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public abstract class DataDownloadBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout layout;

  /**
   * Each ListItemProgressBinding field is a separate binding object; the views inside it are
   * reached through that object, not as fields of this class.
   */
  @NonNull
  public final ListItemProgressBinding progressExpanders;

  @NonNull
  public final ListItemProgressBinding progressMacros;

  @NonNull
  public final ListItemProgressBinding progressOutputs;

  @NonNull
  public final ListItemProgressBinding progressPartitions;

  @NonNull
  public final ListItemProgressBinding progressPhones;

  @NonNull
  public final ListItemProgressBinding progressTimers;

  @NonNull
  public final ListItemProgressBinding progressUsers;

  @NonNull
  public final ListItemProgressBinding progressZones;

  /**
   * Every nested binding arrives ready-made from the subclass, and the constructor only stores
   * references; the local field count goes to the superclass for observable-field tracking.
   */
  protected DataDownloadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layout, ListItemProgressBinding progressExpanders,
      ListItemProgressBinding progressMacros, ListItemProgressBinding progressOutputs,
      ListItemProgressBinding progressPartitions, ListItemProgressBinding progressPhones,
      ListItemProgressBinding progressTimers, ListItemProgressBinding progressUsers,
      ListItemProgressBinding progressZones) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.progressExpanders = progressExpanders;
    this.progressMacros = progressMacros;
    this.progressOutputs = progressOutputs;
    this.progressPartitions = progressPartitions;
    this.progressPhones = progressPhones;
    this.progressTimers = progressTimers;
    this.progressUsers = progressUsers;
    this.progressZones = progressZones;
  }

  @NonNull
  public static DataDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DataDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the inflated layout to root, while false only uses root for
    // the layout params of the new root element.
    return ViewDataBinding.<DataDownloadBinding>inflateInternal(inflater, R.layout.data_download, root, attachToRoot, component);
  }

  @NonNull
  public static DataDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DataDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DataDownloadBinding>inflateInternal(inflater, R.layout.data_download, null, false, component);
  }

  public static DataDownloadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DataDownloadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from data_download; the layout id tells the binding
    // helpers which binding class to build.
    return (DataDownloadBinding)bind(component, view, R.layout.data_download);
  }
}
