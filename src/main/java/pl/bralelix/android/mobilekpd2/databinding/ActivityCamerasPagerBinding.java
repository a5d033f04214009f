/*
 * Typed view binding for the activity_cameras_pager layout, exposing one FrameLayout named
 * container. Static inflate and bind factories create instances; the non-deprecated ones forward
 * DataBindingUtil.getDefaultComponent() to deprecated overloads that call inflateInternal or bind
 * with R.layout.activity_cameras_pager. ActivityCamerasPagerBindingImpl supplies the located view
 * through the protected constructor.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public abstract class ActivityCamerasPagerBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass tracks.
   */
  protected ActivityCamerasPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  @NonNull
  public static ActivityCamerasPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root, as in LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static ActivityCamerasPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCamerasPagerBinding>inflateInternal(inflater, R.layout.activity_cameras_pager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCamerasPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static ActivityCamerasPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the result stays detached.
    return ViewDataBinding.<ActivityCamerasPagerBinding>inflateInternal(inflater, R.layout.activity_cameras_pager, null, false, component);
  }

  public static ActivityCamerasPagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}.
   */
  @Deprecated
  public static ActivityCamerasPagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from activity_cameras_pager.
    return (ActivityCamerasPagerBinding)bind(component, view, R.layout.activity_cameras_pager);
  }
}
