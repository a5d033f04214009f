/*
 * Declares the data download dialog layout's single field and the static factories for its
 * binding. That field is the nested binding of the included data_download layout. Inflate
 * overloads end in ViewDataBinding.inflateInternal with fragment_data_download_dialog, and bind
 * overloads end in ViewDataBinding.bind. Overloads that take no component use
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
 * Binding for R.layout.fragment_data_download_dialog: holds the included data_download progress list.
 */
public abstract class FragmentDataDownloadDialogBinding extends ViewDataBinding {
  /**
   * Holds a binding, not a view. The included layout has its own binding, and its views are
   * reached through this field.
   */
  @NonNull
  public final pl.bralelix.android.mobilekpd2.databinding.DataDownloadBinding dataDownloadView;

  protected FragmentDataDownloadDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      pl.bralelix.android.mobilekpd2.databinding.DataDownloadBinding dataDownloadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataDownloadView = dataDownloadView;
  }

  @NonNull
  public static FragmentDataDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component stays null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDataDownloadDialogBinding>inflateInternal(inflater, R.layout.fragment_data_download_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDataDownloadDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDataDownloadDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the dialog's root comes back detached and without
    // LayoutParams from a parent.
    return ViewDataBinding.<FragmentDataDownloadDialogBinding>inflateInternal(inflater, R.layout.fragment_data_download_dialog, null, false, component);
  }

  public static FragmentDataDownloadDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataDownloadDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_data_download_dialog, and the result is cast to this
    // type.
    return (FragmentDataDownloadDialogBinding)bind(component, view, R.layout.fragment_data_download_dialog);
  }

}
