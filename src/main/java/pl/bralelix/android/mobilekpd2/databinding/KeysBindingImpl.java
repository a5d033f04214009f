/*
 * Builds a KeysBinding from the inflated keypad views. A static table gives each of sixteen key
 * ids a slot from 1 to 16, and mapBindings fills a 17-slot array whose slot 0 is the root
 * LinearLayout. The private constructor casts each slot to ButtonEx and reorders the slots into
 * KeysBinding's field order. Nothing is observed, so the only state is a dirty flag set by the
 * constructor and invalidateAll, cleared by executeBindings and read by hasPendingBindings, all
 * under the instance lock.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class KeysBindingImpl extends KeysBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the order listed here, not the field order: keypad_key_up takes 4, so
        // keypad_key4 shifts to 5, and keypad_key0 lands on 14.
        sViewsWithIds.put(R.id.keypad_key1, 1);
        sViewsWithIds.put(R.id.keypad_key2, 2);
        sViewsWithIds.put(R.id.keypad_key3, 3);
        sViewsWithIds.put(R.id.keypad_key_up, 4);
        sViewsWithIds.put(R.id.keypad_key4, 5);
        sViewsWithIds.put(R.id.keypad_key5, 6);
        sViewsWithIds.put(R.id.keypad_key6, 7);
        sViewsWithIds.put(R.id.keypad_key_left, 8);
        sViewsWithIds.put(R.id.keypad_key7, 9);
        sViewsWithIds.put(R.id.keypad_key8, 10);
        sViewsWithIds.put(R.id.keypad_key9, 11);
        sViewsWithIds.put(R.id.keypad_key_right, 12);
        sViewsWithIds.put(R.id.keypad_key_star, 13);
        sViewsWithIds.put(R.id.keypad_key0, 14);
        sViewsWithIds.put(R.id.keypad_key_hash, 15);
        sViewsWithIds.put(R.id.keypad_key_down, 16);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public KeysBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // 17 is slot 0 for the root plus the sixteen listed slots.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 17, sIncludes, sViewsWithIds));
    }
    private KeysBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Reorders slots into KeysBinding's parameter order: keypadKey0 gets bindings[14] and
        // keypadKey4 gets bindings[5]. The trailing Down, Hash, Left, Right, Star and Up get slots
        // 16, 15, 8, 12, 13 and 4. Any change to sViewsWithIds needs the matching change here,
        // because every argument has the same type.
        super(bindingComponent, roots[0], 0
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[14]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[1]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[2]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[3]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[5]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[6]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[7]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[9]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[10]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[11]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[16]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[15]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[8]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[12]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[13]
            , (pl.bralelix.android.mobilekpd2.views.ButtonEx) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's plain tag is reset once mapBindings has filled the array.
        this.mboundView0.setTag(null);
        setRootTag(roots);
        // Called after all fields are set, leaving the new binding with one pending rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 alone marks a pending rebind.
                mDirtyFlags = 0x1L;
        }
        // The flag is set before the request, so the scheduled pass sees it.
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
        // Stores nothing and returns true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were declared, so every change is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flag is cleared; no view is updated.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
