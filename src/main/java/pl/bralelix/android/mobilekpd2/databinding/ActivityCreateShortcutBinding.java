/*
 * Typed view binding for the activity_create_shortcut layout, exposing eleven views: a toolbar, a
 * RecyclerView list, a RadioGroup with three RadioButton fields, two MaterialButton fields, a text
 * input with its TextInputLayout, and a FloatingActionButton. The static inflate and bind
 * factories create instances; the non-deprecated ones pass DataBindingUtil.getDefaultComponent()
 * to deprecated overloads that call inflateInternal or bind with
 * R.layout.activity_create_shortcut. ActivityCreateShortcutBindingImpl passes the located views to
 * the protected constructor.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pl.bralelix.android.mobilekpd2.R;

public abstract class ActivityCreateShortcutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnShortcutColor;

  @NonNull
  public final MaterialButton btnShortcutIcon;

  /**
   * etShortcutName and shortcutName are separate views: one the TextInputEditText, the other the
   * TextInputLayout.
   */
  @NonNull
  public final TextInputEditText etShortcutName;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView list;

  /**
   * outputState is a RadioGroup; radioOff, radioOn and radioSwitch are exposed as their own
   * fields.
   */
  @NonNull
  public final RadioGroup outputState;

  @NonNull
  public final RadioButton radioOff;

  @NonNull
  public final RadioButton radioOn;

  @NonNull
  public final RadioButton radioSwitch;

  @NonNull
  public final TextInputLayout shortcutName;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters follow the alphabetical order of the field names rather than layout order, so a
   * subclass must pass the views in exactly this sequence.
   */
  protected ActivityCreateShortcutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btnShortcutColor, MaterialButton btnShortcutIcon,
      TextInputEditText etShortcutName, FloatingActionButton fab, RecyclerView list,
      RadioGroup outputState, RadioButton radioOff, RadioButton radioOn, RadioButton radioSwitch,
      TextInputLayout shortcutName, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnShortcutColor = btnShortcutColor;
    this.btnShortcutIcon = btnShortcutIcon;
    this.etShortcutName = etShortcutName;
    this.fab = fab;
    this.list = list;
    this.outputState = outputState;
    this.radioOff = radioOff;
    this.radioOn = radioOn;
    this.radioSwitch = radioSwitch;
    this.shortcutName = shortcutName;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityCreateShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root, as in LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCreateShortcutBinding>inflateInternal(inflater, R.layout.activity_create_shortcut, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCreateShortcutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #inflate(LayoutInflater)}.
   */
  @Deprecated
  @NonNull
  public static ActivityCreateShortcutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result is detached.
    return ViewDataBinding.<ActivityCreateShortcutBinding>inflateInternal(inflater, R.layout.activity_create_shortcut, null, false, component);
  }

  public static ActivityCreateShortcutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use {@link #bind(View)}.
   */
  @Deprecated
  public static ActivityCreateShortcutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view that carries the activity_create_shortcut layout.
    return (ActivityCreateShortcutBinding)bind(component, view, R.layout.activity_create_shortcut);
  }
}
