/*
 * Each period, doIt asks the panel for its names CRCs and compares them with the ones stored in
 * the ControlPanel, then goes through partitions, zones, outputs, expanders, timers and users in
 * that fixed order, each only if its refresh option is on and its CRC changed. For each such list,
 * readNames marks which elements exist, reads their names and type details into the shared
 * ControlPanel, and the list is then written to the cache and marked done in the StateManager.
 * Every panel request goes through request, which queues one task and blocks until its reply, so
 * the reads run strictly one after another. After all lists, the received CRCs are stored, a final
 * progress state is set, and a forced cyclic read follows if anything was reread.
 */
package pl.bralelix.integra.refresher;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.command.CACommand;
import pl.bralelix.integra.command.CANamesList;
import pl.bralelix.integra.command.CAReadCRC;
import pl.bralelix.integra.command.CAReadName;
import pl.bralelix.integra.command.CATempRead;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNReadNamesCRC;
import pl.bralelix.integra.command.THNamesList;
import pl.bralelix.integra.command.THReadName;
import pl.bralelix.integra.command.THTempRead;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelElement;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.ExpanderModel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;

/**
 * Reads the panel's names CRCs (MNReadNamesCRC) once per period and, for each list whose CRC
 * differs from the model's, reads which elements exist (THNamesList) and the name of each one
 * (THReadName). The new list goes to the cache, and the cyclic data is read again so that the
 * states reach the elements now enabled. The replies come decoded by the controller's command
 * factory, so the character converter is not needed here.
 */
class NamesRefresher extends PeriodRefresher implements TaskSource {

    private static final Logger logger = Logger.getLogger(NamesRefresher.class.getName());

    private final Options refreshOptions;
    private final CommunicationModuleModel communicationModuleModel;
    private final CyclicDataRefresher cyclicDataRefresher;

    public NamesRefresher(long period, Options refreshOptions, CacheManager cacheManager, ToDoTasks<AbstractTask> tasks,
            ControlPanel controlPanel, CommunicationModuleModel communicationModuleModel, StateManager stateManager,
            CharacterConverter characterConverter, CyclicDataRefresher cyclicDataRefresher) {
        super(period, cacheManager, tasks, controlPanel, stateManager);
        this.refreshOptions = refreshOptions;
        this.communicationModuleModel = communicationModuleModel;
        this.cyclicDataRefresher = cyclicDataRefresher;
        // The base Refresher starts switched off; this one is on from construction.
        this.enabled = true;
    }

