/*
 * Concrete binding for the thermostat picker dialog that resolves twelve id-mapped views plus the
 * included alert_buttons binding in one pass, and keeps the two bindings in step. The layout has
 * no variables, so all rebind work concerns the child. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each forward to alertButtons after handling this binding's
 * own state. A change the child reports arrives through onFieldChange as local field 0 and sets
 * flag 0x1. That flag keeps hasPendingBindings true until the next executeBindings clears the word
 * and runs the child's bindings.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import pl.bralelix.android.mobilekpd2.BR;
import pl.bralelix.android.mobilekpd2.R;

public class FragmentThermostatPickerDialogBindingImpl extends FragmentThermostatPickerDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root ConstraintLayout, holds one include, alert_buttons, whose binding is
        // placed in slot 1; 14 matches the array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(0, new String[] {"alert_buttons"}, new int[] {1}, new int[] {R.layout.alert_buttons});
        // The remaining view ids map to slots 2 to 13; the constructor casts, for example, slot 10
        // to currentTemp and slot 13 to progressLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.coolingHeatingButtons, 3);
        sViewsWithIds.put(R.id.coolingButton, 4);
        sViewsWithIds.put(R.id.heatingButton, 5);
        sViewsWithIds.put(R.id.tempButtons, 6);
        sViewsWithIds.put(R.id.temp1Button, 7);
        sViewsWithIds.put(R.id.temp2Button, 8);
        sViewsWithIds.put(R.id.temperaturePicker, 9);
        sViewsWithIds.put(R.id.currentTemp, 10);
        sViewsWithIds.put(R.id.scrollView, 11);
        sViewsWithIds.put(R.id.recyclerView, 12);
        sViewsWithIds.put(R.id.progress_layout, 13);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentThermostatPickerDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentThermostatPickerDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches the single observed field, alertButtons, which
        // onFieldChange receives as id 0.
        super(bindingComponent, root, 1
            , (pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding) bindings[1]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (pl.bralelix.android.mobilekpd2.views.ConnectionStateView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[12]
            , (android.widget.ScrollView) bindings[11]
            , (pl.bralelix.android.mobilekpd2.views.TemperatureButton) bindings[7]
            , (pl.bralelix.android.mobilekpd2.views.TemperatureButton) bindings[8]
            , (android.widget.LinearLayout) bindings[6]
            , (pl.bralelix.android.mobilekpd2.views.TemperaturePicker) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Makes this binding the container of alertButtons, so a rebind the child requests is
        // routed through this binding.
        setContainedBinding(this.alertButtons);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Flag 0x2 marks a full invalidation. The child is invalidated as well, because its
            // pending state is checked separately in hasPendingBindings.
            mDirtyFlags = 0x2L;
        }
        alertButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even when this binding's flags are 0, a pending change in the child keeps the answer
        // true.
        if (alertButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables; any id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Passes the owner down so the included binding runs under the same lifecycle owner as
        // this one.
        super.setLifecycleOwner(lifecycleOwner);
        alertButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeAlertButtons((pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAlertButtons(pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding AlertButtons, int fieldId) {
        switch (fieldId) {
            // Only a whole-object change (BR._all) sets flag 0x1; any other fieldId returns false
            // and leaves the flags as they were. Example: with flags at 0, the child signals _all,
            // the flags become 0x1, and hasPendingBindings returns true.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are reset under the lock before the child runs, so a change the child reports
            // during its own execution sets a new flag instead of being erased.
            mDirtyFlags = 0;
        }
        executeBindingsOn(alertButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): alertButtons
        flag 1 (0x2L): null
    flag mapping end*/
}
