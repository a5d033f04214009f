/*
 * Gives typed access to the keypad dialog layout, which is built from an included display and an
 * included key set, each exposed as its own binding. The static inflate and bind overloads fill in
 * the default component from DataBindingUtil and pass the dialog_keypad layout id to
 * ViewDataBinding. The subclass hands both child bindings to the protected constructor, which
 * stores them unchanged.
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

public abstract class DialogKeypadBinding extends ViewDataBinding {
  @NonNull
  public final DisplayBinding display;

  @NonNull
  public final KeysBinding keys;

  protected DialogKeypadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DisplayBinding display, KeysBinding keys) {
    super(_bindingComponent, _root, _localFieldCount);
    this.display = display;
    this.keys = keys;
  }

  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; with attachToRoot false, the view is returned without
    // being added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogKeypadBinding>inflateInternal(inflater, R.layout.dialog_keypad, root, attachToRoot, component);
  }

  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogKeypadBinding>inflateInternal(inflater, R.layout.dialog_keypad, null, false, component);
  }

  public static DialogKeypadBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogKeypadBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_keypad.
    return (DialogKeypadBinding)bind(component, view, R.layout.dialog_keypad);
  }
}
