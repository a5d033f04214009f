/*
 * Maps the temperature button layout into four slots and hands them to the parent's fields; the
 * root frame doubles as the button field. No variables are bound, so setVariable accepts any id,
 * and executeBindings only clears the dirty flags that invalidateAll sets.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class TemperatureButtonBindingImpl extends TemperatureButtonBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// Slot 1 is the indicator, 2 the icon and 3 the text; slot 0 is the root.
		sViewsWithIds.put(R.id.indicator, 1);
		sViewsWithIds.put(R.id.icon, 2);
		sViewsWithIds.put(R.id.text, 3);
	}

	public TemperatureButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private TemperatureButtonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// The parent takes button, icon, indicator, text, so the slots go in as 0, 2, 1, 3.
		super(bindingComponent, root, 0
			, (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
			, (android.widget.ImageView) bindings[2]
			, (android.view.View) bindings[1]
			, (android.widget.TextView) bindings[3]
			);
		// There is no separate root field here, so the tag is cleared through button, which is
		// slot 0.
		this.button.setTag(null);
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
