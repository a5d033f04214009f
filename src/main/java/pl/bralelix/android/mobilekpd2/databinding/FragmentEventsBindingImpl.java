/*
 * Data binding for the events fragment layout. The static tables place the root, the included
 * connection_state layout and four views with ids into a six-slot array, and the constructors cast
 * those slots into view fields. The layout has no variables, so a rebind only runs the included
 * connectionState binding. That binding's invalidation, pending state and lifecycle owner follow
 * this one's.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class FragmentEventsBindingImpl extends FragmentEventsBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = new ViewDataBinding.IncludedLayouts(6);
		// The include sits inside slot 0, the root, and fills slot 1 with a binding inflated from
		// R.layout.connection_state.
		sIncludes.setIncludes(0,
			new String[] {"connection_state"},
			new int[] {1},
			new int[] {R.layout.connection_state});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.searchInput, 2);
		sViewsWithIds.put(R.id.btClear, 3);
		sViewsWithIds.put(R.id.infoTv, 4);
		sViewsWithIds.put(R.id.ptrListView, 5);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public FragmentEventsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// mapBindings walks root once and fills the array by these tables; the private constructor
		// then casts by index, so the indices here must match the static block.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	private FragmentEventsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (android.widget.ImageButton) bindings[3]
			, (pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding) bindings[1]
			, (android.widget.TextView) bindings[4]
			, (pl.bralelix.android.mobilekpd2.views.PullToRefreshListView) bindings[5]
			, (android.widget.EditText) bindings[2]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Registers the included binding as this one's child.
		setContainedBinding(this.connectionState);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// The single flag bit stands for the whole layout.
			mDirtyFlags = 0x1L;
		}
		connectionState.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (connectionState.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		connectionState.setLifecycleOwner(lifecycleOwner);
	}

	@Override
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
		long dirtyFlags = 0;
		synchronized(this) {
			dirtyFlags = mDirtyFlags;
			// Taken and cleared under the lock, so an invalidate arriving during binding marks the
			// next pass.
			mDirtyFlags = 0;
		}
		executeBindingsOn(connectionState);
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
