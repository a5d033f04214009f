/*
 * Holds typed references to the notifications filters button layout: two text views for the info
 * and partitions texts, seven image views for the active filters, and a Material edit button. The
 * static inflate methods create the layout and bind it, and the bind methods bind a view already
 * inflated from that layout. The overloads without a component fill in DataBindingUtil's default
 * and delegate to the deprecated ones, which call ViewDataBinding. The fields are final and are
 * set once in the constructor from the views the subclass maps.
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
 * Binding for R.layout.notifications_filters_button: notification state texts, seven filter icons and the edit button.
 */
public abstract class NotificationsFiltersButtonBinding extends ViewDataBinding {
  /**
   * First of seven filter icons numbered 1 to 7; they are separate fields, not an array, so code
   * that walks them has to name each one.
   */
  @NonNull
  public final android.widget.ImageView activeFilter1ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter2ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter3ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter4ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter5ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter6ImageView;

  @NonNull
  public final android.widget.ImageView activeFilter7ImageView;

  /**
   * Typed as MaterialButton, so Material styling methods are available without a cast.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton buttonEdit;

  @NonNull
  public final android.widget.TextView infoTextView;

  @NonNull
  public final android.widget.TextView partitionsInfoTextView;

  /**
   * Arguments follow the order of the fields: icons 1 to 7, then the button, then the two text
   * views; the subclass passes its mapped slots in that order.
   */
  protected NotificationsFiltersButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView activeFilter1ImageView,
      android.widget.ImageView activeFilter2ImageView,
      android.widget.ImageView activeFilter3ImageView,
      android.widget.ImageView activeFilter4ImageView,
      android.widget.ImageView activeFilter5ImageView,
      android.widget.ImageView activeFilter6ImageView,
      android.widget.ImageView activeFilter7ImageView,
      com.google.android.material.button.MaterialButton buttonEdit,
      android.widget.TextView infoTextView,
      android.widget.TextView partitionsInfoTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeFilter1ImageView = activeFilter1ImageView;
    this.activeFilter2ImageView = activeFilter2ImageView;
    this.activeFilter3ImageView = activeFilter3ImageView;
    this.activeFilter4ImageView = activeFilter4ImageView;
    this.activeFilter5ImageView = activeFilter5ImageView;
    this.activeFilter6ImageView = activeFilter6ImageView;
    this.activeFilter7ImageView = activeFilter7ImageView;
    this.buttonEdit = buttonEdit;
    this.infoTextView = infoTextView;
    this.partitionsInfoTextView = partitionsInfoTextView;
  }

  @NonNull
  public static NotificationsFiltersButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotificationsFiltersButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root may be null; only with attachToRoot true and a non-null root is the inflated view also
    // added to root.
    return ViewDataBinding.<NotificationsFiltersButtonBinding>inflateInternal(inflater, R.layout.notifications_filters_button, root, attachToRoot, component);
  }

  @NonNull
  public static NotificationsFiltersButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NotificationsFiltersButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller places the returned root
    // view.
    return ViewDataBinding.<NotificationsFiltersButtonBinding>inflateInternal(inflater, R.layout.notifications_filters_button, null, false, component);
  }

  public static NotificationsFiltersButtonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NotificationsFiltersButtonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout.
    return (NotificationsFiltersButtonBinding)bind(component, view, R.layout.notifications_filters_button);
  }

}
