/*
 * Concrete binding for the shortcut-type layout. The constructor lets mapBindings collect the root
 * and the five buttons into a six-slot array, passes the buttons to the base class and marks the
 * binding dirty. The layout has no variables or expressions, so setVariable, onFieldChange and
 * executeBindings only keep the dirty flag consistent.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class ActivityCreateShortcutTypeBindingImpl extends ActivityCreateShortcutTypeBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Maps each button's id to its slot in the bindings array; slot 0 holds the root
		// LinearLayout.
		sViewsWithIds.put(R.id.createShortcutConnection, 1);
		sViewsWithIds.put(R.id.createShortcutMacro, 2);
		sViewsWithIds.put(R.id.createShortcutBiOutput, 3);
		sViewsWithIds.put(R.id.createShortcutMonoOutput, 4);
		sViewsWithIds.put(R.id.createShortcutRoller, 5);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public ActivityCreateShortcutTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// 6 is the array size: the root plus five buttons.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
	}
	private ActivityCreateShortcutTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slots are passed in the base constructor's parameter order, not slot order, so slot 3
		// (BiOutput) comes first.
		super(bindingComponent, root, 0
			, (com.google.android.material.button.MaterialButton) bindings[3]
			, (com.google.android.material.button.MaterialButton) bindings[1]
			, (com.google.android.material.button.MaterialButton) bindings[2]
			, (com.google.android.material.button.MaterialButton) bindings[4]
			, (com.google.android.material.button.MaterialButton) bindings[5]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			// A single bit, since this layout has nothing else to rebind.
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
		// Returns true for any id and stores nothing.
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
			// Resetting to 0 under the lock makes hasPendingBindings() return false afterwards.
			mDirtyFlags = 0;
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
