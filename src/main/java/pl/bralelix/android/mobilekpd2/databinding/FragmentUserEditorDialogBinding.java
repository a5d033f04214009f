/*
 * Holds typed references to the views of the fragment_user_editor_dialog layout and provides
 * static factories that inflate or bind that layout. The inflate overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal with R.layout.fragment_user_editor_dialog. bind routes the same
 * way to ViewDataBinding.bind. A subclass hands every view to the protected constructor, so each
 * field is set once and stays final. Six of the fields are ListItemUserBinding objects for
 * included rows rather than plain views.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;

/**
 * Abstract: FragmentUserEditorDialogBindingImpl in this package resolves the views and passes them
 * through the protected constructor.
 */
public abstract class FragmentUserEditorDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btCancel;

  @NonNull
  public final MaterialButton btSave;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  @NonNull
  public final AppCompatButton deleteUser;

  @NonNull
  public final TextView labelKeypadsReaders;

  /**
   * A custom ConnectionStateView, held like any other view in the layout.
   */
  @NonNull
  public final ConnectionStateView progressLayout;

  @NonNull
  public final RecyclerView recyclerKeypadsReaders;

  @NonNull
  public final RecyclerView recyclerPermissions;

  @NonNull
  public final RecyclerView recyclerZones;

  @NonNull
  public final NestedScrollView scroll;

  @NonNull
  public final TextView title;

  /**
   * The six ListItemUserBinding fields from here down are bindings of included list_item_user
   * rows, each with its own binding pass that the subclass runs after its own.
   */
  @NonNull
  public final ListItemUserBinding userName;

  @NonNull
  public final ListItemUserBinding userPassword;

  @NonNull
  public final ListItemUserBinding userPasswordTel;

  @NonNull
  public final ListItemUserBinding userScheme;

  @NonNull
  public final ListItemUserBinding userTime;

  @NonNull
  public final ListItemUserBinding userType;

  /**
   * _localFieldCount is the number of observable slots the base class tracks; the subclass passes
   * 6, one per included row.
   */
  protected FragmentUserEditorDialogBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialButton btCancel, MaterialButton btSave,
      ConstraintLayout buttonsLayout, AppCompatButton deleteUser, TextView labelKeypadsReaders,
      ConnectionStateView progressLayout, RecyclerView recyclerKeypadsReaders,
      RecyclerView recyclerPermissions, RecyclerView recyclerZones, NestedScrollView scroll,
      TextView title, ListItemUserBinding userName, ListItemUserBinding userPassword,
      ListItemUserBinding userPasswordTel, ListItemUserBinding userScheme,
      ListItemUserBinding userTime, ListItemUserBinding userType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btCancel = btCancel;
    this.btSave = btSave;
    this.buttonsLayout = buttonsLayout;
    this.deleteUser = deleteUser;
    this.labelKeypadsReaders = labelKeypadsReaders;
    this.progressLayout = progressLayout;
    this.recyclerKeypadsReaders = recyclerKeypadsReaders;
    this.recyclerPermissions = recyclerPermissions;
    this.recyclerZones = recyclerZones;
    this.scroll = scroll;
    this.title = title;
    this.userName = userName;
    this.userPassword = userPassword;
    this.userPasswordTel = userPasswordTel;
    this.userScheme = userScheme;
    this.userTime = userTime;
    this.userType = userType;
  }

  /**
   * When attachToRoot is true the inflated hierarchy is added to root; with a null root, no parent
   * layout params are applied to the inflated root.
   */
  @NonNull
  public static FragmentUserEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Every inflate path ends here or in the parentless overload below, both keyed to the same
   * layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentUserEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUserEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_user_editor_dialog, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * to a container itself.
   */
  @NonNull
  public static FragmentUserEditorDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentUserEditorDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUserEditorDialogBinding>inflateInternal(inflater, R.layout.fragment_user_editor_dialog, null, false, component);
  }

  /**
   * Wraps a view that was already inflated; the layout id passed on below ties the lookup to
   * fragment_user_editor_dialog.
   */
  public static FragmentUserEditorDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentUserEditorDialogBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast follows the layout id passed to the lookup, so a view from another layout does not
    // yield this type.
    return (FragmentUserEditorDialogBinding)bind(component, view, R.layout.fragment_user_editor_dialog);
  }
}
