package pl.bralelix.android.mobilekpd2.inputs.partitions;

import android.app.Activity;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Optional;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.bralelix.android.mobilekpd2.DialogHelper;
import pl.bralelix.android.mobilekpd2.IActionBarManager;
import pl.bralelix.android.mobilekpd2.CommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.utils.IntegraUtils;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.databinding.FragmentDataRecyclerBinding;
import pl.bralelix.android.mobilekpd2.fragments.AdapterCallbacks;
import pl.bralelix.android.mobilekpd2.fragments.AuthorizationFragment;
import pl.bralelix.android.mobilekpd2.fragments.Help;
import pl.bralelix.android.mobilekpd2.inputs.PartitionWithZones;
import pl.bralelix.android.mobilekpd2.inputs.PartitionsWithZonesAdapter;
import pl.bralelix.android.mobilekpd2.ui.ManagingActionBar;
import pl.bralelix.android.mobilekpd2.ui.authorization.AuthHelper;
import pl.bralelix.android.mobilekpd2.ui.main.AppFragmentManager;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.PartitionModel;

public class PartitionsFragment extends AuthorizationFragment implements AdapterCallbacks<PartitionWithZones>, ViewTransitionExecutor, IPartitionsView {

    protected final static String TAG = PartitionsFragment.class.getName();
    private final List<PartitionWithZones> partitions = new ArrayList<>();
    protected PartitionsWithZonesAdapter adapter;
    private final PartitionsPresenter presenter = new PartitionsPresenter(IntegraApp.getInstance().getMainHandler());

    private FragmentDataRecyclerBinding binding;
    private AlertDialog helpDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        binding = FragmentDataRecyclerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.connectionState.buttonLogIn.setIconResource(R.drawable.btn_login);
        binding.connectionState.buttonLogIn.setText(R.string.Auth_Zaloguj);
        binding.connectionState.buttonLogIn.setOnClickListener(v -> AuthHelper.doLogin(TAG + "_BTN", getChildFragmentManager(),
                message -> Toast.makeText(IntegraApp.getContext(), (int) message, Toast.LENGTH_SHORT).show()));
        initializeRecyclerView();
        presenter.start(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.connectionState.buttonLogIn.setVisibility(View.GONE);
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
        IActionBarManager actionBarManager = null;
        if (getActivity() instanceof ManagingActionBar) {
            actionBarManager = ((ManagingActionBar) getActivity()).getActionBarManager();
        }
        if (adapter.getSelected().isEmpty()) {
            inflater.inflate(R.menu.unselected_menu, menu);
            IActionBarManager finalActionBarManager = actionBarManager;
            Optional.ofNullable(finalActionBarManager).ifPresent(actionBarManager1 -> actionBarManager1.setMenuIsBig(false));
        } else {
            inflater.inflate(R.menu.partitions_selected_menu, menu);
            IActionBarManager finalActionBarManager1 = actionBarManager;
            Optional.ofNullable(finalActionBarManager1).ifPresent(actionBarManager1 -> actionBarManager1.setMenuIsBig(true));
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        ManagingActionBar managingActionBar = getActivity() instanceof ManagingActionBar ? (ManagingActionBar) getActivity() : null;
        Optional.ofNullable(managingActionBar).map(ManagingActionBar::getActionBarManager).ifPresent(actionBarManager -> actionBarManager.setMenuIsBig(false));
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem armWholePartition = menu.findItem(R.id.action_partition_arm);
        if (armWholePartition == null) {
            return;
        }

        MenuItem toBedAuto = menu.findItem(R.id.action_partition_arm1);
        MenuItem toBedAutoNoDelay = menu.findItem(R.id.action_partition_arm2);
        MenuItem toBedAutoPartiallyNoDelay = menu.findItem(R.id.action_partition_arm3);

        MenuItem disarmPartition = menu.findItem(R.id.action_partition_disarm);
        MenuItem clearAlarm = menu.findItem(R.id.action_partition_clear_alarm);

        EnumSet<UsersPermissions> userPermissions = IntegraUtils.getUser().getPermissions();

        boolean isArmVisible = userPermissions.contains(UsersPermissions.ARM);
        boolean isDisarmVisible = userPermissions.contains(UsersPermissions.DISARM);
        boolean isClearAlarmVisible = userPermissions.contains(UsersPermissions.CLR_ALARM_PART);

        boolean anyNotArmedPartition = false;
        boolean anyPartitionInPreArmedState = false;

        boolean anyArmedPartition = false;
        boolean anyPartitionInPreDisarmedState = false;

        boolean anyPartitionWithTriggeredAlarm = false;

        for (PartitionWithZones partitionWithZones : adapter.getSelected()) {
            PartitionModel p = partitionWithZones.getPartitionModel();
            try {
                if (!p.isArm()) {
                    anyNotArmedPartition = true;
                } else {
                    anyArmedPartition = true;
                }
                if (p.isEntryDelay()) {
                    anyPartitionInPreArmedState = true;
                }
                if (p.isExitDelay() || p.isExitLongDelay()) {
                    anyPartitionInPreDisarmedState = true;
                }
                if (p.isAlarmToClear()) {
                    anyPartitionWithTriggeredAlarm = true;
                }
            } catch (ControlPanel.NoDataException ignored) {
            }
        }

        Optional.ofNullable(getContext()).ifPresent(context -> {
            armWholePartition.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
            disarmPartition.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.MULTIPLY);
            clearAlarm.getIcon().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.MULTIPLY);
        });

