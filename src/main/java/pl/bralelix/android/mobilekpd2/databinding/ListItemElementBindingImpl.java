/*
 * Creates a ListItemElementBinding over one root view. mapBindings fills a 10-slot array in which
 * slot 0 is the root LinearLayout and slots 1 to 9 come from the id table, and the private
 * constructor casts the slots and reorders them into the superclass's parameters. No separate root
 * field is kept, because the root is passed as mainLayout. A dirty flag set by the constructor and
 * invalidateAll and cleared by executeBindings is the only binding state.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class ListItemElementBindingImpl extends ListItemElementBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // mainLayout has no entry here because, as the root, it always takes slot 0.
        sViewsWithIds.put(R.id.bgLayout, 1);
        sViewsWithIds.put(R.id.indicator, 2);
        sViewsWithIds.put(R.id.label, 3);
        sViewsWithIds.put(R.id.label_details, 4);
        sViewsWithIds.put(R.id.label_right_details, 5);
        sViewsWithIds.put(R.id.image1, 6);
        sViewsWithIds.put(R.id.switchButton, 7);
        sViewsWithIds.put(R.id.powerBar, 8);
        sViewsWithIds.put(R.id.separator_line, 9);
    }

    public ListItemElementBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is slot 0 plus the nine ids listed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ListItemElementBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] goes in seventh as mainLayout, and image1 takes slot 6 although it is the
        // second argument. A cast throws ClassCastException if a view differs from the named type,
        // such as PowerBar for slot 8.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (pl.bralelix.android.mobilekpd2.views.PowerBar) bindings[8]
            , (android.view.View) bindings[9]
            , (androidx.appcompat.widget.SwitchCompat) bindings[7]
            );
        // The root's tag is cleared through mainLayout, since that field holds the root.
        this.mainLayout.setTag(null);
        setRootTag(root);
        // Called last, so a pending rebind is flagged only after all fields are set.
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
        boolean variableSet = true;
            // Stores nothing and returns true for any id.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields were declared, so changes never trigger a rebind.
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
