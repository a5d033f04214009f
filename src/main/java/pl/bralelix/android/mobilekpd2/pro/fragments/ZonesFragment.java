/*
 * Lists the zones the current user may see on the alarm control panel and lets the user select
 * some of them and send bypass, unbypass or isolate commands. Zones come from loadDataSet, and the
 * zone list listeners registered in listenOnConnectionObjects trigger refreshes when the list or a
 * zone state changes. Whether anything is selected decides which menu is inflated.
 * onPrepareOptionsMenu then shows each command only when partition arm state and user permissions
 * allow it. onOptionsItemSelected turns the selection into an MNZone command and queues it as a
 * task. While resumed, the fragment also clears the selection on view transitions.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.content.Intent;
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
import java.util.EnumSet;
import java.util.List;
import java.util.TreeSet;

import pl.bralelix.android.mobilekpd2.DialogHelper;
import pl.bralelix.android.mobilekpd2.IActionBarManager;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.adapters.SelectableListAdapter;
import pl.bralelix.android.mobilekpd2.adapters.ZonesRecyclerAdapter;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.fragments.Help;
import pl.bralelix.android.mobilekpd2.ui.ManagingActionBar;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.CrashlyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.command.MNZone;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.events.ZoneStateChangeEvent;
import pl.bralelix.integra.events.ZoneStateChangeListener;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.tasks.AbstractTask;

public class ZonesFragment extends RecyclerDataFragment<ZoneModel>
	implements ZoneStateChangeListener, ControlPanel.ZonesPropertyListener,
            ViewTransitionExecutor {

	/**
	 * Priority given to every zone command task queued from this fragment.
	 */
	private static final Integer TASK_PRIORITY = 999;

	/**
	 * Kept as a field so onDestroy can dismiss a help dialog that is still open.
	 */
	private AlertDialog helpDialog;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without this the options menu callbacks below are not called for this fragment.
		setHasOptionsMenu(true);
		return super.onCreateView(inflater,container,savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration is paired with the unregister in onPause, so onViewTransition only runs
		// while the fragment is resumed.
		IntegraApp.getInstance().getViewsManager().registerViewTransitionExecutor(this);
	}

	@Override
	public void onPause() {
		IntegraApp.getInstance().getViewsManager().unregisterViewTransitionExecutor(this);
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The action bar manager is used only when the host activity implements ManagingActionBar;
		// otherwise the Optional is empty and the menu size calls are skipped.
		Optional<IActionBarManager> actionBarManagerOptional =
				getActivity() instanceof ManagingActionBar ? Optional.ofNullable(((ManagingActionBar) getActivity()).getActionBarManager()) : Optional.empty();
		// An empty selection gets the small unselected menu, and any selection gets the zone
		// command menu marked as big.
		if (getSelected().isEmpty()) {
			inflater.inflate(R.menu.unselected_menu, menu);
			actionBarManagerOptional.ifPresent(m -> m.setMenuIsBig(false));
		} else {
			inflater.inflate(R.menu.zones_selected_menu, menu);
			actionBarManagerOptional.ifPresent(m -> m.setMenuIsBig(true));
		}
	}

	@Override
	public void onDestroyOptionsMenu() {
		super.onDestroyOptionsMenu();
		// Resets the big-menu flag so it does not stay set after this fragment's menu is gone.
		Optional.ofNullable(getActivity() instanceof ManagingActionBar ? ((ManagingActionBar) getActivity()).getActionBarManager() : null)
				.ifPresent(m -> m.setMenuIsBig(false));
	}

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
	    super.onPrepareOptionsMenu(menu);

	    // The unbypass item exists only in the selected-zones menu, so its absence means the
	    // unselected menu is shown and there is nothing to adjust.
	    MenuItem menuUnbypass = menu.findItem(R.id.action_zones_unbypass);
	    if(menuUnbypass == null){
	        return;
        }
        MenuItem menuBypass = menu.findItem(R.id.action_zones_bypass);
		MenuItem menuIsolate = menu.findItem(R.id.action_zones_isolate);

		boolean canUserBypass = canUserBypass();
		boolean canUserIsolate = canUserIsolate();

		ControlPanel.NamesList partitions =
				SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getPartitions();

		boolean bypassMenuVisible = false, unbypassMenuVisible = false, isolateMenuVisible = false;
		// An item becomes visible if at least one selected zone in a disarmed partition qualifies.
		// For example, a zone with isBypass true and isBypassConst false, for a user holding only
		// ZONE_BYPASS, sets unbypass and isolate but not bypass.
		for (ZoneModel zone : getSelected()) {
			try {
				// Zones whose partition is unknown, or whose partition state throws
				// NoDataException, are skipped and make no item visible.
				PartitionModel partition = (PartitionModel) partitions.getByNumber(zone.getPartition());
				if(partition==null){
					continue;
				}
				if ((!isArm(partition))) {
					if ( ((zone.isBypass() && canUserBypass) || (zone.isBypassConst() && canUserIsolate) )) {
						unbypassMenuVisible = true;
					}
					if(!zone.isBypass() ||zone.isBypassConst() ){
						bypassMenuVisible =true;
					}
					if(!zone.isBypassConst()){
						isolateMenuVisible = true;
					}
					// The loop stops early once all three items are already visible, since more
					// zones cannot change the result.
					if(bypassMenuVisible && unbypassMenuVisible && isolateMenuVisible){
						break;
					}
				}
			} catch (pl.bralelix.integra.model.ControlPanel.NoDataException e) {
				//no partition data
			}
		}
		// MULTIPLY tints the icons, red for bypass and isolate and green for unbypass.
		menuIsolate.getIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.red), PorterDuff.Mode.MULTIPLY);
		// Bypass and isolate are gated on permission here, while unbypass already had permission
		// folded into its test inside the loop.
		menuIsolate.setVisible(isolateMenuVisible && canUserIsolate);

		menuBypass.getIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.red), PorterDuff.Mode.MULTIPLY);
		menuBypass.setVisible(bypassMenuVisible && canUserBypass);

		menuUnbypass.getIcon().setColorFilter(ContextCompat.getColor(getContext(), R.color.green), PorterDuff.Mode.MULTIPLY);
		menuUnbypass.setVisible(unbypassMenuVisible);

	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		List<ZoneModel> list = getSelected();
		try {
			ICommunicationControllerManager mgr = SafeCommunicationControllerManagerSupplier.get();
			// The logged-in user's password is sent as the code in the zone command.
			String code = mgr.getController().getControlPanel().getUser().getPassword();
			MNZone mnz = null;
			Bundle params = new Bundle();
			// The analytics value is the number of selected zones, even for unbypass where fewer
			// zones may be sent.
			params.putInt("value",list.size());
			if (id == R.id.action_zones_bypass) {
				// Bypass and isolate send every selected zone, while unbypass sends only the zones
				// that pass getValidatedListByUserPermissionsAndPartitionsState.
				TreeSet<Integer> ids = getZoneNumbersTree(list);
				mnz = new MNZone.Bypass(code, ids);
				AnalyticsUtils.logEvent("mn_bypass",params);
			} else if (id == R.id.action_zones_unbypass) {
				TreeSet<Integer> ids = getZoneNumbersTree(getValidatedListByUserPermissionsAndPartitionsState(list));
				mnz = new MNZone.Unbypass(code, ids);
				AnalyticsUtils.logEvent("mn_unbypass",params);
			} else if (id == R.id.action_zones_isolate) {
				TreeSet<Integer> ids = getZoneNumbersTree(list);
				mnz = new MNZone.Isolate(code, ids);
				AnalyticsUtils.logEvent("mn_isolate",params);
			} else if (id == R.id.help) {
				showHelp();
				return true;
			} else {
				// Unknown items are reported as handled without creating a task.
				return true;
			}

			AbstractTask.MNCommandTask task =
					new AbstractTask.MNCommandTask(this,
							         mnz, mgr.getController());
			task.setPriority(TASK_PRIORITY);
			try {
				// The view is blocked only after the task is accepted; if the manager rejects it
				// in its current mode, a toast is shown instead.
				mgr.addTaskInNonTerminalMode(task);
				blockViewDuringTask(task);
			} catch (ICommunicationControllerManager.UnavailableTaskException e) {
				Toast.makeText(getContext(),R.string.Komendy_KomendaNiedostepnaWTrybieMenu,Toast.LENGTH_LONG).show();
			}
		} catch (IllegalAccessException e) {
			CrashlyticsUtils.recordException(e);
			return false;
		}
		return true;
	}
	@Override
	public void listModelChange(ListModelChangeEvent<ZoneModel> listModelChangeEvent) {
		onListModelChanged();
	}

	@Override
	protected void listenOnConnectionObjects() {
		super.listenOnConnectionObjects();
		ICommunicationControllerManager mgr = SafeCommunicationControllerManagerSupplier.get();
		mgr.getController().getControlPanel().getZones().addListModelChangeListener(this);
		mgr.getController().getControlPanel().getZones().addZoneStateChangeListener(this);
	}

	@Override
	protected void stopListingOnConnectionObjects() {
		super.stopListingOnConnectionObjects();
		ICommunicationControllerManager  mgr = SafeCommunicationControllerManagerSupplier.get();
		mgr.getController().getControlPanel().getZones().removeListModelChangeListener(this);
		mgr.getController().getControlPanel().getZones().removeZoneStateChangeListener(this);
	}

    @Override
    protected RecyclerView.Adapter createRecyclerAdapter() {
        return new ZonesRecyclerAdapter(this,dataSet);
    }

	/**
	 * A partition counts as armed if any of its four arm flags is set, and such partitions hide
	 * every zone command.
	 */
	private boolean isArm(PartitionModel partitionModel) throws ControlPanel.NoDataException {
		return partitionModel.isArm() ||
				partitionModel.isArm1() ||
				partitionModel.isArm2() ||
				partitionModel.isArm3();
	}

	private boolean canUserIsolate(){
		// Isolate requires both ZONE_BYPASS and ZONE_ISOLATE.
		return canUserBypass() && getUsersPermissions().contains(UsersPermissions.ZONE_ISOLATE);
	}

	private boolean canUserBypass(){
		return getUsersPermissions().contains(UsersPermissions.ZONE_BYPASS);
	}

	private EnumSet<UsersPermissions> getUsersPermissions() {
		return SafeCommunicationControllerManagerSupplier.get().getUser().getPermissionsSet();
	}

	/**
	 *
	 * @param list list of zones which numbers are required
	 * @return set of numbers of given zones
	 */
	private TreeSet<Integer> getZoneNumbersTree(List<ZoneModel> list){
		// A TreeSet drops duplicates and keeps ascending order, so zones numbered 5, 2 and 5 give
		// the numbers 2 and 5.
		TreeSet<Integer> ids = new TreeSet<>();
		for (ZoneModel o : list) {
			ZoneModel zon = o;
			ids.add(zon.getNumber());
		}
		return ids;
	}


	/**
	 * Returns given list of zones filtered by User's permissions
	 * and control panel's partitions state
	 */
	@NonNull
	private ArrayList<ZoneModel> getValidatedListByUserPermissionsAndPartitionsState(List<ZoneModel> list) {
		// Applies the same test that makes unbypass visible in onPrepareOptionsMenu, so the
		// command carries only zones for which unbypass is allowed. Here NoDataException is also
		// recorded instead of being silently skipped.
		ArrayList<ZoneModel> list2 = new ArrayList<>();

		boolean canUserBypass = canUserBypass();
		boolean canUserIsolate = canUserIsolate();

		for (ZoneModel zon : list) {
			try {
				PartitionModel partition = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getPartitions().getByNumber(zon.getPartition());
				if(partition==null){
					continue;
				}
				if ( (!isArm(partition)) && ((zon.isBypassConst() && canUserIsolate) || (zon.isBypass() && canUserBypass))) {
					list2.add(zon);
				}
			} catch (pl.bralelix.integra.model.ControlPanel.NoDataException e) {
				//no partition data
                e.printStackTrace();
				CrashlyticsUtils.recordException(e);
			}
		}
		return list2;
	}

	private void showHelp() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

		List<Help.HelpObject> list = Help.getZoneHelp();

		// Each help entry is inflated as one full-width row, with its label and icon, inside the
		// help layout's container.
		View helpView = View.inflate(getContext(), R.layout.help, null);
		LinearLayout linearLayout = helpView.findViewById(R.id.container);
		for (Help.HelpObject help : list) {

			View helpItemView = View.inflate(getContext(), R.layout.list_item_info, null);
			ViewHoldersList.Info holder =  new ViewHoldersList.Info(helpItemView);
			holder.text.setText(help.label);
			holder.setImageResource(help.iconId);
			linearLayout.addView(helpItemView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		// The cancel button has no listener and only closes the dialog.
		helpDialog = builder.setView(helpView)
				.setNegativeButton(getString(android.R.string.cancel),null)
				.setTitle(R.string.Toolbar_Pomoc)
				.create();

		DialogHelper.setNegativeButtonColor(ContextCompat.getColor(getContext(), R.color.colorAccent), helpDialog);
		helpDialog.show();
	}

    @Override
    @Nullable
    protected String getWaitingForSomeValidDataString() {
        return getString(R.string.Wejscia_PobieranieStanowWejsc);
    }

    @Override
    protected boolean areDataValid() {
        try{
            // Data counts as valid only if getState succeeds for every non-null zone, because
            // getState throws NoDataException while a state is still unknown; null entries are
            // skipped.
            for (ZoneModel model : dataSet){
                if(model != null){
                    model.getState();//checking if state is recognized - if It is - we can continue
                }
            }
        }catch (ControlPanel.NoDataException noDataException){
            return false;
        }

        return true;
    }

    @NonNull
    @Override
    protected List<ZoneModel> loadDataSet() {
        // Returns only the zones the control panel assigns to the current user, not every zone.
        return SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel().getUserZones();
    }

    @Override
    protected void showNoDataInfo() {
        binding.noDataInfo.setText(R.string.Wejscia_BrakWejsc);
    }

	@Override
	protected boolean areStructureDataPrepared(StateManager stateManager) {
		// Structure data is ready once the state manager reports zones done.
		return stateManager.isDoneZones();
	}

	@Override
    protected void notifyDataSetChanged() {
        //section below protects against inception of adapter before all required data is ready
        ControlPanelModel controlPanel = SafeCommunicationControllerManagerSupplier.get().getController().getControlPanel();
        // The adapter is notified only when the number of loaded partitions equals the count for
        // the panel type. Otherwise the notification is dropped, because the rows depend on
        // partition data.
        if(controlPanel.getPartitions().size() == controlPanel.getType().getPartitionsCount()){
            super.notifyDataSetChanged();
        }
    }

    @Override
	public void stateChanged(ZoneStateChangeEvent event) {
        // Zone state events may arrive off the main thread, so the refresh is posted to the UI
        // thread.
        Utils.runOnUiThread(this::invalidateDataAndView);
	}

	@Override
	public void onDestroy() {
		// Closes a help dialog that is still showing before the fragment is destroyed.
		if (helpDialog != null) {
			helpDialog.dismiss();
		}
		super.onDestroy();
	}

    @Override
    public void onViewTransition(AppView fromView, AppView toView, Intent transitionIntentToConsume) {
        // Any view transition clears the zone selection. The null check covers the time before the
        // adapter has been created.
        if(adapter != null) {
            ((SelectableListAdapter)adapter).unselectAll();
        }
    }
}
