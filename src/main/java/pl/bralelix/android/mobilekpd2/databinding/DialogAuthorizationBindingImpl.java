/*
 * Connects the authorization dialog's inflated views to their binding slots and passes binding
 * work down to the included keypad. The static tables put the keys2 include inside slot 1 and map
 * five view ids to slots 3 to 7. The private constructor casts each slot to the type the
 * superclass constructor expects. No values are bound here: executeBindings only clears the dirty
 * flags and runs the keypad's pending bindings.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.bralelix.android.mobilekpd2.R;

public class DialogAuthorizationBindingImpl extends DialogAuthorizationBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 is the FrameLayout root, 1 is the LinearLayout that holds the keys2
        // include in slot 2, and 3 to 7 are the views found by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(1, 
            new String[] {"keys2"},
            new int[] {2},
            new int[] {R.layout.keys2});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_cancel_central_name, 3);
        sViewsWithIds.put(R.id.hint, 4);
        sViewsWithIds.put(R.id.text_code, 5);
        sViewsWithIds.put(R.id.checkbox_remember_me, 6);
        sViewsWithIds.put(R.id.progress_layout, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public DialogAuthorizationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private DialogAuthorizationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the keypad, which onFieldChange handles as id 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (android.widget.CheckedTextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (pl.bralelix.android.mobilekpd2.databinding.Keys2Binding) bindings[2]
            , (pl.bralelix.android.mobilekpd2.views.ConnectionStateView) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            );
        setContainedBinding(this.keypad);
        // The root FrameLayout has no public field and is kept only here, so its tag can be
        // cleared after mapping.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewLoggedIn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies above the keypad's bit 0x1 and marks a full rebind; the keypad is
                // then invalidated on its own.
                mDirtyFlags = 0x2L;
        }
        keypad.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if either this binding's flags or the keypad's bindings are
        // outstanding.
        if (keypad.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        keypad.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeKeypad((pl.bralelix.android.mobilekpd2.databinding.Keys2Binding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeKeypad(pl.bralelix.android.mobilekpd2.databinding.Keys2Binding Keypad, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are cleared without being read, since no bit changes what this pass does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(keypad);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): keypad
    flag mapping end*/
}
