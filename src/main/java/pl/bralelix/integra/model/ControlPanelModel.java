/*
 * Gathers the state of one control panel: its type, firmware version and date, LED states, and
 * collections of partitions, zones, outputs, expanders, users, timers, troubles, events and
 * macros. The type given at construction sizes the type-dependent collections, and setType resizes
 * them later. The logged-in user filters what the getUser* views return, by partition membership
 * and permission flags. setUser reapplies the event filter and then notifies user-change
 * listeners. Info and user listeners share one lazily created list that destroy drops.
 */
package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.EventListenerList;
import pl.bralelix.integra.events.LedsChangeListener;
import pl.bralelix.integra.events.LedsEvent;
import pl.bralelix.integra.events.ServiceChangeListener;
import pl.bralelix.integra.events.ServiceEvent;
import pl.bralelix.util.binary.BitUtils;

public class ControlPanelModel extends ObjectModel implements ControlPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Created by the first add*Listener call and set back to null by destroy, which is why every
     * fire and remove method checks for null first.
     */
    private EventListenerList listeners;
    private Integra type;
    private final String name;
    private Locale locale;
    private int version;
    private String dateVersion;
    private Inspections inspections;
    private Options options;
    /**
     * Items that need periodic refreshing; getCyclicObiects hands out this live list, so callers
     * add and remove entries on it directly.
     */
    protected ArrayList<CyclicRefresh> cyclicObiects = new ArrayList<>();
    protected final Leds leds;
    protected final Objects objects;
    protected final Partitions partitions;
    protected final Troubles troubles;
    protected final Zones zones;
    protected final Outputs outputs;
    protected final OutputGroups outputGroups;
    protected final Expanders expanders;
    protected final Users users;
    protected final Timers timers;
    protected final MacrosData macros;
    protected final CAEvents events;
    protected final ConnectModel connect;
    /**
     * True when the last reported flash state was anything other than 0xff; see
     * setFlashSettingsState.
     */
    private boolean settingsNotFlashed;
    protected final Features features;
    protected final DateTime dateTime;
    protected final Display display;
    private String serialNumber;
    private MacroManager macroManager;
    protected Settings settings;

    /**
     * Starts as a not-logged-in user, and destroy resets it to one.
     */
    protected UserModel.LoggedUser user;

    public ControlPanelModel() {
        // The default model is an Integra256 named "Default 256", with the display enabled.
        this(new Integra.Integra256(), "Default " + 256, true);
    }

    public ControlPanelModel(int type, String name, boolean display) {
        this(new Integra.Factory().create(type), name, display);
    }

    public ControlPanelModel(int type, boolean timers, int zones, String name, boolean display) {
        this(new Integra.Factory().create(type, timers, zones), name, display);
    }

    @Deprecated
    public ControlPanelModel(int type, int outputs, String name, boolean display) {
        this(new Integra.Factory().create(type, true, -1), name, display);
    }

    /**
     * Every collection is built from the same type object. features is created while version is
     * still 0 and dateVersion still null, which is why getFeatures refreshes both on each call.
     */
    public ControlPanelModel(Integra type, String name, boolean display) {
        this.type = type;
        this.name = name;
        leds = new Leds();
        objects = new Objects(type);
        partitions = new Partitions(type);
        troubles = new Troubles();
        zones = new Zones(type);
        outputs = new Outputs(type);
        outputGroups = new OutputGroups();
        events = new CAEvents();
        expanders = new Expanders(type);
        users = new Users(type);
        timers = new Timers(type);
        macros = MacrosData.notPresentsMacrosData();
        connect = new ConnectModel();
        user = UserModel.LoggedUser.createNotLoggedIn();
        inspections = new Inspections();
        features = new Features(version, dateVersion);
        dateTime = new DateTime();
        // Built last and given this, so the Display receives a model whose other parts already
        // exist.
        this.display = new Display(this, this.name, display);
    }

    public void setType(int type) {
        Integra.Factory factory = new Integra.Factory();
        Integra modelType = factory.create(type);
        setType(modelType);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Detaches listeners from the partitions, zones, outputs, expanders, users, timers and
     * date-time models, destroys the display, and logs the user out. It also discards this model's
     * own listener list, so a later add call starts a fresh one.
     */
    public void destroy() {
        partitions.removeListeners();
        zones.removeListeners();
        outputs.removeListeners();
        expanders.removeListeners();
        users.removeListeners();
        timers.removeListeners();
        dateTime.removeListeners();
        if (display != null) {
            display.destroy();
        }
        user = UserModel.LoggedUser.createNotLoggedIn();
        listeners = null;
    }

    public void unlink() {
        destroy();
    }

    @Override
    public UserModel.LoggedUser getUser() {
        return user == null ? UserModel.LoggedUser.createNotLoggedIn() : user;
    }

    @Override
    public void setUser(UserModel.LoggedUser user) {
        this.user = user;
        // Reapplies the existing event filter for the new user before any user-change listener
        // runs.
        events.setFilter(user, events.getFilter());

        fireUserChangeListener();
    }

    @Override
    public DateTime getDateTime() {
        return dateTime;
    }

    @Override
    public String getDateVersion() {
        return dateVersion;
    }

    public void setDateVersion(String dateVersion) {
        this.dateVersion = dateVersion;
    }

    /**
     * Recreated on demand when the field is null, so callers always get an instance.
     */
    public Inspections getInspections() {
        if (inspections == null) {
            inspections = new Inspections();
        }
        return inspections;
    }

    public Options getOptions() {
        if (options == null) {
            options = new Options();
        }
        return options;
    }

    public List<CyclicRefresh> getCyclicObiects() {
        return cyclicObiects;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    @Override
    public Zones getZones() {
        return zones;
    }

    @Override
    public Troubles getTroubles() {
        return troubles;
    }

    @Override
    public TreeSet<Trouble> getUserTroubles() {
        // Without TROUBLE_CHECK the caller gets a new empty set that is not connected to the
        // panel's troubles.
        if (user.getPermissions().contains(UsersPermissions.TROUBLE_CHECK)) {
            return troubles.getTroubles();
        } else {
            return new TreeSet<>();
        }
    }

    @Override
    public Integra getType() {
        return type;
    }

    /**
     * Does nothing when the new type equals the current one. Otherwise it resizes objects,
     * partitions, zones, outputs, expanders and timers to the new type's counts; the other
     * collections keep their size.
     */
    public void setType(final Integra type) {
        if (!this.type.equals(type)) {
            this.type = type;
            objects.setElementCount(type.getObjectsCount());
            partitions.setElementCount(type.getPartitionsCount());
            zones.setElementCount(type.getZonesCount());
            outputs.setElementCount(type.getOutputsCount());
            expanders.setElementCount(type);
            timers.setElementCount(type.getTimersCount());
        }
    }

    @Override
    public Outputs getOutputs() {
        return outputs;
    }

    @Override
    public OutputGroups getOutputGroups() {
        return outputGroups;
    }

    public Leds getLeds() {
        return leds;
    }

    @Override
    public Partitions getPartitions() {
        return partitions;
    }

    @Override
    public Objects getObjects() {
        return objects;
    }

    /**
     * Empty when nobody is logged in. Otherwise it lists each enabled partition whose number the
     * user holds, in key-set iteration order.
     */
    @Override
    public List<PartitionModel> getUserPartitions() {
        List<PartitionModel> userPartitions = new ArrayList<>();
        if (!user.isLogged()) {
            return userPartitions;
        }

        Iterator<Integer> partitionsIter = partitions.keySet().iterator();
        while (partitionsIter.hasNext()) {
            Integer partitionNum = partitionsIter.next();
            PartitionModel partition = partitions.getByNumber(partitionNum);
            if (partition != null && partition.isEnabled()) {
                if (user.hasPartition(partitionNum)) {
                    userPartitions.add(partition);
                }
            }
        }
        return userPartitions;
    }

    @Override
    public List<ZoneModel> getUserZones() {
        List<ZoneModel> userZones = new ArrayList<>();
        if (!user.isLogged()) {
            return userZones;
        }

        // A zone is included when it is enabled and its partition is one of the user's partitions;
        // zones with a null partition are left out.
        for (ZoneModel zone : zones.values()) {
            if (!zone.isEnabled()) {
                continue;
            }
            Integer partition = zone.getPartition();
            if (partition != null && user.hasPartition(partition)) {
                userZones.add(zone);
            }
        }
        return userZones;
    }

    @Override
    public List<OutputModel> getUserOutputs() {
        List<OutputModel> userOutputs = new ArrayList<>();
        if (!user.isLogged()) {
            return userOutputs;
        }

        for (OutputModel output : outputs.values()) {
            if (!output.isEnabled()) {
                continue;
            }
            // With BIMONO_OUTPUTS every enabled output is listed; without it, only enabled outputs
            // that are not controllable are listed.
            if (user.getPermissions().contains(UsersPermissions.BIMONO_OUTPUTS)) {
                userOutputs.add(output);
            } else if (!output.isControllable()) {
                userOutputs.add(output);
            }
        }
        return userOutputs;
    }

    @Override
    public Expanders getExpanders() {
        return expanders;
    }

    @Override
    public CAEvents getEvents() {
        return events;
    }

    @Override
    public CAEvents getUserEvents() {
        // Without EVNT_LOG_REVIEW a fresh, empty CAEvents is returned instead of the panel's log.
        if (user.getPermissions().contains(UsersPermissions.EVNT_LOG_REVIEW)) {
            return events;
        } else {
            return new CAEvents();
        }
    }

    @Override
    public Users getUsers() {
        return users;
    }

    @Override
    public Timers getTimers() {
        return timers;
    }

    @Override
    public ConnectModel getConnect() {
        return connect;
    }

    @Override
    public Display getDisplay() {
        return display;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The version is held as major*100+minor, so 123 gives "1.23". The minor part is not
     * zero-padded, so 105 gives "1.5".
     */
    public String getStringVersion() {
        return String.format("%d.%d", version / 100, version % 100);
    }

    /**
     * Empties the name data of objects, partitions, zones, outputs, expanders, users and timers.
     * It also resets their CRCs: most to 0, the users CRC to null.
     */
    public void clearNames() {
        objects.clear();
        partitions.clear();
        partitions.setCRC(0);
        zones.clear();
        zones.setCRC(0);
        outputs.clear();
        outputs.setCRC(0);
        expanders.clear();
        expanders.setCRC(0);
        users.clear();
        users.setCRC(null);
        timers.clear();
        timers.setCRC(0);
    }

    public MacroManager getMacroManager() {
        if (macroManager == null) {
            macroManager = new MacroManager();
        }
        return macroManager;
    }

    /**
     * Info and user listeners share one EventListenerList, keyed by listener class.
     */
    public void addInfoChangeListener(InfoChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new EventListenerList();
        }
        this.listeners.add(InfoChangeListener.class, listener);
    }

    public void removeInfoChangeListener(InfoChangeListener listener) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(InfoChangeListener.class, listener);
    }

    public void fireInfoChangeListener() {
        if (this.listeners == null) {
            return;
        }
        InfoChangeListener[] listenerList = listeners.getListeners(InfoChangeListener.class);
        for (int i = 0; i < listenerList.length; i++) {
            // A new ChangeEvent with this model as its source is built for each listener.
            listenerList[i].stateChanged(new ChangeEvent(this));
        }
    }

    public void addUserChangeListener(UserChangeListener listener) {
        if (this.listeners == null) {
            this.listeners = new EventListenerList();
        }
        this.listeners.add(UserChangeListener.class, listener);
    }

    public void removeUserChangeListener(UserChangeListener listener) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(UserChangeListener.class, listener);
    }

    public void fireUserChangeListener() {
        if (this.listeners == null) {
            return;
        }
        UserChangeListener[] listenerList = listeners.getListeners(UserChangeListener.class);
        for (int i = 0; i < listenerList.length; i++) {
            listenerList[i].stateChanged(new ChangeEvent(this));
        }
    }

    @Override
    public String toString() {
        return type.getName();
    }

    @Override
    public Features getFeatures() {
        // Pushes the current version and date into features on every call, because both can change
        // after construction.
        features.updateVersionAndDate(version, dateVersion);
        return features;
    }

    @Override
    public Settings getSettings() {
        if (settings == null) {
            settings = new Settings();
        }
        return settings;
    }

    @Override
    public MacrosData getMacros() {
        return macros;
    }

    /**
     * Updates the final MacrosData instead of replacing it, so the object returned by getMacros
     * remains the one in use.
     */
    public void updateMacros(MacrosData data) {
        macros.update(data);
    }

    public boolean isSettingsNotFlashed() {
        return settingsNotFlashed;
    }

    public void setFlashSettingsState(int flashSettingsState) {
        // 0xff means the settings are flashed; any other value, e.g. 0, marks them as not flashed.
        this.settingsNotFlashed = flashSettingsState != 0xff;
    }

    @Override
    public ControlPanelModel clone() {
        return (ControlPanelModel) super.clone();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A known T2 state on the output wins. Otherwise only outputs of type 120 are evaluated
     * further: an active forcing output gives Off, any listed timer that is on gives On, and
     * everything else gives Unknown.
     */
    @Override
    public OutputModel.OutputState isComfortableTemperature(OutputModel output) throws NoDataException {
        OutputModel.OutputState result = output.getThermostatT2();
        if (result != OutputModel.OutputState.Unknown) {
            return output.getThermostatT2();
        } else if (output.getType() != 120) {
            return OutputModel.OutputState.Unknown;
        }

        // The forcing output is looked up by number, and it is checked before any timer.
        int key = output.getThermostatForcingOutput();
        if (outputs.getByNumber(key).isOn()) {
            return OutputModel.OutputState.Off;
        }

        // Each value parsed from the output's timer mask is used as a timer index, and the first
        // timer found on ends the search.
        List<Integer> bits = new ArrayList<>(BitUtils.parseBits(output.getThermostatTimers()));
        for (int bit : bits) {
            TimerModel _timer = timers.getByIndex(bit);
            if (_timer.isOn()) {
                return OutputModel.OutputState.On;
            }
        }
        return OutputModel.OutputState.Unknown;
    }

    // inner classes
    public static class Leds extends ObjectModel {

        private static final long serialVersionUID = 1L;
        /**
         * The value every LED holds before the first setStates call.
         */
        public static final int BLINKING_LED = 0xCC;
        public static final int ALARM = 0;
        public static final int TROUBLE = 1;
        public static final int SERVICE = 3;
        public static final int ARM = 2;
        public static final int GROUP_A = 4;
        public static final int GROUP_B = 5;
        /**
         * Indexed by the constants above (ALARM 0, TROUBLE 1, ARM 2, SERVICE 3, GROUP_A 4, GROUP_B
         * 5).
         */
        private int[] leds = new int[6];

        public Leds() {
            for (int i = 0; i < leds.length; i++) {
                leds[i] = BLINKING_LED;
            }
        }

        /**
         * Input with equal contents fires nothing. Otherwise the passed array itself is stored,
         * not a copy. A SERVICE change is announced before the LED change, and the service event
         * reports on for any nonzero value.
         */
        public void setStates(int[] state) {

            if (!Arrays.equals(state, this.leds)) {
                int oldService = this.leds[SERVICE];
                this.leds = state;
                int service = leds[SERVICE];
                if (service != oldService) {
                    fireServiceStateChange(service);
                }
                fireLedsStateChange(this.leds);
            }
        }

        /**
         * An out-of-range index, negative included, yields 0 instead of throwing.
         */
        public int getState(int led) {
            try {
                return leds[led];
            } catch (IndexOutOfBoundsException ex) {
                return 0;
            }
        }

        /**
         * Returns a copy, so callers cannot change the stored states.
         */
        public int[] getState() {
            return leds.clone();
        }

        public void addLedsChangeListener(LedsChangeListener listener) {
            if (this.listeners == null) {
                this.listeners = new EventListenerList();
            }
            this.listeners.add(LedsChangeListener.class, listener);
        }

        /**
         * All listeners share one LedsEvent, which carries the stored array itself.
         */
        private void fireLedsStateChange(int[] leds) {
            if (this.listeners == null) {
                return;
            }
            LedsEvent e = new LedsEvent(this, leds);
            LedsChangeListener[] listenerList = listeners.getListeners(LedsChangeListener.class);
            for (int i = 0; i < listenerList.length; i++) {
                listenerList[i].ledsChange(e);
            }
        }

        public void removeLedsChangeListener(LedsChangeListener listener) {
            if (this.listeners == null) {
                return;
            }
            this.listeners.remove(LedsChangeListener.class, listener);
        }

        public void addServiceChangeListener(ServiceChangeListener listener) {
            if (this.listeners == null) {
                this.listeners = new EventListenerList();
            }
            this.listeners.add(ServiceChangeListener.class, listener);
        }

        private void fireServiceStateChange(int state) {
            if (this.listeners == null) {
                return;
            }
            ServiceEvent e = new ServiceEvent(this, state != 0);
            ServiceChangeListener[] listenerList = listeners.getListeners(ServiceChangeListener.class);
            for (int i = 0; i < listenerList.length; i++) {
                listenerList[i].serviceChange(e);
            }
        }

        /**
         * Prints each LED as two hex digits, e.g. BLINKING_LED shows as CC.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append(this.getClass().getSimpleName());
            builder.append(" [ ");
            builder.append("Alarm: ").append(String.format("%02X", getState(Leds.ALARM)));
            builder.append(" Troubles: ").append(String.format("%02X", getState(Leds.TROUBLE)));
            builder.append(" Service: ").append(String.format("%02X", getState(Leds.SERVICE)));
            builder.append(" Arm: ").append(String.format("%02X", getState(Leds.ARM)));
            builder.append(" GroupA: ").append(String.format("%02X", getState(Leds.GROUP_A)));
            builder.append(" GroupB: ").append(String.format("%02X", getState(Leds.GROUP_B)));
            builder.append(" ");
            builder.append(" ]");
            return builder.toString();
        }

        @Override
        public Leds clone() {
            return (Leds) super.clone();
        }
    }

    /**
     * Plain visibility flags; only outputs are shown by default, and every other view starts
     * hidden.
     */
    public static class Inspections {

        private boolean showZones = false;
        private boolean showPartitions = false;
        private boolean showTroublesMemory = false;
        private boolean showTroubles = false;
        private boolean showAlarmsMemory = false;
        private boolean showOutputs = true;

        public boolean isShowTroublesMemory() {
            return showTroublesMemory;
        }

        public void setShowTroublesMemory(boolean showTroublesMemory) {
            this.showTroublesMemory = showTroublesMemory;
        }

        public boolean isShowTroubles() {
            return showTroubles;
        }

        public void setShowTroubles(boolean showTroubles) {
            this.showTroubles = showTroubles;
        }

        public boolean isShowAlarmsMemory() {
            return showAlarmsMemory;
        }

        public void setShowAlarmsMemory(boolean showAlarmsMemory) {
            this.showAlarmsMemory = showAlarmsMemory;
        }

        public boolean isShowZones() {
            return showZones;
        }

        public void setShowZones(boolean showZones) {
            this.showZones = showZones;
        }

        public boolean isShowPartitions() {
            return showPartitions;
        }

        public void setShowPartitions(boolean showPartitions) {
            this.showPartitions = showPartitions;
        }

        public boolean isShowOutputs() {
            return showOutputs;
        }

        public void setShowOutputs(boolean showOutputs) {
            this.showOutputs = showOutputs;
        }
    }

    /**
     * Holds the fast-control preference, which is off by default.
     */
    public static class Options {

        private boolean fastControl = false;

        public boolean isFastControl() {
            return fastControl;
        }

        public void setFastControl(boolean fastControl) {
            this.fastControl = fastControl;
        }
    }
}