        armWholePartition.setVisible((anyNotArmedPartition || anyPartitionInPreArmedState) && isArmVisible);
        toBedAuto.setVisible((anyNotArmedPartition || anyPartitionInPreArmedState) && isArmVisible);
        toBedAutoNoDelay.setVisible((anyNotArmedPartition || anyPartitionInPreArmedState) && isArmVisible);
        toBedAutoPartiallyNoDelay.setVisible((anyNotArmedPartition || anyPartitionInPreArmedState) && isArmVisible);
        disarmPartition.setVisible((anyArmedPartition || anyPartitionInPreDisarmedState) && isDisarmVisible);
        clearAlarm.setVisible(anyPartitionWithTriggeredAlarm && isClearAlarmVisible);
    }

    private void initializeRecyclerView() {
        binding.recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new PartitionsWithZonesAdapter(partitions, true, this,
                getActivity() instanceof AppFragmentManager ? (AppFragmentManager) getActivity() : null);
        binding.recyclerView.setAdapter(adapter);
        refreshList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CommandModel.Partitions cmd = null;
        Map<Integer, Integer> partitions = new HashMap<>();
        String type = "";
        String action = "mn_partition_arm";
        int selected = 0;
        if (item.getItemId() == R.id.action_partition_arm) {
            selected = 0;
            type = "Full";
            cmd = new CommandModel.Partitions.Arm();
        } else if (item.getItemId() == R.id.action_partition_arm1) {
            selected = 1;
            type = "Full + bypasses";
            cmd = new CommandModel.Partitions.Arm();
        } else if (item.getItemId() == R.id.action_partition_arm2) {
            selected = 2;
            type = "Stay";
            cmd = new CommandModel.Partitions.Arm();
        } else if (item.getItemId() == R.id.action_partition_arm3) {
            selected = 3;
            type = "Stay, no delay";
            cmd = new CommandModel.Partitions.Arm();
        } else if (item.getItemId() == R.id.action_partition_disarm) {
            action = "mn_partition_disarm";
            selected = 4;
            cmd = new CommandModel.Partitions.Disarm();
        } else if (item.getItemId() == R.id.action_partition_clear_alarm) {
            action = "mn_partition_clear_alarm";
            selected = 5;
            cmd = new CommandModel.Partitions.ClearAlarms();
        } else if (item.getItemId() == R.id.help) {
            showHelp();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

        for (PartitionWithZones p : adapter.getSelected()) {
            partitions.put(p.getPartitionNumber(), selected);
        }

        CommunicationControllerManager manager = IntegraApp.getControllerManager();
        int total = manager.getController().getControlPanel().getUserPartitions().size();
        String value = String.valueOf(partitions.size()) + "/" + total;
        Bundle bundle = new Bundle();
        bundle.putString("value", value);
        bundle.putString("mode", type);
        AnalyticsUtils.logEvent(action, bundle);

        cmd.setList(partitions);
        MacroModel macroModel = new MacroModel<>(cmd);
        macroModel.setPassword(IntegraUtils.getUser().getPassword());
        manager.getController().getMacroExecutor().execute(macroModel, new PartitionsFragmentMacroActionListener(this));
        return true;
    }

    private void showHelp() {
        Optional.ofNullable(getContext()).ifPresent(ctx -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            List<Help.HelpObject> help = Help.getPartitionHelp();
            View v = View.inflate(ctx, R.layout.help, null);
            LinearLayout scrollView = v.findViewById(R.id.container);
            for (Help.HelpObject o : help) {
                View row = View.inflate(ctx, R.layout.list_item_info, null);
                ViewHoldersList.Info rowHolder = new ViewHoldersList.Info(row);
                rowHolder.text.setText(o.label);
                rowHolder.setImageResource(o.iconId);
                scrollView.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            helpDialog = builder.setView(v)
                    .setNegativeButton(getString(android.R.string.cancel), null)
                    .setTitle(R.string.Toolbar_Pomoc).create();
            DialogHelper.setNegativeButtonColor(ContextCompat.getColor(ctx, R.color.colorAccent), helpDialog);
            helpDialog.show();
        });
    }

    private void showDeterminateProgress(char progressID, int progress, @Nullable String info) {
        if (progress < binding.connectionState.progressLayout.getProgress()) {
            binding.connectionState.progressLayout.startDeterminate(progressID, progress, info, true);
        }
        binding.connectionState.progressLayout.startDeterminate(progressID, progress, info);
    }

    protected void notifyDataSetChanged() {
        if (partitions.isEmpty() && binding.connectionState.progressLayout.isStopped()) {
            binding.noDataInfo.setVisibility(View.VISIBLE);
            binding.noDataInfo.setText(R.string.Strefy_BrakStref);
        } else {
            binding.noDataInfo.setVisibility(View.GONE);
        }
        refreshList();
    }

    @Override
    public void updateMenu() {
        Optional.ofNullable(getActivity()).ifPresent(Activity::invalidateOptionsMenu);
    }

    @Override
    public void onItemClicked(PartitionWithZones item) {
        updateMenu();
    }

    @Override
    public void onItemSelected(PartitionWithZones item) {
    }

    @Override
    public void onItemUnselected(PartitionWithZones item) {
    }

    // '\u0200' identifies the "waiting for command response" progress
    void onTaskFinished() {
        adapter.unselectAll();
        binding.connectionState.progressLayout.stop('\u0200');
    }

    void doBeforeTaskReply() {
        binding.connectionState.progressLayout.startIndeterminate('\u0200');
    }

    @Override
    public void onDestroy() {
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
        presenter.stop();
        super.onDestroy();
    }

    @Override
    public void onViewTransition(AppView from, AppView to, Intent transitionSource) {
        if (adapter != null) {
            adapter.unselectAll();
        }
    }

    @Override
    public void reloadList(List<PartitionWithZones> newData) {
        partitions.clear();
        partitions.addAll(newData);
        refreshList();
    }

    @Override
    public void reload(PartitionWithZones item) {
        // The presenter builds a new PartitionWithZones per change, so the row is found by number.
        for (int i = 0; i < partitions.size(); i++) {
            if (partitions.get(i).getPartitionNumber() == item.getPartitionNumber()) {
                partitions.set(i, item);
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void showStandardMenu() {
        getActivity().supportInvalidateOptionsMenu();
    }

    public void showIcons(List<Integer> iconsToShow) {
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void showWaitingForValidState() {
        if (!binding.connectionState.progressLayout.isState('\u0010')) {
            binding.connectionState.progressLayout.setVisibilityImmediately(View.VISIBLE);
            binding.connectionState.progressLayout.startIndeterminate('\u0010', getString(R.string.Strefy_PobieranieStanowStref));
        }
    }

    @Override
    public void hideWaitingForValidState() {
        binding.connectionState.progressLayout.stop('\u0010');
    }

    @Override
    public void hideForLoggedInUser() {
        binding.connectionState.progressLayout.stop('\b');
        binding.connectionState.buttonLogIn.setVisibility(View.GONE);
    }

    @Override
    public void showWaitingForAuth() {
        binding.connectionState.progressLayout.startIndeterminate('\b');
        binding.connectionState.buttonLogIn.setVisibility(View.GONE);
    }

    @Override
    public void showNotLoggedIn() {
        binding.connectionState.progressLayout.startDeterminate('\b', 0, getResources().getString(R.string.StanPolaczenia_Niezalogowany), true);
        binding.connectionState.buttonLogIn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWaitingForDonePartitions() {
        binding.connectionState.progressLayout.stop('\u0004');
    }

    @Override
    public void showWaitingForData(String info, int progress) {
        if (progress < 0 || progress > 100) {
            binding.connectionState.progressLayout.startIndeterminate('\u0004', info);
        } else {
            showDeterminateProgress('\u0004', progress, info);
        }
    }

    @Override
    public void showReconnectionInfo(EthmThread.State connectionState, int timeToReconnection) {
        char progressType = 32;
        String connectionInfo = "";
        if (connectionState == EthmThread.State.BUSY) {
            progressType = 64;
            connectionInfo = getString(R.string.StanPolaczenia_UrzadzenieZajete);
        } else if (connectionState == EthmThread.State.ERROR) {
            connectionInfo = getString(R.string.StanPolaczenia_BladPolaczenia);
        }

        if (timeToReconnection > 0) {
            connectionInfo += ("\n" + MessageFormat.format(getString(R.string.StanPolaczenia_PonownePolaczenieZaIlesSekund), timeToReconnection));
        }

        binding.connectionState.progressLayout.startIndeterminate(progressType, connectionInfo);
    }

    @Override
    public void updateTimeToReconnection(EthmThread.State connectionState, int timeToReconnection) {
        showReconnectionInfo(connectionState, timeToReconnection);
    }

    @Override
    public void showIncorrectKeyInfo() {
        binding.connectionState.progressLayout.startIndeterminate('\u0080');
    }

    @Override
    public void hideConnectingInfo() {
        binding.connectionState.progressLayout.stop('\u0001');
    }

    @Override
    public void showConnectingInfo() {
        binding.connectionState.progressLayout.startIndeterminate('\u0001');
    }

    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }
}
