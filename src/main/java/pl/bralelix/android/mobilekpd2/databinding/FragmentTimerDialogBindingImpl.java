/*
 * Binds the timer dialog layout. One pass over the view tree fills a single array, and the typed
 * views plus twelve included timer-row bindings are handed from it to the superclass. Each row is
 * then registered as a contained binding of this one. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each fan out over the same twelve rows, because the dialog
 * layout evaluates no expressions of its own. mDirtyFlags holds one bit per row plus a
 * whole-layout bit, and it is read and written only under the instance lock.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Local field ids 0 to 11 are the twelve rows, and the bit each one sets in mDirtyFlags is 1
 * shifted left by that id.
 */
public class FragmentTimerDialogBindingImpl extends FragmentTimerDialogBinding  {

    /**
     * Lists the included layouts, keyed by the slot of their parent view, so that mapBindings
     * stores each included row's binding object in its slot instead of the row's bare root view.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 23 is the length of the bindings array: slot 0 is the root, 1 and 2 are the two
        // containers, 3 to 14 are the twelve included rows and 15 to 22 are views reached only by
        // id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        // The container in slot 1 holds eight timer rows in slots 3 to 10. The name, slot and
        // layout arrays are read entry by entry, so all three must stay the same length and
        // aligned.
        sIncludes.setIncludes(1, 
            new String[] {"list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer"},
            new int[] {3, 4, 5, 6, 7, 8, 9, 10},
            new int[] {pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer,
                pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer,
                pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer});
        // The container in slot 2 holds four more rows in slots 11 to 14.
        sIncludes.setIncludes(2, 
            new String[] {"list_item_timer", "list_item_timer", "list_item_timer", "list_item_timer"},
            new int[] {11, 12, 13, 14},
            new int[] {pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer, pl.bralelix.android.mobilekpd2.R.layout.list_item_timer,
                pl.bralelix.android.mobilekpd2.R.layout.list_item_timer});
        // Maps each resource id to its slot (15 to 22) so that mapBindings can store the view it
        // finds under that id. Changing a slot here also means changing the matching cast in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.partitionTimerTitle, 15);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.timerName, 16);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.days, 17);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.partitionTimerActive, 18);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.label, 19);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.isPartitionTimerActive, 20);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.bt_close, 21);
        sViewsWithIds.put(pl.bralelix.android.mobilekpd2.R.id.progress_layout, 22);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * The container in slot 1. Neither it nor the root in slot 0 is passed to the superclass, so
     * both are kept here.
     */
    @NonNull
    private final android.widget.LinearLayout contentLayout;

