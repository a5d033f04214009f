/*
 * Base binding for the shortcut-type layout: it holds the five buttons as final fields and offers
 * static inflate and bind methods. The short overloads pass DataBindingUtil's default component to
 * the deprecated ones. Those either inflate R.layout.activity_create_shortcut_type through
 * inflateInternal or look up and cast the binding of an existing view.
 * ActivityCreateShortcutTypeBindingImpl creates the instances and hands the buttons to the
 * constructor.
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
 * Binding for R.layout.activity_create_shortcut_type: one button per kind of shortcut.
 */
public abstract class ActivityCreateShortcutTypeBinding extends ViewDataBinding {
  /**
   * Each button field is set once, by the constructor.
   */
  @NonNull
  public final com.google.android.material.button.MaterialButton createShortcutBiOutput;

  @NonNull
  public final com.google.android.material.button.MaterialButton createShortcutConnection;

  @NonNull
  public final com.google.android.material.button.MaterialButton createShortcutMacro;

  @NonNull
  public final com.google.android.material.button.MaterialButton createShortcutMonoOutput;

  @NonNull
  public final com.google.android.material.button.MaterialButton createShortcutRoller;

  /**
   * _localFieldCount is the number of observed fields, which the Impl passes as 0 for this layout
   * without variables.
   */
  protected ActivityCreateShortcutTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.button.MaterialButton createShortcutBiOutput,
      com.google.android.material.button.MaterialButton createShortcutConnection,
      com.google.android.material.button.MaterialButton createShortcutMacro,
      com.google.android.material.button.MaterialButton createShortcutMonoOutput,
      com.google.android.material.button.MaterialButton createShortcutRoller) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createShortcutBiOutput = createShortcutBiOutput;
    this.createShortcutConnection = createShortcutConnection;
    this.createShortcutMacro = createShortcutMacro;
    this.createShortcutMonoOutput = createShortcutMonoOutput;
    this.createShortcutRoller = createShortcutRoller;
  }

  /**
   * Inflates into root, adding the layout to it when attachToRoot is true, and uses the default
   * component.
   */
  @NonNull
  public static ActivityCreateShortcutTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateShortcutTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding as this type.
    return ViewDataBinding.<ActivityCreateShortcutTypeBinding>inflateInternal(inflater, R.layout.activity_create_shortcut_type, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateShortcutTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCreateShortcutTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller has to place the root view itself.
    return ViewDataBinding.<ActivityCreateShortcutTypeBinding>inflateInternal(inflater, R.layout.activity_create_shortcut_type, null, false, component);
  }

  public static ActivityCreateShortcutTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCreateShortcutTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; a binding of another layout fails this cast.
    return (ActivityCreateShortcutTypeBinding)bind(component, view, R.layout.activity_create_shortcut_type);
  }

}
