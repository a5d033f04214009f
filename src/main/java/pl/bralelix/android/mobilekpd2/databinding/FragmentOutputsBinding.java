/*
 * Holds typed references to the clear button, the search field, the tab strip and the page
 * container of R.layout.fragment_outputs, with static factories that inflate that layout or bind
 * an existing tree. Each factory passes this layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The library returns a concrete subclass that sets the four final fields
 * through the protected constructor.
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
 * Binding for R.layout.fragment_outputs: tabs, search field and the pages.
 */
public abstract class FragmentOutputsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btClear;

  @NonNull
  public final android.widget.EditText searchInput;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * Views arrive in field-name order (btClear, searchInput, tabLayout, viewPager), and a subclass
   * must match that order argument by argument.
   */
  protected FragmentOutputsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageButton btClear,
      android.widget.EditText searchInput,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.viewpager2.widget.ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btClear = btClear;
    this.searchInput = searchInput;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<FragmentOutputsBinding>inflateInternal(inflater, R.layout.fragment_outputs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOutputsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentOutputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentOutputsBinding>inflateInternal(inflater, R.layout.fragment_outputs, null, false, component);
  }

  public static FragmentOutputsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOutputsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a tree inflated from this layout; otherwise the cast to this
    // type does not hold.
    return (FragmentOutputsBinding)bind(component, view, R.layout.fragment_outputs);
  }

}
