/*
 * Runs the connection to one stored panel and reports its state to listeners. The constructor
 * builds the communication module from the profile: by address when the mode is "direct", by
 * device id otherwise. It also builds the profile's own database, a cache manager with the macro
 * file, a system refresher and a macro executor. start and stop then switch the started flag, the
 * macro executor and the base connection together. Every state change, whether from the
 * connection, the panel user or stop, goes through fireStateChanged, which builds one
 * ControllerState snapshot and passes it to each listener.
 */
package pl.bralelix.android.mobilekpd2;

import java.security.InvalidKeyException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.application.SettingsStore;
import pl.bralelix.android.mobilekpd2.application.profiles.Profile;
import pl.bralelix.android.mobilekpd2.dao.Dao;
import pl.bralelix.android.mobilekpd2.dao.IDao;
import pl.bralelix.android.mobilekpd2.ethm.ControllerState;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.macros.MacroExecutor;
import pl.bralelix.android.mobilekpd2.macros.MacroFileManager;
import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.Controller;
import pl.bralelix.integra.EthmThread;
import pl.bralelix.integra.StopReason;
import pl.bralelix.integra.command.CAUsersGetList;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.refresher.ISystemRefresher;

/**
 * Controller of one profile's panel: connects directly to the profile's address or through the
 * server by its device id, keeps the panel's data in the profile's own database and reports its
 * state (started or stopped, connection state, user) to the state listeners.
 */
public class CommunicationController extends Controller.Basic implements ICommunicationController {

    private final Profile profile;
    private final Dao dao;
    private final CacheManager cacheManager;
    private final MacroExecutor macroExecutor;
    /**
     * Copy-on-write, so the loop in fireStateChanged is not disturbed when a listener adds or
     * removes itself during a callback. Being a set, the same consumer added twice is registered
     * once.
     */
    private final Set<Consumer<ControllerState>> stateListeners = new CopyOnWriteArraySet<>();
    /**
     * One instance, which start() attaches to the panel model on every start.
     */
    private final ControlPanel.UserChangeListener userChangeListener = event -> fireStateChanged();
    /**
     * Volatile because start() may replace it, and getSystemRefresher() callers on other threads
     * must see the new instance.
     */
    private volatile EthmSystemRefresher systemRefresher;
    private volatile boolean started = false;
    /**
     * Null until readUserList succeeds for the first time; after that it holds the last list read.
     */
    private volatile CAUsersGetList userList;

    public CommunicationController(Profile profile, Consumer<ControllerState> stateListener) throws InvalidKeyException {
        // The module has to exist before the base constructor runs, so it comes from a static
        // factory that reads only the profile.
        super(createCommunicationModule(profile), profile.getName());
        this.profile = profile;
        setCharacterConverter(CharacterConverter.create(profile.getLang()));
        // Each profile opens its own database file, named from its local id.
        this.dao = new Dao(getProfileDatabaseName(profile.getLocalId()));
        // controlPanel is the base class's field and is already set here, after super(...).
        this.cacheManager = new MyCacheManager(controlPanel, dao,
                MacroFileManager.create(profile, SettingsStore.getDefault().getPassword()));
        // Made after cacheManager, which the refresher takes.
        this.systemRefresher = createSystemRefresher();
        this.macroExecutor = new MacroExecutor(this);
        // The constructor's listener is the first; others join through addStateListener.
        stateListeners.add(stateListener);
        // Kept by the base class and attached to the thread of every start.
        addConnectionStateListener(info -> fireStateChanged());
    }

    /**
     * The file name of the profile's database; ProfileStore deletes it with the profile.
     */
    public static String getProfileDatabaseName(int profileLocalId) {
        // For example, local id 3 gives "3.db".
        return profileLocalId + ".db";
    }

    private static CommunicationModuleModel createCommunicationModule(Profile profile) {
        // Only the exact string "direct" selects an address connection; any other value, null
        // included, connects by device id.
        if ("direct".equals(profile.getConnectionMode())) {
            return CommunicationModuleModel.createWithAddress(profile.getHost(), profile.getPort(), profile.getKey(), StandardCharsets.UTF_8);
        }
        return CommunicationModuleModel.createWithDeviceId(profile.getDeviceId(), profile.getId(), profile.getKey(), StandardCharsets.UTF_8);
    }

    private EthmSystemRefresher createSystemRefresher() {
        EthmSystemRefresher refresher = new EthmSystemRefresher(this, cacheManager);
        // Macro source 0 means the macros are imported from the module.
        refresher.setRefreshMacros(profile.getMacroSource() == 0);
        return refresher;
    }

    @Override
    public void start() {
        // A refresher is a thread and runs once, so every new connection gets a new one.
        if (systemRefresher.wasStarted()) {
            systemRefresher = createSystemRefresher();
        }
        // stop() destroys the panel model's listeners, so the user listener is attached anew.
        controlPanel.addUserChangeListener(userChangeListener);
        // Set before super.start(), so a connection event fired while the connection begins
        // already reports STARTED.
        started = true;
        macroExecutor.start();
        super.start();
    }

    @Override
    public void stop(StopReason cause, String message) {
        // Cleared first, so the events fired while stopping, and the one below, report STOPPED.
        started = false;
        macroExecutor.stop();
        super.stop(cause, message);
        // Notifies listeners once the base class has stopped, with started already false.
        fireStateChanged();
    }

    private void fireStateChanged() {
        // One snapshot serves every listener in this round, so they all see the same state.
        final ControllerState state = getState();
        for (Consumer<ControllerState> listener : stateListeners) {
            listener.accept(state);
        }
    }

    @Override
    public ControllerState getState() {
        // Read once into a local, so a thread replaced between the null check and getInfoState()
        // cannot be mixed up. With no thread, the connection info is null.
        final EthmThread thread = ethmThread;
        return new ControllerState(started ? State.STARTED : State.STOPPED,
                thread == null ? null : thread.getInfoState(), controlPanel.getUser());
    }

    @Override
    public void addStateListener(Consumer<ControllerState> consumer) {
        stateListeners.add(consumer);
    }

    @Override
    public void removeStateListener(Consumer<ControllerState> consumer) {
        stateListeners.remove(consumer);
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public boolean isUserLogged() {
        return controlPanel.getUser().isLogged();
    }

    @Override
    public void readUserList(Consumer<CAUsersGetList> callback, Runnable errorCallback) {
        // The list is stored before the callback runs, so getUserList() inside the callback
        // already returns it. On error the stored list stays as it was, and the throwable is
        // dropped.
        getCommandHelper().readUserList().subscribe(list -> {
            userList = list;
            callback.accept(list);
        }, throwable -> errorCallback.run());
    }

    @Override
    public CAUsersGetList getUserList() {
        return userList;
    }

    @Override
    public ISystemRefresher getSystemRefresher() {
        // Can be a different instance after each start().
        return systemRefresher;
    }

    @Override
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    @Override
    public MacroExecutor getMacroExecutor() {
        return macroExecutor;
    }

    @Override
    public IDao getDao() {
        return dao;
    }

    @Override
    public Profile getProfile() {
        return profile;
    }
}