    @Override
    protected void doIt() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        logger.log(Level.FINE, "Refreshing names of {0}", communicationModuleModel);
        CAReadCRC.Names crcs = request(new MNReadNamesCRC(), CAReadCRC.Names.class);
        // Holds only the CRC fields whose ordinal is at most CAReadCRC.Names.USERS_211, keyed by
        // field, so the comparison and the stores below see the same set.
        HashMap<CrcField, Integer> received = new HashMap<>();
        for (CrcField field : CrcField.values()) {
            if (field.ordinal() <= CAReadCRC.Names.USERS_211) {
                received.put(field, crcs.getField(field.ordinal()));
            }
        }
        // checkCRC gives the fields whose CRC is unchanged.
        Set<CrcField> unchanged = CrcField.checkCRC(controlPanel, received);
        // Set by any list that was reread; it alone decides whether the forced cyclic read runs.
        boolean changed = false;
        try {
            if (refreshOptions.isRefreshPartitions() && !unchanged.contains(CrcField.PARTITIONS)) {
                readNames(controlPanel.getPartitions(), THNamesList.PARTITION, THReadName.PARTITION,
                        StateRefresher.GET_PARTITIONS_NAMES, StateRefresher.POST_GET_PARTITIONS_NAMES);
                CrcField.set(controlPanel, CrcField.PARTITIONS, received.get(CrcField.PARTITIONS));
                // Partitions are cached together with the objects list.
                cacheManager.writePartitions(controlPanel.getPartitions(), controlPanel.getObjects());
                stateManager.setDonePartitions(true);
                changed = true;
            }
            if (refreshOptions.isRefreshZones() && !unchanged.contains(CrcField.ZONES)) {
                readNames(controlPanel.getZones(), THNamesList.ZONE, THReadName.ZONE,
                        StateRefresher.GET_ZONES_NAMES, StateRefresher.POST_GET_ZONES_NAMES);
                CrcField.set(controlPanel, CrcField.ZONES, received.get(CrcField.ZONES));
                cacheManager.writeZones(controlPanel.getZones());
                stateManager.setDoneZones(true);
                changed = true;
            }
            if (refreshOptions.isRefreshOutputs() && !unchanged.contains(CrcField.OUTPUTS)) {
                readNames(controlPanel.getOutputs(), THNamesList.OUT, THReadName.OUTPUT,
                        StateRefresher.GET_OUTPUTS_NAMES, StateRefresher.POST_GET_OUTPUTS_NAMES);
                // Runs after the output names, because readThermostatZones picks outputs by the
                // enabled flag and type that readNames has just set.
                readThermostatZones();
                CrcField.set(controlPanel, CrcField.OUTPUTS, received.get(CrcField.OUTPUTS));
                cacheManager.writeOutputs(controlPanel.getOutputs());
                stateManager.setDoneOutputs(true);
                changed = true;
            }
            // No per-list CRC store here; the expanders CRC is stored only by the loop after all
            // lists.
            if (refreshOptions.isRefreshExpanders() && !unchanged.contains(CrcField.EXPANDERS)) {
                readNames(controlPanel.getExpanders(), THNamesList.EXP, THReadName.EXPANDER,
                        StateRefresher.GET_EXPANDERS_NAMES, StateRefresher.POST_GET_EXPANDERS_NAMES);
                cacheManager.writeExpanders(controlPanel.getExpanders());
                stateManager.setDoneExpanders(true);
                changed = true;
            }
            if (refreshOptions.isRefreshTimer() && !unchanged.contains(CrcField.TIMERS)) {
                readNames(controlPanel.getTimers(), THNamesList.TIMER, THReadName.TIMER,
                        StateRefresher.GET_TIMERS_NAMES, StateRefresher.POST_GET_TIMERS_NAMES);
                CrcField.set(controlPanel, CrcField.TIMERS, received.get(CrcField.TIMERS));
                cacheManager.writeTimers(controlPanel.getTimers());
                stateManager.setDoneTimers(true);
                changed = true;
            }
            // Users span several CRC fields: any one changed rereads the whole list, and all of
            // them are stored together.
            if (refreshOptions.isRefreshUsers() && !unchanged.containsAll(Arrays.asList(CrcField.getUsersFields()))) {
                readNames(controlPanel.getUsers(), THNamesList.USER, THReadName.USER,
                        StateRefresher.GET_USERS_NAMES, StateRefresher.POST_GET_USERS_NAMES);
                for (CrcField field : CrcField.getUsersFields()) {
                    CrcField.set(controlPanel, field, received.get(field));
                }
                cacheManager.writeUsers(controlPanel.getUsers());
                stateManager.setDoneUsers(true);
                changed = true;
            }
            // The CRCs are stored only after the lists were read and cached, so an interrupted
            // read or a failed cache write leaves the lists not yet read to be read again.
            for (HashMap.Entry<CrcField, Integer> entry : received.entrySet()) {
                CrcField.set(controlPanel, entry.getKey(), entry.getValue());
            }
        } catch (IOException ex) {
            // A failed cache write ends the list reading and skips the CRC store, but the final
            // state below is still set.
            logger.log(Level.SEVERE, ex.getMessage(), ex);
        }
        // Reached after an IOException too; the other exceptions leave doIt before it.
        stateManager.setState(StateRefresher.POST_GET_NAMES);
        // A forced read: the periodic one skips modules that push their state, and a push skips
        // the elements that were disabled until now.
        if (changed) {
            // The argument true forces the read even for modules that push their state.
            cyclicDataRefresher.refresh(true);
        }
    }

    private <E extends ControlPanelElement> void readNames(ControlPanel.NamesList<E, ?> list, int listType, int nameType,
            StateRefresher state, StateRefresher postState)
            throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        // The progress state is set before the first request and postState only after the whole
        // list; an exception in between leaves state as it is.
        stateManager.setState(state);
        CANamesList existing = request(THNamesList.create(listType), CANamesList.class);
        // The existence reply is indexed from the list's first key, so with keys 1..128, element 5
        // maps to index 4. An empty list gives null, but then the loop below never runs.
        Integer first = list.keySet().isEmpty() ? null : list.keySet().iterator().next();
        for (E element : list.values()) {
            // Every element is given an enabled flag, so an element removed from the panel is
            // disabled rather than left as before.
            boolean exists = existing.isExists(element.getNumber() - first);
            element.setEnabled(exists);
            if (!exists) {
                continue;
            }
            CAReadName name = request(THReadName.create(nameType, element.getNumber()), CAReadName.class);
            // A non-zero result disables the element even though the list said it exists, and its
            // old name is kept.
            if (name.getResult() != 0) {
                element.setEnabled(false);
                continue;
            }
            element.setName(name.getName());
            // Type details are copied only when the reply subtype and the element class match;
            // otherwise only the name is set.
            if (name instanceof CAReadName.Zone && element instanceof ZoneModel) {
                ((ZoneModel) element).setPartition(((CAReadName.Zone) name).getPartitionIn());
                ((ZoneModel) element).setType(((CAReadName.Zone) name).getFunction());
            } else if (name instanceof CAReadName.Output && element instanceof OutputModel) {
                ((OutputModel) element).setType(((CAReadName.Output) name).getFunction());
            } else if (name instanceof CAReadName.Expander && element instanceof ExpanderModel) {
                ((ExpanderModel) element).setType(((CAReadName.Expander) name).getType());
            } else if (name instanceof CAReadName.User && element instanceof UserModel) {
                ((UserModel) element).setType(((CAReadName.User) name).getType());
                ((UserModel) element).setSerial(((CAReadName.User) name).getSerial());
                ((UserModel) element).setObject(((CAReadName.User) name).getObject());
            }
        }
        // Listeners are told once per list, after all elements are updated, not per element.
        list.fireModelChange();
        stateManager.setState(postState);
    }

    /**
     * A thermostat's zones come with its settings (THTempRead); the outputs list shows their
     * temperatures. A thermostat the user may not read keeps no zones.
     */
    private void readThermostatZones() throws InterruptedException, IllegalAccessException, UndoneException {
        for (OutputModel output : controlPanel.getOutputs().values()) {
            // Only enabled outputs whose type code is 120 have their settings read.
            if (!output.isEnabled() || output.getType() != 120) {
                continue;
            }
            try {
                // The logged user's code and the panel version go into the request; the reply's
                // inputs become the output's zones.
                output.setThermostatZones(request(new THTempRead(controlPanel.getUser().getPassword(), output.getNumber(),
                        controlPanel.getVersion()), CATempRead.class).getInputs());
            } catch (ReplyException ex) {
                // A refused read is logged and skipped, so one thermostat does not stop the
                // others; the other exceptions still end the run.
                logger.log(Level.FINE, ex.getMessage(), ex);
            }
        }
    }

    /**
     * Blocks the refresher thread until the panel answers, turning the task queue into a
     * synchronous call.
     */
    private <T extends CACommand> T request(MNCommand command,
            Class<T> replyClass) throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        // the names are read while the user's first commands go out
        AbstractTask task = addTaskWaitingForTerminalMode(() -> new AbstractTask.MNCommandTask(this, command));
        // waitForDone throws UndoneException if the queued task is not completed.
        task.waitForDone();
        // The reply is returned as the caller's expected class.
        return task.getReply(replyClass);
    }
}
