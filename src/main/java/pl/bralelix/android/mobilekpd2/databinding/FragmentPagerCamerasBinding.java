/*
 * Holds typed references to the views of the cameras pager layout and offers the static ways to
 * obtain them. It can inflate new views from R.layout.fragment_pager_cameras or bind a view tree
 * that already exists. Every overload ends in ViewDataBinding.inflateInternal or bind with the
 * same layout id. The short forms pass DataBindingUtil.getDefaultComponent() as the component. The
 * fields are final and are set once by the subclass constructor, so each one keeps pointing at the
 * same view for the life of the binding.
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
 * Binding for R.layout.fragment_pager_cameras: header buttons, the camera pages, dots and the macros list.
 */
public abstract class FragmentPagerCamerasBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton cameraFullscreen;

  @NonNull
  public final android.widget.ImageButton cameraGrid;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView camerasMacros;

  @NonNull
  public final pl.bralelix.android.mobilekpd2.cameras.CamerasViewPager camerasPager;

  @NonNull
  public final com.google.android.material.tabs.TabLayout dotIndicator;

  @NonNull
  public final android.widget.TextView systemName;

  /**
   * Receives views that FragmentPagerCamerasBindingImpl has already found in the tree.
   * _localFieldCount is the number of observable fields the base class tracks, and that subclass
   * passes 0.
   */
  protected FragmentPagerCamerasBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton cameraFullscreen,
      android.widget.ImageButton cameraGrid,
      androidx.recyclerview.widget.RecyclerView camerasMacros,
      pl.bralelix.android.mobilekpd2.cameras.CamerasViewPager camerasPager,
      com.google.android.material.tabs.TabLayout dotIndicator,
      android.widget.TextView systemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraFullscreen = cameraFullscreen;
    this.cameraGrid = cameraGrid;
    this.camerasMacros = camerasMacros;
    this.camerasPager = camerasPager;
    this.dotIndicator = dotIndicator;
    this.systemName = systemName;
  }

  @NonNull
  public static FragmentPagerCamerasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates to the four-argument overload with the default component held by DataBindingUtil,
    // which is null unless one was installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPagerCamerasBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the new views are added to root. Otherwise root only supplies
    // layout parameters, and the caller must add the returned root view itself.
    return ViewDataBinding.<FragmentPagerCamerasBinding>inflateInternal(inflater, R.layout.fragment_pager_cameras, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPagerCamerasBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument path, but no parent is supplied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentPagerCamerasBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the views stay detached and the root's layout_
    // attributes have no parent to resolve against.
    return ViewDataBinding.<FragmentPagerCamerasBinding>inflateInternal(inflater, R.layout.fragment_pager_cameras, null, false, component);
  }

  public static FragmentPagerCamerasBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPagerCamerasBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from R.layout.fragment_pager_cameras.
    return (FragmentPagerCamerasBinding)bind(component, view, R.layout.fragment_pager_cameras);
  }

}
