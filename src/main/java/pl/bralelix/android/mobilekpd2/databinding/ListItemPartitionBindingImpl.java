/*
 * Connects the partition list item to ListItemPartitionBinding. mapBindings fills a 13-slot array:
 * slot 0 is the root LinearLayout and slots 1 to 12 are the views mapped below. The private
 * constructor reorders those slots into the superclass parameter order. With no variables, the
 * dirty-flag methods only mark, report and clear a pending refresh.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class ListItemPartitionBindingImpl extends ListItemPartitionBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Each slot number here must match the index cast for that view in the private
		// constructor.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.constraintLayout, 1);
		sViewsWithIds.put(R.id.indicator, 2);
		sViewsWithIds.put(R.id.image1, 3);
		sViewsWithIds.put(R.id.labelName, 4);
		sViewsWithIds.put(R.id.labelTemperature, 5);
		sViewsWithIds.put(R.id.imageCheckmark, 6);
		sViewsWithIds.put(R.id.imageCircle, 7);
		sViewsWithIds.put(R.id.imageBlock, 8);
		sViewsWithIds.put(R.id.imageExclamationMark, 9);
		sViewsWithIds.put(R.id.eventsButton, 10);
		sViewsWithIds.put(R.id.camerasButton, 11);
		sViewsWithIds.put(R.id.innerRecyclerView, 12);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public ListItemPartitionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The size 13 is the twelve listed ids plus the root in slot 0.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
	}
	private ListItemPartitionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the alphabetical superclass parameters, not slot order. camerasButton
		// comes from slot 11, constraintLayout from slot 1, and labelTemperature from slot 5 comes
		// last.
		super(bindingComponent, root, 0
			, (android.widget.ImageButton) bindings[11]
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
			, (android.widget.ImageButton) bindings[10]
			, (android.widget.ImageView) bindings[3]
			, (android.widget.TextView) bindings[8]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.TextView) bindings[7]
			, (android.widget.TextView) bindings[9]
			, (android.view.View) bindings[2]
			, (androidx.recyclerview.widget.RecyclerView) bindings[12]
			, (android.widget.TextView) bindings[4]
			, (android.widget.TextView) bindings[5]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		// Clears the root's layout tag so that setRootTag can store this binding on it.
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// One bit is enough to mark a full refresh, because no variables are tracked.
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

	@Override
	public boolean setVariable(int variableId, @Nullable Object variable)  {
		// Returns true for any id and stores nothing, because this binding has no variables.
		boolean variableSet = true;
		return variableSet;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized(this) {
			// Reads and clears under the lock so hasPendingBindings turns false. No views are
			// written.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
