/*
 * Concrete binding for connection_state that pulls the progress view and log-in button from the
 * inflated tree, keeps its root ConstraintLayout privately and tracks a dirty flag. The
 * constructor's invalidateAll sets the flag and requests a rebind. executeBindings then clears it
 * without touching any view, since nothing here is bound to data.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.views.ConnectionStateView;

public class ConnectionStateBindingImpl extends ConnectionStateBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sViewsWithIds = new SparseIntArray();
		// progress_layout fills slot 1 and button_logIn fills slot 2; slot 0 is the root, giving
		// the three slots passed to mapBindings.
		sViewsWithIds.put(R.id.progress_layout, 1);
		sViewsWithIds.put(R.id.button_logIn, 2);
	}
	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	public ConnectionStateBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private ConnectionStateBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments follow the parent's order, button then progress view, so slot 2 comes before
		// slot 1.
		super(bindingComponent, root, 0, (MaterialButton) bindings[2], (ConnectionStateView) bindings[1]);
		this.rootLayout = (ConstraintLayout) bindings[0];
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
