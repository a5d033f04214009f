/*
 * Wraps the inflated keypad views, which may have more than one root, for the Keys2Binding
 * superclass. A static table gives each of twelve key ids a slot from 1 to 12, and mapBindings
 * fills a 13-slot array whose slot 0 is the root LinearLayout. The private constructor then casts
 * the slots to AppCompatButton and passes them up. Nothing is observed, so the only state is a
 * dirty flag: the constructor and invalidateAll set it, executeBindings clears it, and
 * hasPendingBindings reads it, each under the instance lock.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class Keys2BindingImpl extends Keys2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers are indexes into the array that mapBindings fills, and they do not follow
        // key value: keypad_key_delete takes 10 and keypad_key0 takes 11.
        sViewsWithIds.put(R.id.keypad_key1, 1);
        sViewsWithIds.put(R.id.keypad_key2, 2);
        sViewsWithIds.put(R.id.keypad_key3, 3);
        sViewsWithIds.put(R.id.keypad_key4, 4);
        sViewsWithIds.put(R.id.keypad_key5, 5);
        sViewsWithIds.put(R.id.keypad_key6, 6);
        sViewsWithIds.put(R.id.keypad_key7, 7);
        sViewsWithIds.put(R.id.keypad_key8, 8);
        sViewsWithIds.put(R.id.keypad_key9, 9);
        sViewsWithIds.put(R.id.keypad_key_delete, 10);
        sViewsWithIds.put(R.id.keypad_key0, 11);
        sViewsWithIds.put(R.id.keypad_key_accept, 12);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public Keys2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 13 covers slot 0 for the root plus the twelve slots listed in sViewsWithIds.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 13, sIncludes, sViewsWithIds));
    }
    private Keys2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] becomes the binding root and 0 observed fields are declared. Slots are passed
        // in the superclass's parameter order rather than slot order, so bindings[11]
        // (keypad_key0) goes first and bindings[12] (keypad_key_accept) precedes bindings[10]
        // (keypad_key_delete). Each cast throws ClassCastException if the view is not an
        // AppCompatButton.
        super(bindingComponent, roots[0], 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[11]
            , (androidx.appcompat.widget.AppCompatButton) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatButton) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatButton) bindings[9]
            , (androidx.appcompat.widget.AppCompatButton) bindings[12]
            , (androidx.appcompat.widget.AppCompatButton) bindings[10]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on every root view in the array, not only roots[0].
        setRootTag(roots);
        // Runs last, so a new binding reports a pending rebind only after every view field is
        // assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, and any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        // The flag is set before the rebind is requested, so the scheduled executeBindings pass
        // sees it.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observed fields passed to the superclass, no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass; no view is updated, and hasPendingBindings
            // stays false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
