/*
 * Binds the timer editor dialog layout. mapBindings fills a 21-slot array in one pass over the
 * root, and the constructor hands the typed views and the included alert-buttons binding from it
 * to the superclass. The remaining methods keep that single child in step with this binding. The
 * layout evaluates no expressions itself, so mDirtyFlags only tracks the child and a whole-layout
 * bit, and executeBindings simply runs the child's pending bindings. mDirtyFlags is read and
 * written under the instance lock.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentTimerEditorDialogBindingImpl extends FragmentTimerEditorDialogBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 21 slots: 0 is the root, 1 is the included alert_buttons binding, and 2 to 20 are the
        // views found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        // The include sits directly under the root (slot 0), so mapBindings stores its binding
        // object, not its root view, in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"alert_buttons"},
            new int[] {1},
            new int[] {pl.bralelix.android.mobilekpd2.R.layout.alert_buttons});
        // Maps each resource id to its slot so mapBindings can store the view found under that id.
        // Changing a slot here also means changing the matching cast in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.title, 2);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.tab_layout, 3);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.startEndTimes, 4);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.startValue, 5);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.endValue, 6);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.timeRangePicker, 7);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.viewArmingMode, 8);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.labelArmingMode, 9);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.ArmingMode0, 10);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.ArmingMode1, 11);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.ArmingMode2, 12);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.ArmingMode3, 13);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.dateRangeView, 14);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.labelRepeatEveryYear, 15);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.repeatEveryYear, 16);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.checkboxStartOn, 17);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.startOn, 18);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.checkboxEndOn, 19);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.endOn, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public FragmentTimerEditorDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once with both static tables, and the private constructor then
        // reads the typed views from the resulting array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private FragmentTimerEditorDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the local field count, because the only observed child is alertButtons, local field
        // 0. The casts are positional and must follow the superclass parameter order. Slot 0 is
        // not passed up and is kept here as rootLayout.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding) bindings[1]
            , (android.widget.CheckBox) bindings[19]
            , (android.widget.CheckBox) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.tabs.TabLayout) bindings[3]
            , (pl.bralelix.android.mobilekpd2.views.TimeRangePicker) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            );
        // Makes this binding the container of alertButtons, so the library routes the child's
        // rebind requests through this binding.
        setContainedBinding(this.alertButtons);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the binding tag the layout placed on the root for mapBindings.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view.
        setRootTag(root);
        // Runs last, once every field is set. It replaces the all-ones starting value of
        // mDirtyFlags with 0x2 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the whole-layout bit. It is assigned rather than or-ed, which drops a
                // pending child bit; that is harmless because every pass runs the child anyway.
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
        // Checked after the lock is released, so pending work in the child also counts as pending
        // here.
        if (alertButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The superclass keeps the owner, and the child is given the same one, null included.
        super.setLifecycleOwner(lifecycleOwner);
        alertButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the alert buttons, exists. Any other id returns false and leaves the
        // flags untouched.
        switch (localFieldId) {
            case 0 :
                return onChangeAlertButtons((pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeAlertButtons(pl.bralelix.android.mobilekpd2.databinding.AlertButtonsBinding AlertButtonsVar, int fieldId) {
        // Only fieldId 0, the library's whole-object id, sets bit 0. Starting from 0x2 after
        // invalidateAll, the flags become 0x3. Returning true makes the base class request a
        // rebind.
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
        synchronized(this) {
            // Cleared before the child runs, so a change reported meanwhile sets a fresh bit
            // instead of being wiped. No bit is read here; the child runs on every pass.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(alertButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): AlertButtons
        flag 1 (0x2L): null
    flag mapping end*/
}
