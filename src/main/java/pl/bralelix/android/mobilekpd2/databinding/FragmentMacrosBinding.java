/*
 * Holds typed references to the page container and its dot indicator in R.layout.fragment_macros,
 * with static factories that inflate that layout or bind an existing tree. All factories pass this
 * layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind. The library returns a
 * concrete subclass that fills the two final fields through the protected constructor.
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
 * Binding for R.layout.fragment_macros: the macro pages and their dot indicator.
 */
public abstract class FragmentMacrosBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.tabs.TabLayout dotIndicator;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 pager;

  /**
   * The indicator comes before the pager in the parameter list, although the pager comes first in
   * the layout.
   */
  protected FragmentMacrosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.tabs.TabLayout dotIndicator,
      androidx.viewpager2.widget.ViewPager2 pager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dotIndicator = dotIndicator;
    this.pager = pager;
  }

  @NonNull
  public static FragmentMacrosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMacrosBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or whether root only
    // provides layout parameters.
    return ViewDataBinding.<FragmentMacrosBinding>inflateInternal(inflater, R.layout.fragment_macros, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMacrosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMacrosBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentMacrosBinding>inflateInternal(inflater, R.layout.fragment_macros, null, false, component);
  }

  public static FragmentMacrosBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMacrosBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of a tree inflated from this layout for the cast to this type to
    // hold.
    return (FragmentMacrosBinding)bind(component, view, R.layout.fragment_macros);
  }

}
