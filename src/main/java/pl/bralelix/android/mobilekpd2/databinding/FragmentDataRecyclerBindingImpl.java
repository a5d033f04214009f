/*
 * Builds the data recycler binding from an inflated tree that holds one include. mapBindings fills
 * 13 slots: the root, a LinearLayout without an id, the connection_state child binding, and ten
 * views with ids. The private constructor passes those slots to FragmentDataRecyclerBinding and
 * registers the child. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each pass the call on to that child.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class FragmentDataRecyclerBindingImpl extends FragmentDataRecyclerBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// IncludedLayouts(13) equals the slot count. setIncludes(1, ...) says the include tagged
		// connection_state sits inside the LinearLayout at slot 1, and its binding goes into slot
		// 2.
		sIncludes = new ViewDataBinding.IncludedLayouts(13);
		sIncludes.setIncludes(1,
			new String[] {"connection_state"},
			new int[] {2},
			new int[] {R.layout.connection_state});
		// The ten ids take slots 3 to 12, after the root (0), the LinearLayout holding the include
		// (1) and the include's binding (2). That makes 13 slots in all.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.noDataInfo, 3);
		sViewsWithIds.put(R.id.recyclerView, 4);
		sViewsWithIds.put(R.id.bottomAppBar, 5);
		sViewsWithIds.put(R.id.button1, 6);
		sViewsWithIds.put(R.id.button2, 7);
		sViewsWithIds.put(R.id.button3, 8);
		sViewsWithIds.put(R.id.searchBar, 9);
		sViewsWithIds.put(R.id.searchInput, 10);
		sViewsWithIds.put(R.id.btClear, 11);
		sViewsWithIds.put(R.id.fab, 12);
	}
	// views
	@NonNull
	private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
	@NonNull
	private final android.widget.LinearLayout mboundView1;

	public FragmentDataRecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
	}
	private FragmentDataRecyclerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Example: R.id.fab maps to slot 12, which is cast to FloatingActionButton and passed
		// seventh, in the fab parameter's position.
		super(bindingComponent, root, 0
			, (com.google.android.material.bottomappbar.BottomAppBar) bindings[5]
			, (android.widget.ImageButton) bindings[11]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.ImageView) bindings[7]
			, (android.widget.ImageView) bindings[8]
			, (pl.bralelix.android.mobilekpd2.databinding.ConnectionStateBinding) bindings[2]
			, (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[12]
			, (android.widget.TextView) bindings[3]
			, (androidx.recyclerview.widget.RecyclerView) bindings[4]
			, (android.widget.LinearLayout) bindings[9]
			, (android.widget.EditText) bindings[10]
			);
		this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
		this.mboundView1 = (android.widget.LinearLayout) bindings[1];
		this.mboundView0.setTag(null);
		// Slot 1 has no entry in sViewsWithIds. Like the root, its layout tag is cleared once it
		// has been mapped.
		this.mboundView1.setTag(null);
		setContainedBinding(this.connectionState);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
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
		// The child's pending state counts too, so this returns true while either binding is
		// dirty.
		if (connectionState.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		// Hands the same owner to the child, so the included layout uses the lifecycle this
		// fragment's binding uses.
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
			mDirtyFlags = 0;
		}
		executeBindingsOn(connectionState);
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
