/*
 * Concrete binding for activity_create_shortcut with no data variables: mapBindings fills a slot
 * array from the id table, the private constructor reorders those slots into the parent's
 * parameter order, and the root is tagged with this binding. Rebinding only clears the dirty flag.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import pl.bralelix.android.mobilekpd2.R;

public class ActivityCreateShortcutBindingImpl extends ActivityCreateShortcutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 11 follow this table; slot 0 is the root, so mapBindings below gets 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.outputState, 3);
        sViewsWithIds.put(R.id.radio_switch, 4);
        sViewsWithIds.put(R.id.radio_on, 5);
        sViewsWithIds.put(R.id.radio_off, 6);
        sViewsWithIds.put(R.id.btnShortcutIcon, 7);
        sViewsWithIds.put(R.id.btnShortcutColor, 8);
        sViewsWithIds.put(R.id.shortcutName, 9);
        sViewsWithIds.put(R.id.etShortcutName, 10);
        sViewsWithIds.put(R.id.fab, 11);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityCreateShortcutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityCreateShortcutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Converts slot order to the parent's alphabetical parameter order: btnShortcutColor is
        // slot 8 but goes first, while toolbar is slot 1 but goes last.
        super(bindingComponent, root, 0
            , (MaterialButton) bindings[8]
            , (MaterialButton) bindings[7]
            , (TextInputEditText) bindings[10]
            , (FloatingActionButton) bindings[11]
            , (RecyclerView) bindings[2]
            , (RadioGroup) bindings[3]
            , (RadioButton) bindings[6]
            , (RadioButton) bindings[5]
            , (RadioButton) bindings[4]
            , (TextInputLayout) bindings[9]
            , (Toolbar) bindings[1]
            );
        // The root has no entry in sViewsWithIds, so it is kept privately here.
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag lets bind(View) find this binding from the root; invalidateAll then requests
        // the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used because there are no variables.
                mDirtyFlags = 0x1L;
        }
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

    /**
     * Reports success for any id without keeping the value.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no variables there is nothing to apply, so the pass only marks itself done.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Begins with all bits set; the constructor's invalidateAll narrows it to 1, and
     * hasPendingBindings returns true until executeBindings clears it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
