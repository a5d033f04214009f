/*
 * Keeps a list row's two text views in step with three values: the description text and its hidden
 * flag drive the second text view, and value drives the first. Each setter stores its value, sets
 * its own bit in mDirtyFlags under the object lock, notifies observers and asks for a rebind.
 * executeBindings later takes and clears the bits and writes only the views whose bits are set.
 * Bit 0x8 stands for a full refresh, and the constructor sets it through invalidateAll, so the
 * first pass writes every view.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.BR;
import pl.bralelix.android.mobilekpd2.R;

public class ListItemUserBindingImpl extends ListItemUserBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	// views
	@NonNull
	private final android.widget.TextView mboundView1;
	@NonNull
	private final android.widget.TextView mboundView2;

	public ListItemUserBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings fills three slots: slot 0 is the root ConstraintLayout and slots 1 and 2 are
		// the two text views; with no id table, the views are found by their layout tags.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private ListItemUserBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			);
		this.mboundView1 = (android.widget.TextView) bindings[1];
		this.mboundView2 = (android.widget.TextView) bindings[2];
		// Clears the tags the views were mapped by, now that the views are held in fields.
		this.topLayout.setTag(null);
		this.mboundView1.setTag(null);
		this.mboundView2.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x8L;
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

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		boolean variableSet = true;
		// Returns false for an id this layout does not bind. A null passed for descriptionHidden
		// throws NullPointerException when unboxed, and a value of the wrong type throws
		// ClassCastException.
		if (BR.description == variableId) {
			setDescription((java.lang.String) variable);
		}
		else if (BR.descriptionHidden == variableId) {
			setDescriptionHidden((boolean) variable);
		}
		else if (BR.value == variableId) {
			setValue((java.lang.String) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setDescription(@Nullable java.lang.String description) {
		this.mDescription = description;
		synchronized(this) {
			// A setter has no equality check, so setting the same value again still marks its bit
			// and schedules a rebind.
			mDirtyFlags |= 0x1L;
		}
		notifyPropertyChanged(BR.description);
		super.requestRebind();
	}

	public void setDescriptionHidden(boolean descriptionHidden) {
		this.mDescriptionHidden = descriptionHidden;
		synchronized(this) {
			mDirtyFlags |= 0x2L;
		}
		notifyPropertyChanged(BR.descriptionHidden);
		super.requestRebind();
	}

	public void setValue(@Nullable java.lang.String value) {
		this.mValue = value;
		synchronized(this) {
			mDirtyFlags |= 0x4L;
		}
		notifyPropertyChanged(BR.value);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Flags are copied and cleared under the lock, so a setter running meanwhile sets its
			// bit again for the next pass instead of losing it.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
		java.lang.String description = mDescription;
		boolean descriptionHidden = mDescriptionHidden;
		java.lang.String value = mValue;
		// 0x9 is the description bit 0x1 plus the full-refresh bit 0x8. Example: after only
		// setValue the flags are 0x4; 0x4 & 0x9 and 0x4 & 0xa are zero, so only the 0xc check
		// passes and only the first text view is written.
		if ((dirtyFlags & 0x9L) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, description);
		}
		if ((dirtyFlags & 0xaL) != 0) {
			// A hidden description is GONE, so it takes no space in the row.
			this.mboundView2.setVisibility(descriptionHidden ? android.view.View.GONE : android.view.View.VISIBLE);
		}
		if ((dirtyFlags & 0xcL) != 0) {
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, value);
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
	/* flag mapping
		flag 0 (0x1L): description
		flag 1 (0x2L): descriptionHidden
		flag 2 (0x4L): value
		flag 3 (0x8L): null
	flag mapping end*/
}
