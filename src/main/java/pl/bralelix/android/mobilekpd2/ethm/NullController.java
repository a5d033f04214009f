/*
 * Implements the controller, basic controller and communication controller interfaces with answers
 * that never depend on input and calls that have no effect. Every setter, listener registration,
 * start, stop and input method has an empty body. Getters return literal constants, new empty or
 * default objects, or one of two static instances. Those two statics, the character converter and
 * the control panel model, are the only state; all NullController instances share them, and they
 * are passed into the cache managers, system refresher and command factory built here. No call
 * changes anything, so calls may come in any order.
 */
package pl.bralelix.android.mobilekpd2.ethm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;
import java.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.StandardCharsets;
import pl.bralelix.android.mobilekpd2.application.profiles.DummyProfile;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.dao.ActionHistoryEntity;
import pl.bralelix.android.mobilekpd2.dao.CrcEntity;
import pl.bralelix.android.mobilekpd2.dao.IDao;
import pl.bralelix.android.mobilekpd2.macros.MacroExecutor;
import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.IBasicController;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.StopReason;
import pl.bralelix.integra.TcpEthm;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.CommandFactory;
import pl.bralelix.integra.command.MNOthers;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.ExpanderModel;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.PartitionModel;
import pl.bralelix.integra.model.PartitionObjectModel;
import pl.bralelix.integra.model.TimerModel;
import pl.bralelix.integra.model.Trouble;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.refresher.SystemRefresher;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ToDoTasks;

public class NullController implements IController, IBasicController, ICommunicationController {
    /**
     * An anonymous subclass with no overrides, created once. getCharacterConverter and
     * getCommandFactory both use this same instance.
     */
    private static final CharacterConverter CHARACTER_CONVERTER = new CharacterConverter() {
        // keep default
    };

    /**
     * One panel model shared by every NullController. getControlPanel returns it, and
     * getCacheManager, getSystemRefresher and getCommandFactory pass it on, so a change a caller
     * makes through any of these is seen by all of them.
     */
    private static final ControlPanelModel CONTROL_PANEL_MODEL = new ControlPanelModel();

    @Override
    public EthmThread getEthmThread() {
        // Builds a new thread object around a TcpEthm labelled "NullController" on each call. No
        // reference is kept here, so two calls give two distinct, unrelated instances.
        return new EthmThread(this, new TcpEthm("NullController"));
    }

    @Override
    public MacroExecutor getMacroExecutor() {
        // A new executor bound to this controller on each call; none is cached.
        return new MacroExecutor(this);
    }

    @Override
    public CommunicationModuleModel getCommunicationModule() {
        // A new module model on each call, built from fixed values: the literal "address", 1, an
        // empty string and UTF-8.
        return CommunicationModuleModel.createWithAddress("address", 1, "", StandardCharsets.UTF_8);
    }

    @Override
    public CacheManager getCacheManager() {
        // Wraps the shared static panel model in a new CacheManager.Dummy on each call, so callers
        // never get the same cache manager twice.
        return new CacheManager.Dummy(getControlPanel());
    }

