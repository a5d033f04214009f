/*
 * Fills the mono outputs binding from an inflated view tree. mapBindings puts the root in slot 0
 * and the six views with ids in slots 1 to 6, and the private constructor casts them into the
 * superclass fields. Rebinding is tracked by one dirty flag guarded by the instance lock. Because
 * there are no variables or observed fields, executing bindings only resets that flag.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class ActivityShortcutMonoOutputsBindingImpl extends ActivityShortcutMonoOutputsBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.deviceName, 1);
		sViewsWithIds.put(R.id.name, 2);
		sViewsWithIds.put(R.id.minutesPicker, 3);
		sViewsWithIds.put(R.id.secondsPicker, 4);
		sViewsWithIds.put(R.id.buttonToggleOff, 5);
		sViewsWithIds.put(R.id.buttonToggleOn, 6);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public ActivityShortcutMonoOutputsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The count 7 covers index 0 for the root and indices 1 to 6 from sViewsWithIds.
		this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}
	private ActivityShortcutMonoOutputsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Worked example: R.id.buttonToggleOff maps to slot 5, and that slot is cast and passed as
		// the first argument, the buttonToggleOff parameter.
		super(bindingComponent, root, 0
			, (android.widget.ImageButton) bindings[5]
			, (android.widget.ImageButton) bindings[6]
			, (android.widget.TextView) bindings[1]
			, (android.widget.NumberPicker) bindings[3]
			, (android.widget.TextView) bindings[2]
			, (android.widget.NumberPicker) bindings[4]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		// Clears the layout tag that was read during mapping. setRootTag below then records this
		// binding on the root, so later lookups from the view find it.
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
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
