/*
 * Shows the troubles visible to the current user and offers menu actions to clear trouble memory,
 * force a refresh and open a help dialog. Clearing queues an MNMemoryTroubleReset task. While it
 * runs, doBeforeTaskReply greys out the clear item and starts progress. onTaskFinished either
 * forces a troubles refresh or stops the progress. Trouble change events invalidate the view on
 * the UI thread. The clear and refresh items are enabled only while the structure data is ready
 * and the data is valid.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Optional;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.android.mobilekpd2.DialogHelper;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.adapters.TroublesRecyclerAdapter;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.fragments.Help;
import pl.bralelix.android.mobilekpd2.ui.ManagingActionBar;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.command.MNMemoryTroubleReset;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.events.TroubleEvent;
import pl.bralelix.integra.events.TroublesChangeListener;
import pl.bralelix.integra.model.Trouble;
import pl.bralelix.integra.refresher.ISystemRefresher;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.tasks.AbstractTask;

public class TroublesFragment extends RecyclerDataFragment<Trouble>
	implements TroublesChangeListener {

	/**
	 * These menu items are cached in onPrepareOptionsMenu and stay null until the menu has been
	 * prepared, which is why enableMenuActions checks them for null.
	 */
	private MenuItem clearMemory;
	private AlertDialog helpDialog;
	private MenuItem refreshTroubles;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.troubles_menu, menu);

		// Only activities implementing ManagingActionBar get the big-menu setting; for any other
		// activity this step is skipped.
		Optional.ofNullable(getActivity() instanceof ManagingActionBar ? ((ManagingActionBar) getActivity()).getActionBarManager() : null)
			.ifPresent(optionalActionBarManager -> optionalActionBarManager.setMenuIsBig(true));
	}

	@Override
	public void onPrepareOptionsMenu(@NonNull Menu menu) {
		super.onPrepareOptionsMenu(menu);
		clearMemory = menu.findItem(R.id.clear_troubles_memory);
		// Visibility is recomputed from the current dataSet on every prepare. Clearing the colour
		// filter undoes the grey tint applied in doBeforeTaskReply.
		if (isAnyMemoryTrouble()) {
			// make it visible and active
			clearMemory.setVisible(true);
			clearMemory.getIcon().setColorFilter(null);
		} else {
			// don't show it if there is no memory trouble
			clearMemory.setVisible(false);
		}
		refreshTroubles = menu.findItem(R.id.refresh_troubles);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.clear_troubles_memory:
				clearTroublesMemory();
				AnalyticsUtils.logEvent("mn_memory_trouble_reset", null);
				return true;
			case R.id.refresh_troubles:
				// Resetting the done flag makes areStructureDataPrepared return false until the
				// refresher sets it again, so the next invalidation shows download progress
				// instead of stale data.
				ISystemRefresher systemRefresher = SafeCommunicationControllerManagerSupplier.get().getController().getSystemRefresher();
				systemRefresher.getStateManager().setDoneTroubles(false);
				systemRefresher.setNeedRefreshTroubles();
				return true;
			case R.id.help:
				showHelp();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void listenOnConnectionObjects() {
		super.listenOnConnectionObjects();

		SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getTroubles().addTroublesChangeListener(this);
	}

	@Override
	protected void stopListingOnConnectionObjects() {
		super.stopListingOnConnectionObjects();

		SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getTroubles().removeTroublesChangeListener(this);
	}

	@Override
	protected RecyclerView.Adapter createRecyclerAdapter() {
		return new TroublesRecyclerAdapter(dataSet);
	}

	@Nullable
	@Override
	protected String getWaitingForSomeValidDataString() {
		return getString(R.string.Awarie_PobieranieAwarii);
	}

	private boolean isAnyMemoryTrouble() {
		// Null entries are skipped, so a list holding only nulls reports no memory trouble.
		for (Trouble trouble : dataSet) {
			if (trouble != null && trouble.isMemory()) {
				return true;
			}
		}
		return false;
	}

	private void clearTroublesMemory() {
		try {
			ICommunicationControllerManager communicationControllerManager = SafeCommunicationControllerManagerSupplier.get();
			String password = communicationControllerManager.getPassword();
			// The password stored by the manager is sent with the reset command.
			MNMemoryTroubleReset command = new MNMemoryTroubleReset(password);
			AbstractTask.MNCommandTask task = new AbstractTask.MNCommandTask(this, command, communicationControllerManager.getController());
			try {
				// If the task cannot be queued, a toast is shown and the view is not blocked.
				communicationControllerManager.addTaskInNonTerminalMode(task);
				blockViewDuringTask(task);
			} catch (ICommunicationControllerManager.UnavailableTaskException ex) {
				Toast.makeText(getContext(), R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show();
			}
		} catch (IllegalAccessException ex) {
			ex.getMessage();
		}
	}

	@Override
	protected void doBeforeTaskReply() {
		// menu may still be null if the options menu has not been created. The loop finds the
		// clear item, disables it and tints it grey.
		if (null != menu) {
			for (int i = 0; i < menu.size(); i++) {
				MenuItem item = menu.getItem(i);
				if (item.getItemId() == R.id.clear_troubles_memory) {
					item.setEnabled(false);
					// set disabled look
					Optional.ofNullable(getContext()).ifPresent(context -> {
						item.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.grey), PorterDuff.Mode.MULTIPLY);
					});
				}
			}
		}

		// The same progress id is stopped in onTaskFinished when the task fails.
		binding.connectionState.progressLayout.startIndeterminate('\u0200');
	}

	@Override
	protected void onTaskFinished(boolean generalState, boolean otherProgram) {
		// if the user action failed hide progress and let him repeat the action
		if (generalState) {
			// force refreshing trouble list
			final ICommunicationControllerManager manager = SafeCommunicationControllerManagerSupplier.get();
			// Resetting the flag before invalidating makes invalidateDataAndView take the
			// download-progress branch until the new trouble list arrives.
			final StateManager stateManager = manager.getStateManager();
			stateManager.setDoneTroubles(false);
			manager.getController().getSystemRefresher().setNeedRefreshTroubles();
			invalidateDataAndView(stateManager);
		} else {
			binding.connectionState.progressLayout.stop('\u0200');
		}
	}

	@Override
	protected void invalidateDataAndView(StateManager stateManager, boolean useParentsFragmentsOrder) {
		// While structure data is not ready, both menu actions stay disabled and download progress
		// is shown.
		if (areStructureDataPrepared(stateManager)) {
			reloadData();
			reactOnDataValidity(useParentsFragmentsOrder);
		} else {
			enableMenuActions(false);
			showOrUpdateDownloadingProgress(stateManager, useParentsFragmentsOrder);
		}
	}

	@Override
	protected void reactOnDataValidity(boolean updateTroubles) {
		// The flag is passed on unchanged to showWaitingForValidData.
		if (areDataValid()) {
			showData();
			enableMenuActions(true);
		} else {
			showWaitingForValidData(updateTroubles);
			enableMenuActions(false);
		}
	}

	private void enableMenuActions(boolean enable) {
		if (clearMemory != null) clearMemory.setEnabled(enable);
		if (refreshTroubles != null) refreshTroubles.setEnabled(enable);
	}

	private void showHelp() {
		// The dialog is built only while a context is available, with one icon-and-label row per
		// help entry.
		Optional.ofNullable(getContext()).ifPresent(optionalContext -> {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			List<Help.HelpObject> list = Help.getTroubleHelp();

			View inflate = View.inflate(getContext(), R.layout.help, null);
			final LinearLayout ll = inflate.findViewById(R.id.container);

			for (Help.HelpObject object : list) {
				View view1 = View.inflate(getContext(), R.layout.list_item_info, null);
				ViewHoldersList.Info info = new ViewHoldersList.Info(view1);

				info.text.setText(object.label);
				info.setImageResource(object.iconId);

				ll.addView(view1, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			}

			// The dialog is kept in a field so onDestroy can dismiss it.
			helpDialog = builder.setView(inflate)
				.setNegativeButton(getString(android.R.string.cancel), null)
				.setTitle(R.string.Toolbar_Pomoc)
				.create();
			DialogHelper.setNegativeButtonColor(ContextCompat.getColor(getContext(), R.color.colorAccent), helpDialog);
			helpDialog.show();
		});
	}

	@Override
	protected boolean areDataValid() {
		// An empty list counts as valid. A non-empty list is valid if it holds at least one
		// non-null trouble: [null, null] gives false, while [null, t] gives true.
		if (!dataSet.isEmpty()) {
			for (Trouble item : dataSet) {
				if (item != null) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@NonNull
	@Override
	protected List<Trouble> loadDataSet() {
		// The list is copied, so dataSet does not change when the panel's own list changes.
		return new ArrayList<>(SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getUserTroubles());
	}

	@Override
	protected void showNoDataInfo() {
		int troublesInfoResId;
		// The empty-list message depends on whether the user holds the TROUBLE_CHECK permission,
		// since without it no troubles can be shown.
		if (SafeCommunicationControllerManagerSupplier.get().getUser().getPermissionsSet().contains(UsersPermissions.TROUBLE_CHECK)) {
			troublesInfoResId = R.string.Awarie_BrakAwarii;
		} else {
			troublesInfoResId = R.string.Awarie_BrakUprawnienDoPrzegladaniaAwarii;
		}
		binding.noDataInfo.setText(troublesInfoResId);
	}

	@Override
	protected boolean areStructureDataPrepared(StateManager stateManager) {
		return stateManager.isDoneTroubles();
	}

	@Override
	public void troublesChange(TroubleEvent troubleEvent) {
		// The event is forwarded to the no-argument invalidateDataAndView on the UI thread.
		Utils.runOnUiThread(this::invalidateDataAndView);
	}

	@Override
	public void onDestroy() {
		// The help dialog is dismissed so it does not outlive the fragment, and the troubles
		// listener is removed before super.onDestroy runs.
		if (helpDialog != null) {
			helpDialog.dismiss();
		}
		SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getTroubles()
			.removeTroublesChangeListener(this);
		super.onDestroy();
	}
}
