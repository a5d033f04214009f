/*
 * Builds the notifications binding from a three-slot array: slot 1 holds the child binding created
 * for the included filters card, and slot 2 holds the ConnectionStateView. The child is registered
 * as a contained binding. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings
 * each forward to the child, so both bindings are invalidated, checked and run together. This
 * class itself keeps only one dirty bit.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class FragmentNotificationsBindingImpl extends FragmentNotificationsBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds;
	static {
		sIncludes = new ViewDataBinding.IncludedLayouts(3);
		// The include sits in the root view at slot 0. mapBindings binds the include tagged
		// notifications_filters_button with R.layout.notifications_filters_button and stores the
		// resulting binding in slot 1.
		sIncludes.setIncludes(0,
			new String[] {"notifications_filters_button"},
			new int[] {1},
			new int[] {R.layout.notifications_filters_button});
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.progress_layout, 2);
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public FragmentNotificationsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
	}
	private FragmentNotificationsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (pl.bralelix.android.mobilekpd2.databinding.NotificationsFiltersButtonBinding) bindings[1]
			, (pl.bralelix.android.mobilekpd2.views.ConnectionStateView) bindings[2]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Links the child to this binding so that the child's rebinds run through this binding's
		// pass.
		setContainedBinding(this.configuration);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x1L;
		}
		// The child is invalidated too, so a full rebind here also refreshes the filters card.
		configuration.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (configuration.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		configuration.setLifecycleOwner(lifecycleOwner);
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
		// Runs the child's pending bindings within this pass, after this binding's own flag has
		// been cleared.
		executeBindingsOn(configuration);
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
