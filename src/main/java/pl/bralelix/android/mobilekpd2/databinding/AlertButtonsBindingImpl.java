/*
 * Concrete binding for alert_buttons that locates the three buttons in an inflated view tree and
 * hands them to the abstract parent. It also keeps a dirty flag: invalidateAll sets it,
 * requestRebind schedules executeBindings, and executeBindings only resets it because nothing in
 * the layout is bound to variables.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import pl.bralelix.android.mobilekpd2.R;

public class AlertButtonsBindingImpl extends AlertButtonsBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		// Maps each button id to its slot in the array that mapBindings fills; slot 0 holds the
		// root, so four slots are needed.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.bt_delete, 1);
		sViewsWithIds.put(R.id.bt_ok, 2);
		sViewsWithIds.put(R.id.bt_cancel, 3);
	}
	// views
	@NonNull
	private final RelativeLayout rootLayout;

	public AlertButtonsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
	}
	private AlertButtonsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Slot order follows the id table (cancel is slot 3, delete slot 1, ok slot 2), so the
		// arguments are not passed in slot order.
		super(bindingComponent, root, 0, (MaterialButton) bindings[3], (MaterialButton) bindings[1],
				(MaterialButton) bindings[2]);
		this.rootLayout = (RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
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
		synchronized(this) {
			mDirtyFlags = 0;
		}
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
