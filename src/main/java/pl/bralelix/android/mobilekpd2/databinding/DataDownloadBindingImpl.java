/*
 * Binds a screen of eight progress rows, each an included list_item_progress layout, and fills in
 * each row's title from string resources. The static tables tell mapBindings where the includes
 * sit. The private constructor registers the eight child bindings, and invalidateAll marks
 * everything dirty and passes the invalidation down to every child. A child that reports a change
 * sets its own bit in mDirtyFlags through onFieldChange. Bit 0x100 is set only by invalidateAll,
 * and it is the only bit executeBindings reads, to decide whether to rewrite the titles.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pl.bralelix.android.mobilekpd2.R;

public class DataDownloadBindingImpl extends DataDownloadBinding  {

    /**
     * Nine binding slots: slot 0 is the root layout, and slots 1 to 8 hold the eight includes. All
     * eight sit directly under slot 0 and all use the same list_item_progress layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no plain view other than the root and the includes has to be looked up by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The size 9 must equal the count passed to mapBindings in the public constructor and must
        // cover every index read from the bindings array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"list_item_progress", "list_item_progress", "list_item_progress", "list_item_progress", "list_item_progress", "list_item_progress", "list_item_progress", "list_item_progress"},
            new int[] {1, 2, 3, 4, 5, 6, 7, 8},
            new int[] {R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress,
                R.layout.list_item_progress});
        sViewsWithIds = null;
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces this with 0x100, so
     * the first pass always writes the titles.
     */
    private long mDirtyFlags = -1L;

    public DataDownloadBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and returns a 9-element array of views and child
        // bindings, indexed as declared in sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DataDownloadBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of local fields, one per child binding, matching cases 0 to 7 in
        // onFieldChange. Each index from 1 to 8 is cast to the child binding type that mapBindings
        // placed in that slot.
        super(bindingComponent, root, 8
            , (android.widget.LinearLayout) bindings[0]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[6]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[2]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[5]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[3]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[8]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[7]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[1]
            , (pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) bindings[4]
            );
        // Clears the root layout's tag once the view has been mapped to its slot.
        this.layout.setTag(null);
        // Registering each child as contained makes this binding its parent, so the child's
        // rebinding is driven from this binding's executeBindings.
        setContainedBinding(this.progressExpanders);
        setContainedBinding(this.progressMacros);
        setContainedBinding(this.progressOutputs);
        setContainedBinding(this.progressPartitions);
        setContainedBinding(this.progressPhones);
        setContainedBinding(this.progressTimers);
        setContainedBinding(this.progressUsers);
        setContainedBinding(this.progressZones);
        // Attaches this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first binding pass, which writes the titles because invalidateAll leaves
        // bit 0x100 set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only bit 0x100 is set here, not the child bits. That bit alone triggers the title
        // writes, and each child is invalidated separately below.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        progressUsers.invalidateAll();
        progressMacros.invalidateAll();
        progressPartitions.invalidateAll();
        progressZones.invalidateAll();
        progressOutputs.invalidateAll();
        progressExpanders.invalidateAll();
        progressTimers.invalidateAll();
        progressPhones.invalidateAll();
        // requestRebind queues a pass rather than running it at once, so several invalidations in
        // a row lead to a single executeBindings.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stops at the first sign of work: a nonzero dirty flag here, or any child with pending
        // bindings, checked in the order below. Returns false only when this binding and all eight
        // children are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressUsers.hasPendingBindings()) {
            return true;
        }
        if (progressMacros.hasPendingBindings()) {
            return true;
        }
        if (progressPartitions.hasPendingBindings()) {
            return true;
        }
        if (progressZones.hasPendingBindings()) {
            return true;
        }
        if (progressOutputs.hasPendingBindings()) {
            return true;
        }
        if (progressExpanders.hasPendingBindings()) {
            return true;
        }
        if (progressTimers.hasPendingBindings()) {
            return true;
        }
        if (progressPhones.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Hands the owner to the base class and then to each child, so every included row observes
        // data under the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        progressUsers.setLifecycleOwner(lifecycleOwner);
        progressMacros.setLifecycleOwner(lifecycleOwner);
        progressPartitions.setLifecycleOwner(lifecycleOwner);
        progressZones.setLifecycleOwner(lifecycleOwner);
        progressOutputs.setLifecycleOwner(lifecycleOwner);
        progressExpanders.setLifecycleOwner(lifecycleOwner);
        progressTimers.setLifecycleOwner(lifecycleOwner);
        progressPhones.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId names the child that reported a change, and each case casts the object to
        // ListItemProgressBinding before marking that child's bit. An id outside 0 to 7 returns
        // false and marks nothing dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeProgressPhones((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 1 :
                return onChangeProgressOutputs((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 2 :
                return onChangeProgressMacros((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 3 :
                return onChangeProgressTimers((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 4 :
                return onChangeProgressUsers((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 5 :
                return onChangeProgressPartitions((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 6 :
                return onChangeProgressZones((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
            case 7 :
                return onChangeProgressExpanders((pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0 counts: it ORs bit 0x1 into mDirtyFlags and returns true, while any other
     * fieldId returns false. The seven methods below follow the same rule with bits 0x2 to 0x80.
     */
    private boolean onChangeProgressPhones(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressPhones, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressOutputs(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressOutputs, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressMacros(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressMacros, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressTimers(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressTimers, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressUsers(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressUsers, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressPartitions(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressPartitions, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressZones(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressZones, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgressExpanders(pl.bralelix.android.mobilekpd2.databinding.ListItemProgressBinding ProgressExpanders, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the flags and zeroes them in one locked step. A change reported while this pass
        // runs then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Titles are rewritten only after invalidateAll. For example, if only progressZones
        // reported field 0, dirtyFlags is 0x40, and 0x40 & 0x100 is 0, so the titles are skipped
        // and only the child passes below run.
        if ((dirtyFlags & 0x100L) != 0) {
            // Each title is read through the root view's resources, so it follows that view's
            // current configuration.
            this.progressExpanders.setTitle(getRoot().getResources().getString(R.string.downloading_expanders));
            this.progressMacros.setTitle(getRoot().getResources().getString(R.string.downloading_macros));
            this.progressOutputs.setTitle(getRoot().getResources().getString(R.string.downloading_outputs));
            this.progressPartitions.setTitle(getRoot().getResources().getString(R.string.downloading_partitions));
            this.progressPhones.setTitle(getRoot().getResources().getString(R.string.downloading_phones));
            this.progressTimers.setTitle(getRoot().getResources().getString(R.string.downloading_timers2));
            this.progressUsers.setTitle(getRoot().getResources().getString(R.string.downloading_users));
            this.progressZones.setTitle(getRoot().getResources().getString(R.string.downloading_zones));
        }
        // Every child's pending bindings run on each pass, whatever bits were set.
        executeBindingsOn(progressUsers);
        executeBindingsOn(progressMacros);
        executeBindingsOn(progressPartitions);
        executeBindingsOn(progressZones);
        executeBindingsOn(progressOutputs);
        executeBindingsOn(progressExpanders);
        executeBindingsOn(progressTimers);
        executeBindingsOn(progressPhones);
    }
    /* flag mapping
        flag 0 (0x1L): progressPhones
        flag 1 (0x2L): progressOutputs
        flag 2 (0x4L): progressMacros
        flag 3 (0x8L): progressTimers
        flag 4 (0x10L): progressUsers
        flag 5 (0x20L): progressPartitions
        flag 6 (0x40L): progressZones
        flag 7 (0x80L): progressExpanders
        flag 8 (0x100L): null
    flag mapping end*/
}
