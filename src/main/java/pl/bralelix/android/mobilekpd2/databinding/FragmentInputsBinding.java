/*
 * Holds typed references to the clear button, the search field, the tab strip and the page
 * container of R.layout.fragment_inputs, and provides static factories that return a binding for
 * that layout. Every factory passes the same layout id to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind. The library supplies a concrete subclass whose constructor sets the four
 * final fields.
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
 * Binding for R.layout.fragment_inputs: tabs, search field and the pages.
 */
public abstract class FragmentInputsBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton btClear;

  @NonNull
  public final android.widget.EditText searchInput;

  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager2.widget.ViewPager2 viewPager;

  /**
   * Takes the views in field-name order (btClear, searchInput, tabLayout, viewPager), not in
   * layout order, so a subclass must pass each view into its matching parameter.
   */
  protected FragmentInputsBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root; with false, root only supplies
    // layout parameters and may be null.
    return ViewDataBinding.<FragmentInputsBinding>inflateInternal(inflater, R.layout.fragment_inputs, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentInputsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root view detached and without parent
    // layout parameters.
    return ViewDataBinding.<FragmentInputsBinding>inflateInternal(inflater, R.layout.fragment_inputs, null, false, component);
  }

  public static FragmentInputsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInputsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentInputsBinding)bind(component, view, R.layout.fragment_inputs);
  }

}