    @Override
    public IDao getDao() {
        // A new anonymous IDao that keeps nothing. Writes, removals and listener methods have
        // empty bodies, and reads ignore their arguments. The only exceptions are getUser and
        // getEventText, which copy their arguments into new objects. Each list or set is a new
        // empty collection, so a caller that adds to one does not change what later calls return.
        return new IDao() {
            @Override
            public void addActionToHistory(ActionHistoryEntity action) throws InterruptedException {
                // do nothing
            }

            @Override
            public void addOnPropsListener(Consumer<String> listener) {
                // do nothing
            }

            @Override
            public void clearCache() {
                // do nothing
            }

            @Override
            public void clearEventText() {
                // do nothing
            }

            @Override
            public void deleteActionsHistory() throws InterruptedException {
                // do nothing
            }

            @Override
            public ArrayList<CrcEntity> getAllCrc(String excluded) {
                return new ArrayList<>();
            }

            @Override
            public CrcEntity getCrc(CrcField field) {
                // Returns an entity built from 0 and 0 for any field, including null.
                return new CrcEntity(0, 0);
            }

            @Override
            public ArrayList<CrcEntity> getAllCrc() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<CrcEntity> getCrc(CrcField[] fields) {
                return new ArrayList<>();
            }

            @Override
            public String getHashProperty(@NonNull String key, @Nullable String defaultVal) {
                // Returns "" for every key whatever defaultVal is, so a caller never gets its own
                // default back. getProperty below does the same.
                return "";
            }

            @Override
            public Integer getIntProperty(String key, Integer defaultVal) {
                // Returns 0 for every key, even when defaultVal is null or non-zero.
                return 0;
            }

            @Override
            public String getProperty(@NonNull String key, @Nullable String defaultVal) {
                return "";
            }

            @Override
            public ArrayList<ActionHistoryEntity> getActionsHistory(int limit) throws InterruptedException {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<PartitionObjectModel> getAllObjects() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<PartitionModel> getAllPartitions() {
                return new ArrayList<>();
            }

            @Override
            public TreeSet<Trouble> getAllTroubles() {
                return new TreeSet<>();
            }

            @Override
            public ArrayList<ZoneModel> getAllZones() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<OutputModel> getAllOutputs() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<ExpanderModel> getAllExpanders() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<TimerModel> getAllTimers() {
                return new ArrayList<>();
            }

            @Override
            public ArrayList<UserModel> getAllUsers() {
                return new ArrayList<>();
            }

            @Override
            public UserModel getUser(int id) {
                // Only the requested id goes into the new model, so every id, including a negative
                // one, yields a non-null user.
                return new UserModel(id);
            }

            @Override
            public ControlPanel.OutputGroups getAllOutputsGroups(@NonNull String exclude) {
                return new ControlPanel.OutputGroups();
            }

            @Override
            public CAEventText getEventText(int eventNumber, boolean hasUser) {
                // eventNumber and hasUser are echoed into the new event text; the other fields are
                // always 0, 0 and an empty string.
                return new CAEventText(eventNumber, hasUser, 0, 0, "");
            }

            @Override
            public void removeProperty(String key) {
                // do nothing
            }

            @Override
            public void removePropsListener(Consumer<String> listener) {
                // do nothing
            }

            @Override
            public void setAllExpanders(Collection<ExpanderModel> expanders) {
                // do nothing
            }

            @Override
            public void setAllObject(Collection<PartitionModel> objects) {
                // do nothing
            }

            @Override
            public void setAllOutputs(Collection<OutputModel> outputs) {
                // do nothing
            }

            @Override
            public void setAllOutputsGroups(@NonNull ControlPanel.OutputGroups outputsGroups, String exclude) {
                // do nothing
            }

            @Override
            public void setAllPartitions(Collection<PartitionModel> partitions) {
                // do nothing
            }

            @Override
            public void setAllTimers(Collection<TimerModel> timers) {
                // do nothing
            }

            @Override
            public void setAllTroubles(TreeSet<Trouble> parsedTroubles) {
                // do nothing
            }

            @Override
            public void setAllUsers(Collection<UserModel> users) {
                // do nothing
            }

            @Override
            public void setAllZones(Collection<ZoneModel> zones) {
                // do nothing
            }

            @Override
            public void setCrc(CrcEntity crcEntity) {
                // do nothing
            }

            @Override
            public void setCrc(CrcField crcField, int crc) {
                // do nothing
            }

            @Override
            public void setEventText(int eventNumber, CAEventText eventText) {
                // do nothing
            }

            @Override
            public void setHashProperty(String key, String value) {
                // do nothing
            }

            @Override
            public void setIntProperty(String key, Integer value) {
                // do nothing
            }

            @Override
            public void setProperty(String key, String value) {
                // do nothing
            }

            @Override
            public void setUser(UserModel user) {
                // do nothing
            }
        };
    }

    @Override
    public ToDoTasks<AbstractTask> getTasks() {
        // A new task list, built with an empty string, on each call. Tasks a caller adds to it are
        // lost, because later calls return another new list.
        return new ToDoTasks<>("");
    }

    @Override
    public ControlPanelModel getControlPanel() {
        return CONTROL_PANEL_MODEL;
    }

    @Override
    public Profile getProfile() {
        return new DummyProfile();
    }

    @NonNull
    @Override
    public SystemRefresher getSystemRefresher() {
        // Passes this controller and a new Dummy cache manager over the shared panel model. The
        // construction matches getCacheManager, but the two calls return different cache manager
        // objects.
        return new SystemRefresher(this, new CacheManager.Dummy(CONTROL_PANEL_MODEL));
    }

    @Override
    public CharacterConverter getCharacterConverter() {
        return CHARACTER_CONVERTER;
    }

    @Override
    public MNOthers.ReadEvent.Filter getEventsFilter() {
        return new MNOthers.ReadEvent.Filter();
    }

    @Override
    public ControllerState getState() {
        // Reports STOPPED, a null second argument and a not-logged-in user, which matches
        // isStarted and isUserLogged both returning false.
        return new ControllerState(ICommunicationController.State.STOPPED, null, UserModel.LoggedUser.createNotLoggedIn());
    }

    @Override
    public ArrayList<AbstractCommand> decodeReply(byte[] message) {
        // The message bytes are never read, so every reply decodes to no commands.
        return new ArrayList<>();
    }

    @Override
    public CommandFactory getCommandFactory() {
        // The factory is built from the same static converter and panel model that
        // getCharacterConverter and getControlPanel return.
        return new CommandFactory(CHARACTER_CONVERTER, CONTROL_PANEL_MODEL);
    }

    /**
     * Registered listeners are dropped, so none is ever called. The matching remove methods below
     * also do nothing.
     */
    @Override
    public void addConnectionStateListener(EthmThread.InfoStateListener listener) {
        // do nothing
    }

    @Override
    public void addStateListener(Consumer<ControllerState> listener) {
        // do nothing
    }

    /**
     * Name, profile id and protocol are fixed at "", 0 and 0.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public int getProfileLocalId() {
        return 0;
    }

    @Override
    public int getProtocol() {
        return 0;
    }

    /**
     * Incoming commands are discarded without being looked at.
     */
    @Override
    public void input(AbstractCommand command) {
        // do nothing
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public boolean isUserLogged() {
        return false;
    }

    @Override
    public void parseDisplay(ByteArrayInputStream inputStream) {
        // do nothing
    }

    @Override
    public void removeConnectionStateListener(EthmThread.InfoStateListener listener) {
        // do nothing
    }

    @Override
    public void removeStateListener(Consumer<ControllerState> listener) {
        // do nothing
    }

    /**
     * The argument is ignored, so getCharacterConverter keeps returning the shared static
     * converter.
     */
    @Override
    public void setCharacterConverter(CharacterConverter characterConverter) {
        // do nothing
    }

    @Override
    public void setFuncResultConsumer(CAFuncResult.Consumer consumer) {
        // do nothing
    }

    /**
     * Neither start nor either stop overload changes anything, so isStarted stays false and
     * getState keeps reporting STOPPED.
     */
    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

    @Override
    public void stop(StopReason reason, String details) {
        // do nothing
    }
}
