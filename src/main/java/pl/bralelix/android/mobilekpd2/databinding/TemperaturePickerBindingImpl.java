/*
 * Binds the temperature picker layout by pulling the root ConstraintLayout, the TemperatureView
 * and the NumberPicker out of the inflated view tree, with no variables or observed fields to
 * bind. The public constructor maps the tree into a three-slot array, and the private one hands
 * slots 2 and 1 to the superclass and keeps slot 0 as the root. A single dirty bit tracks rebinds:
 * invalidateAll sets it and asks for a rebind, and executeBindings only clears it, so
 * hasPendingBindings reports false once the first binding pass has run.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class TemperaturePickerBindingImpl extends TemperaturePickerBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Id-to-slot table used by mapBindings: the temperature view lands in slot 1 and the
        // number picker in slot 2, while slot 0 is taken by the root, hence the array size of 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.temperatureView, 1);
        sViewsWithIds.put(R.id.numberPicker, 2);
    }

    /**
     * Starts with every bit set, and the constructor then narrows it to the single bit 0x1 through
     * invalidateAll.
     */
    private long dirtyFlags = -1L;

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public TemperaturePickerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private TemperaturePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.shawnlin.numberpicker.NumberPicker) bindings[2]
                , (pl.bralelix.android.mobilekpd2.views.TemperatureView) bindings[1]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only one bit is ever used because there are no variables whose changes need their
            // own flags.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
