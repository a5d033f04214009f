/*
 * Holds typed references to twelve AppCompatButtons of the keys2 layout: keypadKey0 to keypadKey9
 * plus keypadKeyAccept and keypadKeyDelete. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated ones, which call
 * ViewDataBinding.inflateInternal with R.layout.keys2. bind reaches ViewDataBinding.bind with the
 * same layout id, and the cast to Keys2Binding relies on that id.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Abstract: a subclass resolves the twelve buttons and passes them through the protected
 * constructor.
 */
public abstract class Keys2Binding extends ViewDataBinding {
  /**
   * Each button field is final and annotated non-null, and is assigned exactly once by the
   * constructor.
   */
  @NonNull
  public final AppCompatButton keypadKey0;

  @NonNull
  public final AppCompatButton keypadKey1;

  @NonNull
  public final AppCompatButton keypadKey2;

  @NonNull
  public final AppCompatButton keypadKey3;

  @NonNull
  public final AppCompatButton keypadKey4;

  @NonNull
  public final AppCompatButton keypadKey5;

  @NonNull
  public final AppCompatButton keypadKey6;

  @NonNull
  public final AppCompatButton keypadKey7;

  @NonNull
  public final AppCompatButton keypadKey8;

  @NonNull
  public final AppCompatButton keypadKey9;

  @NonNull
  public final AppCompatButton keypadKeyAccept;

  @NonNull
  public final AppCompatButton keypadKeyDelete;

  /**
   * All twelve button parameters share the type AppCompatButton, so passing two of them in swapped
   * order still compiles but attaches the wrong button to a key field.
   */
  protected Keys2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton keypadKey0, AppCompatButton keypadKey1, AppCompatButton keypadKey2,
      AppCompatButton keypadKey3, AppCompatButton keypadKey4, AppCompatButton keypadKey5,
      AppCompatButton keypadKey6, AppCompatButton keypadKey7, AppCompatButton keypadKey8,
      AppCompatButton keypadKey9, AppCompatButton keypadKeyAccept,
      AppCompatButton keypadKeyDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.keypadKey0 = keypadKey0;
    this.keypadKey1 = keypadKey1;
    this.keypadKey2 = keypadKey2;
    this.keypadKey3 = keypadKey3;
    this.keypadKey4 = keypadKey4;
    this.keypadKey5 = keypadKey5;
    this.keypadKey6 = keypadKey6;
    this.keypadKey7 = keypadKey7;
    this.keypadKey8 = keypadKey8;
    this.keypadKey9 = keypadKey9;
    this.keypadKeyAccept = keypadKeyAccept;
    this.keypadKeyDelete = keypadKeyDelete;
  }

  /**
   * With attachToRoot true the keypad is added to root; a null root means no parent layout params
   * are applied.
   */
  @NonNull
  public static Keys2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Keys2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<Keys2Binding>inflateInternal(inflater, R.layout.keys2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view.
   */
  @NonNull
  public static Keys2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static Keys2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<Keys2Binding>inflateInternal(inflater, R.layout.keys2, null, false, component);
  }

  /**
   * Wraps a view already inflated from keys2, using the default component.
   */
  public static Keys2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static Keys2Binding bind(@NonNull View view, @Nullable Object component) {
    return (Keys2Binding)bind(component, view, R.layout.keys2);
  }
}
