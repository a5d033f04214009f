/*
 * Wires the user editor dialog layout to its binding. It picks out views from a 19-slot array,
 * registers six included list_item_user bindings as children, and on a full rebind fills their
 * descriptions and values from string resources. State is kept in the dirty-flag field
 * mDirtyFlags. Bits 0x1 to 0x20 are set when a child row reports a BR._all change. Bit 0x40 comes
 * from invalidateAll and is the only bit that leads to the resource strings being written, while
 * every executeBindings pass forwards to all six child rows.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.bralelix.android.mobilekpd2.BR;
import pl.bralelix.android.mobilekpd2.R;

public class FragmentUserEditorDialogBindingImpl extends FragmentUserEditorDialogBinding  {

    /**
     * Describes the includes inside slot 1: six list_item_user layouts recorded in slots 2 to 7.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 19 is the total slot count, the same 19 passed to mapBindings, so the highest usable
        // index is 18.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(19);
        // Slot 1 is the LinearLayout that holds the included rows, which is why the constructor
        // casts bindings[1] to LinearLayout.
        sIncludes.setIncludes(1, 
            new String[] {"list_item_user", "list_item_user", "list_item_user", "list_item_user", "list_item_user", "list_item_user"},
            new int[] {2, 3, 4, 5, 6, 7},
            new int[] {R.layout.list_item_user,
                R.layout.list_item_user,
                R.layout.list_item_user,
                R.layout.list_item_user,
                R.layout.list_item_user,
                R.layout.list_item_user});
        // Maps view ids to slots 8 to 18; the constructor reads the views back by these exact
        // indices, so a changed index here must also change there.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.scroll, 9);
        sViewsWithIds.put(R.id.recycler_zones, 10);
        sViewsWithIds.put(R.id.label_keypads_readers, 11);
        sViewsWithIds.put(R.id.recycler_keypads_readers, 12);
        sViewsWithIds.put(R.id.recycler_permissions, 13);
        sViewsWithIds.put(R.id.deleteUser, 14);
        sViewsWithIds.put(R.id.buttonsLayout, 15);
        sViewsWithIds.put(R.id.bt_cancel, 16);
        sViewsWithIds.put(R.id.bt_save, 17);
        sViewsWithIds.put(R.id.progress_layout, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * mapBindings walks the root view and fills a 19-entry array using sIncludes and
     * sViewsWithIds, then the private constructor consumes it.
     */
    public FragmentUserEditorDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    /**
     * The row slots are userName 2, userType 3, userScheme 4, userTime 5, userPassword 6,
     * userPasswordTel 7, while the argument order follows the superclass constructor, not slot
     * order.
     */
    private FragmentUserEditorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 6
            , (com.google.android.material.button.MaterialButton) bindings[16]
            , (com.google.android.material.button.MaterialButton) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.appcompat.widget.AppCompatButton) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (pl.bralelix.android.mobilekpd2.views.ConnectionStateView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.core.widget.NestedScrollView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[2]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[6]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[7]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[4]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[5]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tag used to locate this view is cleared once the view is taken from the slot array.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Registers each row as a child of this binding, so a rebind request from a row goes
        // through this binding and runs via executeBindingsOn.
        setContainedBinding(this.userName);
        setContainedBinding(this.userPassword);
        setContainedBinding(this.userPasswordTel);
        setContainedBinding(this.userScheme);
        setContainedBinding(this.userTime);
        setContainedBinding(this.userType);
        // Stores this binding on the root view so later bind lookups on that view find this
        // instance.
        setRootTag(root);
        // Sets bit 0x40 so the first binding pass writes the resource strings into the rows.
        invalidateAll();
    }

    /**
     * Assigns 0x40 rather than OR-ing it, so any pending row bits 0x1 to 0x20 are dropped; each
     * child is also invalidated before one rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
        userName.invalidateAll();
        userType.invalidateAll();
        userScheme.invalidateAll();
        userTime.invalidateAll();
        userPassword.invalidateAll();
        userPasswordTel.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding's own flags are nonzero or any of the six rows has
     * pending bindings; only the own-flag check is done under the lock.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (userName.hasPendingBindings()) {
            return true;
        }
        if (userType.hasPendingBindings()) {
            return true;
        }
        if (userScheme.hasPendingBindings()) {
            return true;
        }
        if (userTime.hasPendingBindings()) {
            return true;
        }
        if (userPassword.hasPendingBindings()) {
            return true;
        }
        if (userPasswordTel.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout declares no variables here, so any id is accepted and returns true without
     * storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    /**
     * Forwards the owner to each included row so they all use the same lifecycle owner as this
     * binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        userName.setLifecycleOwner(lifecycleOwner);
        userType.setLifecycleOwner(lifecycleOwner);
        userScheme.setLifecycleOwner(lifecycleOwner);
        userTime.setLifecycleOwner(lifecycleOwner);
        userPassword.setLifecycleOwner(lifecycleOwner);
        userPasswordTel.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId picks the row: 0 userName, 1 userTime, 2 userType, 3 userScheme, 4
     * userPasswordTel, 5 userPassword. Any other id returns false and causes no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUserName((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
            case 1 :
                return onChangeUserTime((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
            case 2 :
                return onChangeUserType((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
            case 3 :
                return onChangeUserScheme((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
            case 4 :
                return onChangeUserPasswordTel((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
            case 5 :
                return onChangeUserPassword((pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all change marks bit 0x1 and returns true; other field ids return false. The bit
     * keeps hasPendingBindings true until executeBindings clears it.
     */
    private boolean onChangeUserName(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for userTime, with bit 0x2.
     */
    private boolean onChangeUserTime(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserTime, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for userType, with bit 0x4.
     */
    private boolean onChangeUserType(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for userScheme, with bit 0x8.
     */
    private boolean onChangeUserScheme(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserScheme, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for userPasswordTel, with bit 0x10.
     */
    private boolean onChangeUserPasswordTel(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserPasswordTel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for userPassword, with bit 0x20.
     */
    private boolean onChangeUserPassword(pl.bralelix.android.mobilekpd2.databinding.ListItemUserBinding UserPassword, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * The flags are copied and zeroed under the lock, so a change that arrives during this pass
     * sets fresh bits for the next pass instead of being lost.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userScheme1 = null;
        java.lang.String userType1 = null;
        java.lang.String userPassword1 = null;
        java.lang.String userTime1 = null;
        java.lang.String userPasswordTel1 = null;
        java.lang.String userName1 = null;

        // Strings load only on a full invalidation: after just onChangeUserName, dirtyFlags is 0x1
        // and 0x1 & 0x40 is 0, so nothing is reloaded, but the child rows below still execute.
        if ((dirtyFlags & 0x40L) != 0) {
                userScheme1 = getRoot().getResources().getString(R.string.scheme_number);
                userType1 = getRoot().getResources().getString(R.string.user_type);
                userPassword1 = getRoot().getResources().getString(R.string.user_code);
                userTime1 = getRoot().getResources().getString(R.string.time);
                userPasswordTel1 = getRoot().getResources().getString(R.string.user_phone_code);
                userName1 = getRoot().getResources().getString(R.string.user_name);
        }
        if ((dirtyFlags & 0x40L) != 0) {

            // The name, scheme, time and type rows get their resource text as a description. The
            // two password rows instead have the description hidden and receive their resource
            // text as the value.
            this.userName.setDescription(userName1);
            this.userPassword.setDescriptionHidden(true);
            this.userPassword.setValue(userPassword1);
            this.userPasswordTel.setDescriptionHidden(true);
            this.userPasswordTel.setValue(userPasswordTel1);
            this.userScheme.setDescription(userScheme1);
            this.userTime.setDescription(userTime1);
            this.userType.setDescription(userType1);
        }
        // Runs each row's pending bindings after the setters above, so the rows show the values
        // set in this same pass.
        executeBindingsOn(userName);
        executeBindingsOn(userType);
        executeBindingsOn(userScheme);
        executeBindingsOn(userTime);
        executeBindingsOn(userPassword);
        executeBindingsOn(userPasswordTel);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userName
        flag 1 (0x2L): userTime
        flag 2 (0x4L): userType
        flag 3 (0x8L): userScheme
        flag 4 (0x10L): userPasswordTel
        flag 5 (0x20L): userPassword
        flag 6 (0x40L): null
    flag mapping end*/
}
