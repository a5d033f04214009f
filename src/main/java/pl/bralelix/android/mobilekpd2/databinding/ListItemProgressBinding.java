/*
 * Defines the progress list item binding, which keeps a reference to the ProgressBar and a title
 * variable. setTitle is left abstract so that ListItemProgressBindingImpl can store the value and
 * schedule the text update. getTitle returns the stored field. The static inflate and bind
 * overloads all resolve to R.layout.list_item_progress, and the short forms use
 * DataBindingUtil.getDefaultComponent().
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Binding for R.layout.list_item_progress: a title (variable) over a horizontal ProgressBar.
 */
public abstract class ListItemProgressBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ProgressBar progress;

  @Bindable
  protected java.lang.String mTitle;

  protected ListItemProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ProgressBar progress) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only the ProgressBar is exposed as a field. The title TextView stays private in the
    // subclass.
    this.progress = progress;
  }

  /**
   * The implementation must store the value in mTitle and mark it dirty so the next binding pass
   * copies it to the view.
   */
  public abstract void setTitle(@Nullable java.lang.String title);

  @Nullable
  public java.lang.String getTitle() {
    // Returns the last value given to setTitle, which may differ from the text on screen until the
    // pending binding pass has run.
    return mTitle;
  }

  @NonNull
  public static ListItemProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters.
    return ViewDataBinding.<ListItemProgressBinding>inflateInternal(inflater, R.layout.list_item_progress, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned tree is detached.
    return ViewDataBinding.<ListItemProgressBinding>inflateInternal(inflater, R.layout.list_item_progress, null, false, component);
  }

  public static ListItemProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from R.layout.list_item_progress.
    return (ListItemProgressBinding)bind(component, view, R.layout.list_item_progress);
  }

}
