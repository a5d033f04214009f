/*
 * Maps the root LinearLayout and the four child views of the inputs layout into a five-slot array,
 * hands the children to the parent in its parameter order, and keeps a single dirty bit. Nothing
 * is bound from variables or observable fields. A pass scheduled by invalidateAll therefore only
 * clears that bit, after which hasPendingBindings turns false.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class FragmentInputsBindingImpl extends FragmentInputsBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tabLayout, 1);
		sViewsWithIds.put(R.id.searchInput, 2);
		sViewsWithIds.put(R.id.btClear, 3);
		// Slot numbers follow layout order, with 0 reserved for the root.
		sViewsWithIds.put(R.id.viewPager, 4);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public FragmentInputsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The array has five slots: the root plus the four ids above.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
	}
	private FragmentInputsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent expects btClear, searchInput, tabLayout, viewPager, so the slots are read in
		// the order 3, 2, 1, 4.
		super(bindingComponent, root, 0
			, (android.widget.ImageButton) bindings[3]
			, (android.widget.EditText) bindings[2]
			, (com.google.android.material.tabs.TabLayout) bindings[1]
			, (androidx.viewpager2.widget.ViewPager2) bindings[4]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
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
			// Reading and clearing under the same lock that invalidateAll uses keeps an
			// invalidation from slipping between the two steps.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
