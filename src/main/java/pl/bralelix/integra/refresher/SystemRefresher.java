/*
 * Runs as a background thread that drives all refreshing for one panel: the cyclic data, events,
 * troubles, names and output group refreshers are built from one set of options and share this
 * object's task queue, cache manager and StateManager. The constructor also loads a cached version
 * reply and other cached state before the thread starts. run() refreshes cyclic data, asks for the
 * version and reads constants, then waits for login, refreshes output groups and optionally loads
 * events once, and then polls every refresher in turn until logout or interruption. ReplyException
 * and UndoneException are reported to lifecycle listeners and restart the whole sequence, while
 * other throwables stop the controller.
 */
package pl.bralelix.integra.refresher;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.CommandHelper;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.NativeMacrosParser;
import pl.bralelix.integra.StopReason;
import pl.bralelix.integra.command.CACommand;
import pl.bralelix.integra.command.CAVersion;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.CrcException;
import pl.bralelix.integra.command.UnsupportedCommandException;
import pl.bralelix.integra.command.ethm.EthmEEPROM;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.LoginAction;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;
import pl.bralelix.integra.tasks.VersionAction;

/**
 * SystemRefresher class refreshes whole data of the system : CRCs, events,
 * cyclic data and outputs groups
 */
public class SystemRefresher extends Thread implements ISystemRefresher {

    private static final Logger logger = Logger.getLogger(SystemRefresher.class.getName());

    /**
     * Guarded by synchronizing on the set itself, because listeners can be added or removed from
     * other threads while run() notifies them.
     */
    private final HashSet<LifecycleListener> lifecycleListeners = new HashSet<>();

    /**
     * Incremented only by emitExceptionToLifecycle and never reset, so the count given to
     * listeners keeps growing across restarts of the run loop and is the total at onFinished.
     */
    private int exceptionsCount = 0;

    /** Controller instance */
    protected final IController controller;

    /** ToDoTask instance */
    protected final ToDoTasks<AbstractTask> tasks;

    /** Control panel data */
    protected final ControlPanel controlPanel;

    /** Cache manager */
    private final CacheManager cacheManager;

    /** State manager */
    private final StateManager stateManager;

    /** Refresh options */
    protected Options refreshOptions;

    /** Refresher for cyclic data */
    protected CyclicDataRefresher cyclicDataRefresher;

    /** Refresher for events */
    protected EventsRefresher eventsRefresher;

    /** Refresher for panel's troubles */
    protected TroubleRefresher troubleRefresher;

    /** Names refresher */
    protected NamesRefresher namesRefresher;

    /** Outputs groups refresher */
    private final OutputGroupsRefresher outputGroupsRefresher;

    /** Class constructor */
    public SystemRefresher(IController controller, CacheManager cacheManager, Options refreshOptions) {
        super();
        // The thread name joins the class name and the cache manager name, and the events and
        // trouble refreshers are named the same way below.
        setName(getClass().getSimpleName() + " " + cacheManager.getName());
        this.controller = controller;
        this.tasks = controller.getTasks();
        this.controlPanel = controller.getControlPanel();
        this.cacheManager = cacheManager;
        this.stateManager = new StateManager();
        this.refreshOptions = refreshOptions;
        CommunicationModuleModel communicationModuleModel = controller.getCommunicationModule();
        // refresher for cyclic's data
        cyclicDataRefresher = new CyclicDataRefresher(this.refreshOptions.periodCyclicDataRefresh,
                communicationModuleModel, cacheManager, this.tasks, this.controlPanel, this.stateManager);
        // Each sub-refresher is enabled or disabled from its own option flag, but all of them
        // still take part in the polling loop in run().
        cyclicDataRefresher.setEnabled(this.refreshOptions.isRefreshCyclicData());
        // refresher for events
        eventsRefresher = new EventsRefresher(this.refreshOptions.periodEventsRefresh, communicationModuleModel,
                cacheManager, this.tasks, this.controlPanel, this.stateManager);
        eventsRefresher.setEnabled(this.refreshOptions.refreshEvents);
        eventsRefresher.setRefreshEventsWithDeniedCardNumbers(this.refreshOptions.refreshEventsWithDeniedCardNumbers);
        eventsRefresher.setFirstInitWithOlderEvents(this.refreshOptions.refreshEventsOnInitialLoading);
        eventsRefresher.setName(eventsRefresher.getClass().getSimpleName() + " " + cacheManager.getName());
        // refresher for trouble
        troubleRefresher = new TroubleRefresher(this.refreshOptions.periodTroublesRefresh, communicationModuleModel,
                cacheManager, this.tasks, this.controlPanel, this.stateManager);
        troubleRefresher.setEnabled(this.refreshOptions.refreshTroubles);
        troubleRefresher.setName(troubleRefresher.getClass().getSimpleName() + " " + cacheManager.getName());
        // refresher for names
        namesRefresher = new NamesRefresher(this.refreshOptions.periodCrcRefresh, this.refreshOptions, cacheManager,
                this.tasks, this.controlPanel, communicationModuleModel, this.stateManager,
                controller.getCharacterConverter(), cyclicDataRefresher);
        // refresher for group's outputs
        outputGroupsRefresher = new OutputGroupsRefresher(this.refreshOptions.periodCrcRefresh, this.refreshOptions,
                cacheManager, this.tasks, this.controlPanel, this.stateManager);
        // This must stay after stateManager is assigned, because readAll fills that StateManager
        // from the cache before the thread starts.
        loadVersionFromCache();
    }

