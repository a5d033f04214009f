/*
 * Shows the control panel's enabled outputs as a selectable recycler list. On panel version 112
 * and above the rows sit under group headers; an output of type 105 that is directly followed by a
 * type 106 output becomes one roller row. While connected, the fragment listens to the
 * controller's output list, output group and output state events, then rebuilds or refreshes the
 * list and menu on the UI thread. Tapping a controllable output queues a switch command, and the
 * selection menu's roller up/down items queue an "on" command for the selected rollers' up or down
 * outputs. Every command goes through sendTaskAndBlockView, and the selection is cleared when the
 * app leaves the outputs view.
 */
package pl.bralelix.android.mobilekpd2.pro.fragments;

import android.content.Intent;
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
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import java8.util.Sets;

import pl.bralelix.android.mobilekpd2.DialogHelper;
import pl.bralelix.android.mobilekpd2.IActionBarManager;
import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.R;
import pl.bralelix.android.mobilekpd2.ViewHoldersList;
import pl.bralelix.android.mobilekpd2.adapters.OutputsAdapter;
import pl.bralelix.android.mobilekpd2.adapters.SelectableListAdapter;
import pl.bralelix.android.mobilekpd2.application.AppView;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.android.mobilekpd2.application.SafeCommunicationControllerManagerSupplier;
import pl.bralelix.android.mobilekpd2.application.ViewTransitionExecutor;
import pl.bralelix.android.mobilekpd2.fragments.Help;
import pl.bralelix.android.mobilekpd2.ui.ManagingActionBar;
import pl.bralelix.android.mobilekpd2.utils.AnalyticsUtils;
import pl.bralelix.android.mobilekpd2.utils.Utils;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNOutputs;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.events.OutputGroupsChangeEvent;
import pl.bralelix.integra.events.OutputGroupsChangeListener;
import pl.bralelix.integra.events.OutputStateChangeEvent;
import pl.bralelix.integra.events.OutputStateChangeListener;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelElement;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.tasks.AbstractTask;

