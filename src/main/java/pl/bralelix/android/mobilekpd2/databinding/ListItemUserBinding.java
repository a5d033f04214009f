/*
 * Defines the user list item binding, which exposes the root ConstraintLayout and three bindable
 * variables: description, descriptionHidden and value. Each setter is abstract, so a concrete
 * subclass must store the value in the matching protected field and update the views. Each getter
 * simply returns that field. The static inflate and bind overloads all resolve to
 * R.layout.list_item_user, and the short forms use DataBindingUtil.getDefaultComponent().
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

/**
 * Binding for R.layout.list_item_user: a clickable row showing a value and a description that can be hidden.
 */
public abstract class ListItemUserBinding extends ViewDataBinding {
  /**
   * The only view exposed as a field. Any other views the layout binds stay inside the concrete
   * subclass.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout topLayout;

  @Bindable
  protected java.lang.String mDescription;

  /**
   * A primitive, so it defaults to false until setDescriptionHidden is called.
   */
  @Bindable
  protected boolean mDescriptionHidden;

  /**
   * May be null. Like the other variables, it is written only through its setter.
   */
  @Bindable
  protected java.lang.String mValue;

  protected ListItemUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout topLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topLayout = topLayout;
  }

  /**
   * The implementation is expected to store the value in mDescription before requesting a rebind,
   * so that getDescription and the view agree after the pass.
   */
  public abstract void setDescription(@Nullable java.lang.String description);

  @Nullable
  public java.lang.String getDescription() {
    return mDescription;
  }

  /**
   * Stores into mDescriptionHidden in the concrete subclass.
   */
  public abstract void setDescriptionHidden(boolean descriptionHidden);

  public boolean getDescriptionHidden() {
    // Returns the stored flag, not the current visibility of any view.
    return mDescriptionHidden;
  }

  public abstract void setValue(@Nullable java.lang.String value);

  @Nullable
  public java.lang.String getValue() {
    // Returns the last value given to setValue, which may still be waiting for a binding pass.
    return mValue;
  }

  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was installed through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters, and the caller attaches the
    // returned row.
    return ViewDataBinding.<ListItemUserBinding>inflateInternal(inflater, R.layout.list_item_user, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the returned tree is detached.
    return ViewDataBinding.<ListItemUserBinding>inflateInternal(inflater, R.layout.list_item_user, null, false, component);
  }

  public static ListItemUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a tree inflated from R.layout.list_item_user.
    return (ListItemUserBinding)bind(component, view, R.layout.list_item_user);
  }

}
