/*
 * Periodically rebuilds the logged-in user's output groups. PeriodRefresher.refresh calls doIt,
 * which first loads groups from the cache. It then asks the panel for groups 1 to 4, one
 * MNUsersOutGrp task each, stopping at the first group whose reply cannot be read, and writes the
 * result back to the cache. The doneOutputsGroups flag in the shared StateManager gates the work:
 * once set, later runs return at once until setNeedRefresh clears it.
 */
package pl.bralelix.integra.refresher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.CAUsersOutGrp;
import pl.bralelix.integra.command.MNUsersOutGrp;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

class OutputGroupsRefresher extends PeriodRefresher implements TaskSource {

    private static final Logger logger = Logger.getLogger(OutputGroupsRefresher.class.getName());

    private final Options refreshOptions;

    public OutputGroupsRefresher(long period, Options refreshOptions, CacheManager cacheManager, ToDoTasks<AbstractTask> cacheTasks, ControlPanel controlPanel, StateManager stateManager) {
        super(period, cacheManager, cacheTasks, controlPanel, stateManager);
        this.refreshOptions = refreshOptions;
        this.enabled = true;
    }

    @Override
    protected void doIt() throws InterruptedException, IllegalAccessException {
        refreshOutputsGroups();
    }

    @Override
    public void setNeedRefresh() {
        // Clears the done flag and the current groups before resetting the timer, so the next
        // refresh call passes both needRefresh and the done check and rebuilds from scratch.
        stateManager.setDoneOutputsGroups(false);
        controlPanel.getOutputGroups().getGroups().clear();
        super.setNeedRefresh();
    }

    private void refreshOutputsGroups() throws IllegalAccessException, InterruptedException {
        if (stateManager.isDoneOutputsGroups()) {
            return;
        }

        // The finally block also runs on the early returns below, so a user who is not logged in
        // still leaves doneOutputsGroups true and the state at POST_GET_OUTPUTS_GROUPS.
        try {
            UserModel.LoggedUser user = controlPanel.getUser();
            if (!user.isLogged()) {
                return;
            }
            // Skipped only when output refreshing is off and the panel version is 111 or lower; at
            // version 112 it proceeds even with outputs off.
            if (!refreshOptions.isRefreshOutputs() && controlPanel.getVersion() <= 111) {
                return;
            }

            String pass = user.getPassword();

            // A non-empty cached copy is applied at once; otherwise the state moves to
            // GET_OUTPUTS_GROUPS. Either way the panel is still queried below.
            ControlPanel.OutputGroups outputgrp = cacheManager.readUserOutputsGroups(pass);
            if (outputgrp != null && !outputgrp.isEmpty()) {
                controlPanel.getOutputGroups().updateOutputsGroups(outputgrp.getGroups());
                updateValidTemporaryMacrosIfNeeded();
                stateManager.setDoneOutputsGroups(true);
            } else {
                stateManager.setState(StateRefresher.GET_OUTPUTS_GROUPS);
                stateManager.setDoneOutputsGroups(false);
            }

            outputgrp = controlPanel.getOutputGroups();
            ArrayList<OutputModel.Group> groups = new ArrayList<OutputModel.Group>();
            // At most four groups are read. The loop ends early when refreshOutputsGroup returns
            // true, so groups holds only those read before the first failed reply.
            for (int i = 1; i <= 4; i++) {
                if (refreshOutputsGroup(groups, pass, i)) {
                    break;
                }
            }
            outputgrp.updateOutputsGroups(groups);

            // A failed cache write is logged at FINE and does not stop the refresh.
            try {
                cacheManager.writeUserOutputsGroups(outputgrp);
            } catch (IOException e) {
                logger.log(Level.FINE, e.getMessage(), e);
            }
        } finally {
            stateManager.setDoneOutputsGroups(true);
            stateManager.setState(StateRefresher.POST_GET_OUTPUTS_GROUPS);
            updateValidTemporaryMacrosIfNeeded();
        }
    }

    /**
     * Returns true when the reply cannot be read, which stops the caller's loop, and false after
     * adding a group.
     */
    private boolean refreshOutputsGroup(ArrayList<OutputModel.Group> groups, String pass, int numberGrp) throws InterruptedException, IllegalAccessException {
        MNUsersOutGrp command = new MNUsersOutGrp(pass, numberGrp);
        CAUsersOutGrp caUsersOutGrp;

        AbstractTask commandTask;
        commandTask = new AbstractTask.MNCommandTask(this, command);
        addTaskWhenNotInTerminalMode(commandTask);
        try {
            commandTask.waitForDone();
            try {
                caUsersOutGrp = commandTask.getReply(CAUsersOutGrp.class);
            } catch (ReplyException e) {
                return true;
            }

            OutputModel.Group group = new OutputModel.Group(caUsersOutGrp.getNumber(), caUsersOutGrp.getName());

            // i is incremented before use, so outputs are checked from 1 to getOutputsCount()
            // inclusive. Existence and controllability are tested separately, so each list is
            // filled on its own.
            for (int i = 0; i < controlPanel.getType().getOutputsCount(); ) {
                i++;
                if (caUsersOutGrp.isExists(i)) {
                    group.getOutputs().add(i);
                }
                if (caUsersOutGrp.isControlable(i)) {
                    group.getControlables().add(i);
                }
            }

            groups.add(group);

            return false;
        } catch (UndoneException e) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            return refreshOutputsGroup(groups, pass, numberGrp);
        }
    }

}