public class OutputsFragment extends RecyclerDataFragment<OutputsAdapter.SelectableOutput> implements
        OutputStateChangeListener, ControlPanel.OutputsPropertyListener, OutputGroupsChangeListener, ViewTransitionExecutor {

    /**
     * Priority given to every command task that sendTaskAndBlockView queues.
     */
    private static final Integer TASK_PRIORITY = 999;
    /**
     * Holds the dialog most recently built by showHelp, so onDestroy can dismiss it; each new help
     * dialog replaces the reference.
     */
    private AlertDialog helpDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so onViewTransition can clear the selection; onPause
        // unregisters before calling super.
        IntegraApp.getInstance().getViewsManager().registerViewTransitionExecutor(this);
    }

    @Override
    public void onPause() {
        IntegraApp.getInstance().getViewsManager().unregisterViewTransitionExecutor(this);
        super.onPause();
    }

    @Override
    protected void listenOnConnectionObjects() {
        super.listenOnConnectionObjects();
        // The three listeners added here must match the three removed in
        // stopListingOnConnectionObjects, or this fragment stays attached to the control panel
        // objects after it stops listening.
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();
        cm.getController().getControlPanel().getOutputGroups().addOutputGroupChangeListener(this);
        cm.getController().getControlPanel().getOutputs().addListModelChangeListener(this);
        cm.getController().getControlPanel().getOutputs().addOutputStateChangeListener(this);
    }

    @Override
    protected void stopListingOnConnectionObjects() {
        super.stopListingOnConnectionObjects();
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();
        cm.getController().getControlPanel().getOutputGroups().removeOutputGroupChangeListener(this);
        cm.getController().getControlPanel().getOutputs().removeListModelChangeListener(this);
        cm.getController().getControlPanel().getOutputs().removeOutputStateChangeListener(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        IActionBarManager actionBarManager = null;
        if (getActivity() instanceof ManagingActionBar) {
            ManagingActionBar activity = (ManagingActionBar) getActivity();
            actionBarManager = activity.getActionBarManager();
        }

        // An empty selection gets the plain menu and marks the action bar menu as small; any
        // selection gets the outputs menu and marks it as big. If the activity is not a
        // ManagingActionBar, the manager stays null and the flag is not touched.
        if (getSelected().isEmpty()) {
            inflater.inflate(R.menu.unselected_menu, menu);

            Optional.ofNullable(actionBarManager).ifPresent(manager -> manager.setMenuIsBig(false));
        } else {
            inflater.inflate(R.menu.outputs_selected_menu, menu);

            Optional.ofNullable(actionBarManager).ifPresent(manager -> manager.setMenuIsBig(true));
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Clears the big-menu flag whenever this fragment's menu is torn down, so a later screen
        // does not inherit it.
        Optional.ofNullable(getActivity() instanceof ManagingActionBar ? ((ManagingActionBar) getActivity()).getActionBarManager() : null)
                .ifPresent(actionBarManager -> actionBarManager.setMenuIsBig(false));
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem rollerUp = menu.findItem(R.id.action_roller_up);
        if (rollerUp == null) {
            // roller actions are not part of the current menu
            return;
        }

        MenuItem rollerDown = menu.findItem(R.id.action_roller_down);

        // Only selected rollers with state data count. Down is shown for a roller that is up or
        // not down, and Up for one that is down or not up. Example: a roller with isUp true and
        // isDown false enables Down only, while a roller that reports neither enables both. The
        // loop stops once both are visible, and if no rollers are selected both stay hidden.
        boolean rollerUpVisible = false, rollerDownVisible = false;
        for (OutputsAdapter.SelectableOutput element : getSelected()) {
            try {
                if (!(element instanceof OutputsAdapter.Roller)) {
                    continue;
                }

                if (!rollerUpVisible || !rollerDownVisible) {
                    OutputsAdapter.Roller roller = (OutputsAdapter.Roller) element;
                    if (roller.isUp() || !roller.isDown()) {
                        rollerDownVisible = true;
                    }
                    if (roller.isDown() || !roller.isUp()) {
                        rollerUpVisible = true;
                    }
                }

                if (rollerUpVisible && rollerDownVisible) {
                    break;
                }
            } catch (ControlPanel.NoDataException ignored) {
                // rollers without state data are skipped
            }
        }
        // Visibility is set after the loop, so the two items always reflect the whole selection,
        // not just one roller.
        rollerUp.setVisible(rollerUpVisible);
        rollerUp.getIcon().setColorFilter(null);
        rollerDown.setVisible(rollerDownVisible);
        rollerDown.getIcon().setColorFilter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MNCommand command;
        // Roller items build their command from the current selection and fall through to sending
        // it. Help is handled without a command, and any other id returns false so other handlers
        // can take it.
        switch (item.getItemId()) {
            case R.id.action_roller_up:
                command = getUpCommand();
                break;
            case R.id.action_roller_down:
                command = getDownCommand();
                break;
            case R.id.help:
                showHelp();
                return true;
            default:
                return false;
        }

        try {
            // Roller commands are sent without the progress display that a single output switch
            // uses. The item is reported as handled even when IllegalAccessException is thrown.
            sendTaskAndBlockView(command, false);
        } catch (IllegalAccessException e) {
            e.getMessage();
        }

        return true;
    }

    @Override
    protected void invalidateDataAndView(StateManager state, boolean forceInvalidate) {
        // The list is rebuilt only on a forced invalidate once output structure data is ready;
        // otherwise the download progress is shown or updated.
        if (areStructureDataPrepared(state)) {
            if (forceInvalidate) {
                reloadData();
            }
            reactOnDataValidity(forceInvalidate);
        } else {
            showOrUpdateDownloadingProgress(state, forceInvalidate);
        }
    }

    /**
     * Wraps the command in an MNCommandTask bound to this fragment and the current controller,
     * then queues it at TASK_PRIORITY. blockViewDuringTask is reached only if queueing did not
     * throw; if the task is unavailable, a long toast is shown and nothing is blocked.
     */
    private void sendTaskAndBlockView(MNCommand command, boolean showProgress) throws IllegalAccessException {
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();

        AbstractTask.MNCommandTask task = new AbstractTask.MNCommandTask(this, command, cm.getController());
        task.setPriority(TASK_PRIORITY);
        try {
            cm.addTaskInNonTerminalMode(task);
            blockViewDuringTask(task, showProgress);
        } catch (ICommunicationControllerManager.UnavailableTaskException e) {
            Toast.makeText(getContext(), R.string.Komendy_KomendaNiedostepnaWTrybieMenu, Toast.LENGTH_LONG).show();
        }
    }

    private void showHelp() {
        // Does nothing when the fragment has no context. Otherwise it adds one row per output help
        // entry, each with its label and icon, to the help layout's container, and builds a dialog
        // with only a cancel button, tinted with the accent colour.
        Optional.ofNullable(getContext()).ifPresent(context -> {
            AlertDialog.Builder adb = new AlertDialog.Builder(context);

            List<Help.HelpObject> outputHelp = Help.getOutputHelp();

            View rootView = View.inflate(context, R.layout.help, null);
            LinearLayout container = rootView.findViewById(R.id.container);
            for (Help.HelpObject helpObject : outputHelp) {
                View helpRow = View.inflate(context, R.layout.list_item_info, null);
                ViewHoldersList.Info holder = new ViewHoldersList.Info(helpRow);
                holder.text.setText(helpObject.label);
                holder.setImageResource(helpObject.iconId);
                container.addView(helpRow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            adb.setView(rootView).setNegativeButton(android.R.string.cancel, null)
                    .setTitle(R.string.Toolbar_Pomoc);
            helpDialog = adb.create();
            DialogHelper.setNegativeButtonColor(ContextCompat.getColor(context, R.color.colorAccent), helpDialog);
            helpDialog.show();
        });
    }

    /**
     * Connects adapter clicks to this fragment: output taps send commands, and any item click
     * rebuilds the menu for the new selection.
     */
    private class MyOutputsAdapterCallback implements OutputsAdapter.OutputsAdapterCallback {
        @Override
        public void onOutputClicked(OutputModel element) {
            // Only controllable outputs are switched. The analytics event is still logged when the
            // switch throws IllegalAccessException.
            if (element.isControllable()) {
                try {
                    switchOutput(element);
                } catch (IllegalAccessException e) {
                    e.getMessage();
                }
                AnalyticsUtils.logEvent("mn_outputs_switch", null);
            }
        }

        private void switchOutput(OutputModel element) throws
                IllegalAccessException {
            // The switch targets a set holding exactly one output number and uses the password
            // held by the communication manager.
            MNCommand command = new MNOutputs.Switch(
                    SafeCommunicationControllerManagerSupplier.get().getPassword(), Sets.of(element.getNumber()));

            OutputsFragment.this.sendTaskAndBlockView(command, true);
        }

        @Override
        public void updateMenu() {
            // invalidateOptionsMenu makes the activity rebuild the menu, which reruns
            // onCreateOptionsMenu and picks the menu for the current selection; it is skipped when
            // the fragment is detached.
            Optional.ofNullable(getActivity())
                    .ifPresent(activity -> activity.invalidateOptionsMenu());
        }

        @Override
        public void onItemClicked(Object element) {
            updateMenu();
        }
    }

    private MNCommand getUpCommand() {
        // Sends "On" to the up outputs of the selected rollers and drops non-roller selections.
        // Example: rollers whose up outputs are 7 and 9, plus a plain output 3, give the set {7,
        // 9}.
        return new MNOutputs.On(SafeCommunicationControllerManagerSupplier.get().getPassword(),
                getSelected().stream()
                        .filter(element -> element instanceof OutputsAdapter.Roller)
                        .map(element -> (OutputsAdapter.Roller) element)
                        .map(roller -> roller.getRollerUp().getNumber())
                        .collect(Collectors.toSet()));
    }

    private MNCommand getDownCommand() {
        // Same as getUpCommand, but it collects each selected roller's down output number instead.
        return new MNOutputs.On(SafeCommunicationControllerManagerSupplier.get().getPassword(),
                getSelected().stream()
                        .filter(element -> element instanceof OutputsAdapter.Roller)
                        .map(element -> (OutputsAdapter.Roller) element)
                        .map(roller -> roller.getRollerDown().getNumber())
                        .collect(Collectors.toSet()));
    }

    @Override
    protected RecyclerView.Adapter createRecyclerAdapter() {
        // The adapter is given the superclass's dataSet list, which loadDataSet fills with headers
        // and output rows.
        return new OutputsAdapter(new MyOutputsAdapterCallback(), dataSet);
    }

    @Override
    protected boolean areDataValid() {
        // Data is invalid as soon as any output row throws NoDataException for its on state.
        // Entries that are not output rows, such as group headers, are skipped, and an empty list
        // counts as valid.
        for (Object object : dataSet) {
            if (object instanceof OutputsAdapter.SelectableOutput) {
                try {
                    ((OutputsAdapter.SelectableOutput) object).getOutput().isOn();
                } catch (ControlPanel.NoDataException e) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    @NonNull
    protected List loadDataSet() {
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();
        ControlPanel controlPanel = cm.getController().getControlPanel();
        // Outputs are keyed by number in the panel's order. Version 112 and above uses output
        // groups with headers; older panels list every output as controllable.
        LinkedHashMap<Integer, OutputModel> outputs = getOutputsMap(controlPanel.getOutputs().values());
        if (cm.getController().getControlPanel().getVersion() >= 112) {
            return getSelectableOutputsWithHeaders(controlPanel.getOutputGroups(), outputs);
        } else {
            return getSelectableOutputsList(outputs, true);
        }
    }

    private LinkedHashMap<Integer, OutputModel> getOutputsMap(Collection<OutputModel> values) {
        // Disabled outputs are left out. LinkedHashMap keeps the panel's order, and a repeated
        // number keeps its first position but takes the later value.
        LinkedHashMap<Integer, OutputModel> map = new LinkedHashMap<>();

        values.stream()
                .filter(ControlPanelElement::isEnabled)
                .forEachOrdered(element -> map.put(element.getNumber(), element));

        return map;
    }

    private List getSelectableOutputsList(@NonNull LinkedHashMap<Integer, OutputModel> outputs, boolean controlable) {
        List result = new ArrayList();
        // Follows the map's order and drops numbers that yield no row, such as down halves and
        // unpaired up outputs.
        for (Integer outputNo : outputs.keySet()) {
            OutputsAdapter.SelectableOutput selectableOutput = getSelectableOutput(outputNo, outputs, controlable);
            if (selectableOutput != null) {
                result.add(selectableOutput);
            }
        }
        return result;
    }

    private List getSelectableOutputsWithHeaders(ControlPanel.OutputGroups outputGroups, LinkedHashMap<Integer, OutputModel> outputs) {
        ArrayList elements = new ArrayList();
        // Starts with every enabled output number. Each number listed in a non-empty group is
        // removed from it, leaving only outputs that belong to no group.
        ArrayList othersOutputs = new ArrayList(outputs.keySet());

        outputGroups.getGroups().stream()
                .filter(group -> group.getOutputs().size() > 0)
                .forEachOrdered(group -> {
                    // A non-empty group's header is added even if none of its outputs resolve to a
                    // row. An output listed in two groups appears under both.
                    elements.add(group);
                    for (Integer output : group.getOutputs()) {
                        // output is an Integer object, so this calls remove(Object) and removes by
                        // value, not by index.
                        othersOutputs.remove(output);
                        // Whether a row is controllable is decided per group by that group's
                        // controllable list.
                        OutputsAdapter.SelectableOutput element = getSelectableOutput(output, outputs, group.getControlables().contains(output));
                        if (element != null) {
                            elements.add(element);
                        }
                    }
                });
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();
        // Ungrouped outputs are appended only for user kinds 0 and 1; other kinds see only grouped
        // outputs.
        if (cm.getUser().getKind() == 1 || cm.getUser().getKind() == 0) {
            elements.addAll(getOthersOutputs(outputGroups, outputs, othersOutputs, true));
        }
        return elements;
    }

    @NonNull
    private Collection getOthersOutputs(@NonNull ControlPanel.OutputGroups outputGroups, @NonNull LinkedHashMap<Integer, OutputModel> outputs, @NonNull ArrayList othersOutputs, boolean controlable) {
        Collection elements = new ArrayList();
        // The "remaining" header, with id -1, is added only when some group has outputs. If no
        // group has any, the ungrouped rows appear without a header.
        if (othersOutputs.size() > 0) {
            if (haveGroupsOutputs(outputGroups)) {
                elements.add(new OutputModel.Group(-1, IntegraApp.getContext().getString(R.string.Wyjscia_Pozostale)));
            }
            for (Object element : othersOutputs) {
                OutputsAdapter.SelectableOutput outputElement = getSelectableOutput((Integer) element, outputs, controlable);
                if (outputElement != null) {
                    elements.add(outputElement);
                }
            }
        }
        return elements;
    }

    private boolean haveGroupsOutputs(ControlPanel.OutputGroups outputGroups) {
        // True as soon as one group lists at least one output; false for no groups or only empty
        // ones.
        for (OutputModel.Group group : outputGroups.getGroups()) {
            if (group.getOutputs().size() > 0) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private OutputsAdapter.SelectableOutput getSelectableOutput(@NonNull Integer outputNo, @NonNull LinkedHashMap<Integer, OutputModel> outputs, boolean controlable) {
        // Numbers missing from the map, meaning unknown or disabled outputs, give null.
        OutputsAdapter.SelectableOutput result = null;
        OutputModel output = outputs.get(outputNo);
        if (output == null) {
            return null;
        }
        // roller blind: "up" output (105) directly followed by its "down" output (106)
        if (output.getType() == 105) {
            // Example: output 4 of type 105 with output 5 of type 106 gives Roller(4, 5). If 5 is
            // absent or of another type, 4 is dropped entirely.
            OutputModel roller = outputs.get(outputNo + 1);
            if (roller != null && roller.getType() == 106) {
                result = new OutputsAdapter.Roller(output, roller, controlable);
            } else {
                return null;
            }
        } else if (output.getType() == 106) {
            // A type 106 output never gets its own row; it appears only inside the roller built
            // from the preceding output.
            return null;
        } else {
            result = new OutputsAdapter.ClickableOutput(output, controlable);
        }
        return result;
    }

    @Override
    protected void showNoDataInfo() {
        binding.noDataInfo.setText(R.string.Wyjscia_BrakWyjsc);
    }

    @Override
    protected boolean areStructureDataPrepared(StateManager state) {
        ICommunicationControllerManager cm = SafeCommunicationControllerManagerSupplier.get();
        // Both branches return isDoneOutputs, so readiness does not depend on the panel version.
        if (cm.getController().getControlPanel().getVersion() >= 112) {
            return state.isDoneOutputs();
        } else {
            return state.isDoneOutputs();
        }
    }

    @Override
    @Nullable
    protected String getWaitingForSomeValidDataString() {
        return IntegraApp.getContext().getString(R.string.Wyjscia_PobieranieStanowWyjsc);
    }

    @Override
    public void listModelChange(ListModelChangeEvent<OutputModel> listModelChangeEvent) {
        // List changes are handled by the superclass's onListModelChanged.
        onListModelChanged();
    }

    @Override
    public void outputGroupsChanged(OutputGroupsChangeEvent outputGroupsChangeEvent) {
        // A group change alters the list structure, so the data set is rebuilt before refreshing.
        // Both steps run through Utils.runOnUiThread, since they touch the views.
        Utils.runOnUiThread(() -> {
            reloadData();
            refreshListAndMenu();
        });
    }

    @Override
    public void stateChanged(OutputStateChangeEvent event) {
        // A state change only refreshes the existing rows and menu, with no reload, and is skipped
        // once the fragment is no longer added.
        Utils.runOnUiThread(() -> {
            if (isAdded()) {
                refreshListAndMenu();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismissed here so a help dialog that is still showing does not outlive the fragment.
        if (helpDialog != null) {
            helpDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onViewTransition(AppView current, AppView next, Intent intent) {
        // Clears the selection only when the view being left is OUTPUTS and an adapter exists.
        if (current == AppView.OUTPUTS && adapter != null) {
            ((SelectableListAdapter) adapter).unselectAll();
        }
    }
}
