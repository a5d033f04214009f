/*
 * Creates the dialog binding and links it to the included data_download binding. Invalidation,
 * pending-binding checks, the lifecycle owner and binding execution each pass from this binding to
 * the child. The parent's own flag only tracks its own state, since the layout has no variables.
 * Callers therefore drive only the dialog binding and still keep the included layout current.
 */
package pl.bralelix.android.mobilekpd2.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import pl.bralelix.android.mobilekpd2.R;

public class FragmentDataDownloadDialogBindingImpl extends FragmentDataDownloadDialogBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	@Nullable
	private static final SparseIntArray sViewsWithIds = null;
	static {
		// IncludedLayouts(2) matches the two slots. setIncludes(0, ...) says the view in slot 0
		// holds an include tagged data_download, and its R.layout.data_download binding goes into
		// slot 1.
		sIncludes = new ViewDataBinding.IncludedLayouts(2);
		sIncludes.setIncludes(0,
			new String[] {"data_download"},
			new int[] {1},
			new int[] {R.layout.data_download});
	}
	// views
	@NonNull
	private final android.widget.LinearLayout mboundView0;

	public FragmentDataDownloadDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
	}
	private FragmentDataDownloadDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
			, (pl.bralelix.android.mobilekpd2.databinding.DataDownloadBinding) bindings[1]
			);
		this.mboundView0 = (android.widget.LinearLayout) bindings[0];
		this.mboundView0.setTag(null);
		// Makes this binding the container of the child, so the child's rebind requests go through
		// this binding.
		setContainedBinding(this.dataDownloadView);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized(this) {
			mDirtyFlags = 0x1L;
		}
		dataDownloadView.invalidateAll();
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized(this) {
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		if (dataDownloadView.hasPendingBindings()) {
			return true;
		}
		return false;
	}

	@Override
	public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
		super.setLifecycleOwner(lifecycleOwner);
		dataDownloadView.setLifecycleOwner(lifecycleOwner);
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
		// Runs the child's pending bindings after clearing this flag, so a single
		// executePendingBindings on the dialog also updates the included layout.
		executeBindingsOn(dataDownloadView);
	}

	// dirty flag
	private  long mDirtyFlags = 0xffffffffffffffffL;
}
