/*
 * Exposes typed references to the four views of the fragment_tabs layout (two FrameLayout
 * containers, a ViewPager2 pager and a TabLayout) and static factories that build them. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_tabs, and both
 * bind overloads wrap a view that is already inflated. The overloads without a component argument
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads that take one. The class
 * is abstract, so callers get an instance from these factories rather than through new.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import pl.bralelix.android.mobilekpd2.R;

public abstract class FragmentTabsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout menuContent;

  @NonNull
  public final FrameLayout menuFragmentContent;

  @NonNull
  public final ViewPager2 menuPager;

  @NonNull
  public final TabLayout menuTabs;

  /**
   * Only subclasses call this, with views already resolved from the inflated tree; each field is
   * final and is set once here.
   */
  protected FragmentTabsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout menuContent, FrameLayout menuFragmentContent, ViewPager2 menuPager,
      TabLayout menuTabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuContent = menuContent;
    this.menuFragmentContent = menuFragmentContent;
    this.menuPager = menuPager;
    this.menuTabs = menuTabs;
  }

  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned root view is
    // left for the caller to add.
    return ViewDataBinding.<FragmentTabsBinding>inflateInternal(inflater, R.layout.fragment_tabs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTabsBinding>inflateInternal(inflater, R.layout.fragment_tabs, null, false, component);
  }

  public static FragmentTabsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTabsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_tabs layout, because the layout id passed here tells
    // the library which binding to construct before the cast.
    return (FragmentTabsBinding)bind(component, view, R.layout.fragment_tabs);
  }
}