    /**
     * mapBindings walks root once using both static tables to fill a 23-slot array, and the
     * private constructor then reads the typed views out of it.
     */
    public FragmentTimerDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentTimerDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 12 is the local field count, one per observed row, matching cases 0 to 11 in
        // onFieldChange. The casts are positional, so their order must follow the superclass
        // parameter order and each index must match a slot in the static tables. A mismatch either
        // fails the cast at runtime or puts the wrong view in a field.
        super(bindingComponent, root, 12
            , (com.google.android.material.button.MaterialButton) bindings[21]
            , (android.widget.ScrollView) bindings[17]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[10]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[11]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[12]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[13]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[7]
            , (androidx.appcompat.widget.SwitchCompat) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (pl.bralelix.android.mobilekpd2.views.ConnectionStateView) bindings[22]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[8]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[9]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[6]
            , (android.widget.TextView) bindings[16]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[4]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) bindings[5]
            );
        // Makes this binding the container of each row, and the library then routes that row's
        // rebind and pending-binding requests through this binding.
        setContainedBinding(this.everyday);
        setContainedBinding(this.exception1);
        setContainedBinding(this.exception2);
        setContainedBinding(this.exception3);
        setContainedBinding(this.exception4);
        // Clears the binding tag the layout placed on this view for mapBindings. The same is done
        // for slots 0 and 1 below.
        this.exceptions.setTag(null);
        setContainedBinding(this.friday);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (android.widget.LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setContainedBinding(this.monday);
        setContainedBinding(this.saturday);
        setContainedBinding(this.sunday);
        setContainedBinding(this.thursday);
        setContainedBinding(this.tuesday);
        setContainedBinding(this.wednesday);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Must run last, once every field and child is set, because it touches all twelve rows. It
        // replaces the all-ones starting value of mDirtyFlags with 0x1000 and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 12 (0x1000) is the whole-layout bit. It is assigned rather than or-ed, so
                // any row bits already set are dropped; that is harmless because the following
                // pass runs every row regardless.
                mDirtyFlags = 0x1000L;
        }
        // Each row's own invalidateAll marks that row fully dirty and asks for a rebind, which the
        // library routes to this container.
        monday.invalidateAll();
        tuesday.invalidateAll();
        wednesday.invalidateAll();
        thursday.invalidateAll();
        friday.invalidateAll();
        saturday.invalidateAll();
        sunday.invalidateAll();
        everyday.invalidateAll();
        exception1.invalidateAll();
        exception2.invalidateAll();
        exception3.invalidateAll();
        exception4.invalidateAll();
        // Asks the library to run executeBindings on a later frame rather than now.
        // executePendingBindings forces it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The own flags are checked under the lock first. The rows are queried after the lock
            // is released, in the same order as invalidateAll, and the first row with pending work
            // ends the search.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (monday.hasPendingBindings()) {
            return true;
        }
        if (tuesday.hasPendingBindings()) {
            return true;
        }
        if (wednesday.hasPendingBindings()) {
            return true;
        }
        if (thursday.hasPendingBindings()) {
            return true;
        }
        if (friday.hasPendingBindings()) {
            return true;
        }
        if (saturday.hasPendingBindings()) {
            return true;
        }
        if (sunday.hasPendingBindings()) {
            return true;
        }
        if (everyday.hasPendingBindings()) {
            return true;
        }
        if (exception1.hasPendingBindings()) {
            return true;
        }
        if (exception2.hasPendingBindings()) {
            return true;
        }
        if (exception3.hasPendingBindings()) {
            return true;
        }
        if (exception4.hasPendingBindings()) {
            return true;
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for every variableId, so no id is ever reported as
        // unknown to this layout.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The superclass keeps the owner for this binding, and each row is then given the same
        // owner. A null owner is forwarded to every row as well.
        super.setLifecycleOwner(lifecycleOwner);
        monday.setLifecycleOwner(lifecycleOwner);
        tuesday.setLifecycleOwner(lifecycleOwner);
        wednesday.setLifecycleOwner(lifecycleOwner);
        thursday.setLifecycleOwner(lifecycleOwner);
        friday.setLifecycleOwner(lifecycleOwner);
        saturday.setLifecycleOwner(lifecycleOwner);
        sunday.setLifecycleOwner(lifecycleOwner);
        everyday.setLifecycleOwner(lifecycleOwner);
        exception1.setLifecycleOwner(lifecycleOwner);
        exception2.setLifecycleOwner(lifecycleOwner);
        exception3.setLifecycleOwner(lifecycleOwner);
        exception4.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId picks the row, from 0 for friday to 11 for everyday, and object is cast to
        // ListItemTimerBinding before the handler examines fieldId. Any id outside 0 to 11 returns
        // false and leaves the flags untouched.
        switch (localFieldId) {
            case 0 :
                return onChangeFriday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 1 :
                return onChangeException2((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 2 :
                return onChangeException1((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 3 :
                return onChangeSunday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 4 :
                return onChangeMonday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 5 :
                return onChangeTuesday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 6 :
                return onChangeSaturday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 7 :
                return onChangeThursday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 8 :
                return onChangeException4((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 9 :
                return onChangeException3((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 10 :
                return onChangeWednesday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
            case 11 :
                return onChangeEveryday((pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFriday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding FridayVar, int fieldId) {
        // Only fieldId 0, the data binding library's id for a change of the whole object, sets bit
        // 0 (0x1). For example, if invalidateAll left 0x1000, the flags become 0x1001. Returning
        // true makes the base class request a rebind; any other fieldId returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeException2(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding Exception2Var, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeException1(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding Exception1Var, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSunday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding SundayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMonday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding MondayVar, int fieldId) {
        // Monday sets bit 4 (0x10) because it is local field 4. The bits follow the local field
        // ids, not the order of the days.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTuesday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding TuesdayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSaturday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding SaturdayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeThursday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding ThursdayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeException4(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding Exception4Var, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeException3(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding Exception3Var, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWednesday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding WednesdayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEveryday(pl.bralelix.android.mobilekpd2.databinding.ListItemTimerBinding EverydayVar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared before the rows run, so a change reported while they run sets
            // a fresh bit instead of being wiped. No bit is read here: every row is passed to
            // executeBindingsOn on each pass, in the same order as invalidateAll.
            mDirtyFlags = 0;
        }
        androidx.databinding.ViewDataBinding.executeBindingsOn(monday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(tuesday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(wednesday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(thursday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(friday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(saturday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(sunday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(everyday);
        androidx.databinding.ViewDataBinding.executeBindingsOn(exception1);
        androidx.databinding.ViewDataBinding.executeBindingsOn(exception2);
        androidx.databinding.ViewDataBinding.executeBindingsOn(exception3);
        androidx.databinding.ViewDataBinding.executeBindingsOn(exception4);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Friday
        flag 1 (0x2L): Exception2
        flag 2 (0x4L): Exception1
        flag 3 (0x8L): Sunday
        flag 4 (0x10L): Monday
        flag 5 (0x20L): Tuesday
        flag 6 (0x40L): Saturday
        flag 7 (0x80L): Thursday
        flag 8 (0x100L): Exception4
        flag 9 (0x200L): Exception3
        flag 10 (0x400L): Wednesday
        flag 11 (0x800L): Everyday
        flag 12 (0x1000L): null
    flag mapping end*/
}