    /** Class constructor */
    public SystemRefresher(IController controller, CacheManager cacheManager) {
        // Uses default Options, so each refresher's period and enable flag come from the defaults
        // of that class.
        this(controller, cacheManager, new Options());
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    @Override
    public void run() {
        logger.entering(SystemRefresher.class.getName(), "run");
        boolean reRun;
        // One pass covers the full startup and polling sequence, and reRun is set only by the
        // ReplyException and UndoneException handlers.
        do {
        reRun = false;
        try {
            stateManager.setState(StateRefresher.IDLE);
            // Cyclic data is refreshed once before the version query, using the overload with a
            // true argument.
            cyclicDataRefresher.refresh(true);
            // Throws InterruptedException if interrupt() was called during the refresh, which
            // leaves run() without restarting.
            checkingThread();

            // Besides the default handling, a version failure interrupts this thread, so the while
            // loop below is skipped (or a sleep throws) and run() finishes instead of restarting.
            new VersionAction(controller) {

                @Override
                protected void onException(Throwable ex) {

                    super.onException(ex);
                    SystemRefresher.this.interrupt();
                }
            }.run();

            new CommandHelper(controller).readConst6();

            while (!isInterrupted()) {
                // Polls every 200 ms until login() reports a logged user; if the thread is
                // interrupted while waiting, Thread.sleep throws and run() ends.
                while (!login()) {
                    logger.log(Level.FINE, "Waiting for login");
                    Thread.sleep(200);
                }
                // Output groups are flagged first so that the refresh on the next line actually
                // reloads them after each login.
                needRefreshOutputsGroups();
                outputGroupsRefresher.refresh();
                checkingThread();
                // This runs once per login, before the polling loop, and only when
                // refreshEventsOnInitialLoading is set.
                initialEventLoading(refreshOptions.refreshEventsOnInitialLoading);
                while (!isInterrupted()) {
                    // On logout, the output groups are reloaded once more, and break returns to
                    // the outer loop, which waits for the next login.
                    if (!controlPanel.getUser().isLogged()) {
                        needRefreshOutputsGroups();
                        outputGroupsRefresher.refresh();
                        break;
                    }
                    // Order in each pass: macros (at most once), names, output groups, cyclic
                    // data, troubles, then events.
                    downloadMacros();
                    namesRefresher.refresh();
                    outputGroupsRefresher.refresh();
                    cyclicDataRefresher.refresh();
                    troubleRefresher.refresh();
                    eventsRefresher.refresh();
                    // Sleeps for 100 ms only when none of names, troubles or events report pending
                    // work, so while any of them still has work the loop spins again at once.
                    // Cyclic data and output groups are not part of this check.
                    if (!(namesRefresher.isNeedRefresh() || troubleRefresher.isNeedRefresh() || eventsRefresher
                            .isNeedRefresh())) {
                        stateManager.setState(StateRefresher.IDLE);
                        Thread.sleep(100);
                    }
                }
            }
        } catch (IllegalAccessException ex) {
            // ignored, the refresher just finishes
        } catch (InterruptedException ex) {
            // Catching InterruptedException clears the interrupted flag, so this sets it again for
            // callers that check isInterrupted() afterwards.
            interrupt();
        } catch (ReplyException ex) {
            emitExceptionToLifecycle(ex);
            // The restart begins again from IDLE and the cyclic data refresh, and it also repeats
            // the version query.
            reRun = true;
        } catch (UndoneException ex) {
            emitExceptionToLifecycle(ex);
            reRun = true;
        } catch (Throwable ex) {
            // The stop message has the form "ClassName: message" followed by a newline and the
            // full stack trace; an IOException from downloadMacros ends up here too.
            StringWriter sw = new StringWriter();
            ex.printStackTrace(new PrintWriter(sw));
            controller.stop(StopReason.OTHER_ERROR,
                    MessageFormat.format("{0}: {1}\n{2}", ex.getClass().getName(), ex.getMessage(), sw));
        }
        } while (reRun);


        // Listeners are cleared after onFinished. This is reached only after the last restart,
        // so onFinished fires once.
        synchronized (lifecycleListeners) {
            for (LifecycleListener l : lifecycleListeners) {
                l.onFinished(exceptionsCount);
            }
            lifecycleListeners.clear();
        }

        logger.exiting(SystemRefresher.class.getName(), "run");
    }

    /**
     * The counter is incremented before the listeners are notified, so the first reported
     * exception carries the count 1.
     */
    private void emitExceptionToLifecycle(Exception e) {
        exceptionsCount++;
        synchronized (lifecycleListeners) {
            for (LifecycleListener l : lifecycleListeners) {
                l.onException(e, exceptionsCount);
            }
        }

        logger.log(Level.SEVERE, e.getMessage(), e);
    }

    /**
     * An UndoneException from this first events load is only logged at FINE, so it neither
     * restarts run() nor blocks the polling loop; other exceptions propagate to run().
     */
    private void initialEventLoading(boolean refreshEventsOnInitialLoading) throws InterruptedException,
            ReplyException, IllegalAccessException {

        if (!refreshEventsOnInitialLoading) {
            return;
        }

        try {
            eventsRefresher.refresh();

        } catch (UndoneException ex) {
            logger.log(Level.FINE, ex.getMessage(), ex);
        }
    }

    /**
     * Sets that Outputs groups refresher should start refreshing data
     */
    @Override
    public void needRefreshOutputsGroups() {
        outputGroupsRefresher.setNeedRefresh();
    }

    /**
     * Reads the macros once from the communication module's EEPROM, parses them, and stores them
     * in the panel model and the cache. A later call that finds the macros no longer TEMPORARY
     * clears refreshMacros, so every call after that returns at once.
     */
    protected void downloadMacros() throws ReplyException, IllegalAccessException, InterruptedException, IOException,
            UndoneException {

        if (!refreshOptions.refreshMacros) {
            return;
        }

        CommunicationModuleModel communicationModuleModel = controller.getCommunicationModule();
        // With no communication module, or one without macro support, this returns without
        // changing refreshMacros, so the check is repeated on every pass.
        if (communicationModuleModel == null || !communicationModuleModel.getFeatures().supportsMacros()) {
            return;
        }

        if (controlPanel.getMacros().getState() != MacrosData.State.TEMPORARY) {
            refreshOptions.refreshMacros = false; // Macros is
            // downloaded only once
            return;
        }

        // The macros done flag stays false from here until the parsed data has been stored in the
        // model.
        stateManager.setDoneMacros(false);
        stateManager.setState(StateRefresher.GET_MACROS_DOWNLOADING);

        // Download macros content
        AbstractTask.ReadEepromTask task = new AbstractTask.ReadEepromTask(this);
        // Progress is the integer pointer*100/length computed on each reply; for example, pointer
        // 512 of length 2048 gives 25.
        task.setReplyCallback(new AbstractTask.Callback() {

            @Override
            public void callback(AbstractTask task) {

                AbstractTask.ReadEepromTask t = (AbstractTask.ReadEepromTask) task;
                int percent = t.getPointer() * 100 / t.getLength();
                stateManager.setState(StateRefresher.GET_MACROS_DOWNLOADING, null, percent);
            }
        });
        tasks.add(task);
        // Blocks this refresher thread until the whole EEPROM read task has finished.
        task.waitForDone();

        EthmEEPROM ethmEEPROM = task.getReply(EthmEEPROM.class);
        CharacterConverter charConverter = controller.getCharacterConverter();
        MacrosData m;
        try {
            m = new NativeMacrosParser(charConverter).parse(ethmEEPROM.getData());
        } catch (IOException ex) {
            logger.log(Level.SEVERE, ex.getMessage(), ex);
            // If parsing fails, the raw EEPROM bytes are wrapped as invalid macros data, so the
            // model and cache still get an update.
            m = MacrosData.invalidMacrosData(ethmEEPROM.getData());
        }
        controlPanel.getMacros().update(m);

        stateManager.setState(StateRefresher.POST_MACROS_DOWNLOADING);
        stateManager.setDoneMacros(true);

        // The cache write comes after the state has been marked done, so an IOException here
        // propagates to run() after the model is already updated.
        cacheManager.writeMacros(m);
    }

    /**
     * Decodes the cached version reply and, if it is a CAVersion, processes it as if it had just
     * been received; a failure to decode is only logged at FINE. The cached state is then read
     * into the StateManager even when no version was cached.
     */
    private void loadVersionFromCache() {

        byte[] cachedVersionReply = cacheManager.readVersion();

        if (cachedVersionReply != null) {
            try {
                CACommand command = controller.getCommandFactory().createCACommand(cachedVersionReply);
                if (command instanceof CAVersion) {
                    VersionAction.processVersionResponse((CAVersion) command, controller);
                }
            } catch (IOException | CrcException | UnsupportedCommandException ex) {
                logger.log(Level.FINE, ex.getMessage(), ex);
            }
        }


        try {
            cacheManager.readAll(stateManager);
        } catch (IOException ex) {
            Logger.getLogger(SystemRefresher.class.getName()).log(Level.FINE, ex.getMessage(), ex);
        }

    }

    /**
     * Runs LoginAction again when a cached user counts as logged in or when a user is waiting for
     * authorization, passing whether the user is a cached one. The result is the logged state of
     * the user object fetched at the start of the call.
     */
    private boolean login() {

        UserModel.LoggedUser loggedUser = controller.getControlPanel().getUser();
        if ((loggedUser.isLogged() && loggedUser instanceof UserModel.CachedLoggedUser)
                || loggedUser.isWaitingForAuth()) {
            new LoginAction(controller, controller.getControlPanel().getUser(),
                    loggedUser instanceof UserModel.CachedLoggedUser).run(); // Login again
        }
        return loggedUser.isLogged();
    }

    /**
     * Set that names refresher should start refreshing data
     */
    @Override
    public void setNeedRefreshNames() {
        namesRefresher.setNeedRefresh();
    }

    /**
     * Set that troubles refresher should start refreshing data
     */
    @Override
    public void setNeedRefreshTroubles() {

        troubleRefresher.setNeedRefresh();
        // doIt compares the panel's troubles CRC with this stored value, so resetting it makes the
        // next run reread the list.
        controlPanel.getTroubles().setCRC(-1); // Forcing loading troubles
    }

    /**
     * Gets state manager
     */
    @Override
    public StateManager getStateManager() {
        return stateManager;
    }

    @Override
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.remove(lifecycleListener);
        }
    }

    @Override
    public void syncDateTime() {
        cyclicDataRefresher.setSyncDateTime();
    }

    /**
     * Checks whether thread has been interrupted
     * 
     * @throws InterruptedException
     *             when {@link SystemRefresher} has been interrupted
     */
    private void checkingThread() throws InterruptedException {
        if (isInterrupted()) {
            throw new InterruptedException();
        }
    }

}
