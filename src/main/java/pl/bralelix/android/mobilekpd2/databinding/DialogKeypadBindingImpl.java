/*
 * Maps the keypad dialog's views into five slots and drives the included display and keys
 * bindings. The root FrameLayout holds two FrameLayouts in slots 1 and 2, which contain the
 * display include in slot 3 and the keys include in slot 4. A change reported by either child sets
 * a bit in mDirtyFlags. executeBindings, however, only clears the flags and runs both children's
 * bindings, display first.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.bralelix.android.mobilekpd2.R;

public class DialogKeypadBindingImpl extends DialogKeypadBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots, matching the count given to mapBindings. Each setIncludes call names the
        // container slot, the include's layout name, the child's slot and its layout resource.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(1, 
            new String[] {"display"},
            new int[] {3},
            new int[] {R.layout.display});
        sIncludes.setIncludes(2, 
            new String[] {"keys"},
            new int[] {4},
            new int[] {R.layout.keys});
        // No views are looked up by id, because every view this binding needs is either a
        // container or an include.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    public DialogKeypadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogKeypadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: keys is id 0 and display is id 1, as onFieldChange expects.
        super(bindingComponent, root, 2
            , (pl.bralelix.android.mobilekpd2.databinding.DisplayBinding) bindings[3]
            , (pl.bralelix.android.mobilekpd2.databinding.KeysBinding) bindings[4]
            );
        setContainedBinding(this.display);
        setContainedBinding(this.keys);
        // The three FrameLayouts are kept in private fields only so their tags can be cleared
        // after mapping.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies above the two child bits and marks a full rebind; each child is
                // then invalidated in turn.
                mDirtyFlags = 0x4L;
        }
        display.invalidateAll();
        keys.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending if this binding's flags are nonzero or if either child, checked display then
        // keys, still has work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (display.hasPendingBindings()) {
            return true;
        }
        if (keys.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        display.setLifecycleOwner(lifecycleOwner);
        keys.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any id other than 0 or 1 returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeKeys((pl.bralelix.android.mobilekpd2.databinding.KeysBinding) object, fieldId);
            case 1 :
                return onChangeDisplay((pl.bralelix.android.mobilekpd2.databinding.DisplayBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 marks keys dirty with bit 0x1; onChangeDisplay below uses bit 0x2 the same
     * way.
     */
    private boolean onChangeKeys(pl.bralelix.android.mobilekpd2.databinding.KeysBinding Keys, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDisplay(pl.bralelix.android.mobilekpd2.databinding.DisplayBinding Display, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(display);
        executeBindingsOn(keys);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): keys
        flag 1 (0x2L): display
    flag mapping end*/
}
