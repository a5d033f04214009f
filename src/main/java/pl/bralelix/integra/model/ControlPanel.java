/*
 * Models an alarm control panel as one interface: accessors for its element lists, troubles,
 * output groups, settings and clock, plus the nested classes that hold them. Seven lists extend
 * NamesList, which keeps elements in a key-sorted concurrent map prefilled with default elements
 * numbered from a start offset and listens to each element's property changes. Outputs, Zones and
 * Partitions pass on "state" changes and Objects passes on "edited" changes to typed listeners;
 * Users, Timers and Expanders ignore them. Each NamesList subclass keeps a CRC (a per-field map
 * for Users) that goes back to zero whenever defaults are rebuilt. DateTime stores the panel clock
 * as a millisecond offset from local time and notifies listeners through a PropertyChangeSupport
 * guarded by a mutex.
 */
package pl.bralelix.integra.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

import pl.bralelix.integra.events.ChangeListener;
import pl.bralelix.integra.events.EventListenerList;
import pl.bralelix.integra.events.ListModelChangeEvent;
import pl.bralelix.integra.events.ListModelChangeListener;
import pl.bralelix.integra.events.OutputGroupsChangeEvent;
import pl.bralelix.integra.events.OutputGroupsChangeListener;
import pl.bralelix.integra.events.OutputStateChangeEvent;
import pl.bralelix.integra.events.OutputStateChangeListener;
import pl.bralelix.integra.events.PartitionObjectStateChangeEvent;
import pl.bralelix.integra.events.PartitionObjectStateChangeListener;
import pl.bralelix.integra.events.PartitionStateChangeEvent;
import pl.bralelix.integra.events.PartitionStateChangeListener;
import pl.bralelix.integra.events.TroubleEvent;
import pl.bralelix.integra.events.TroublesChangeListener;
import pl.bralelix.integra.events.ZoneStateChangeEvent;
import pl.bralelix.integra.events.ZoneStateChangeListener;

/**
 * Mapa wymaganych danych do operacji na centralach
 */
public interface ControlPanel {

    String getDateVersion();

    Integra getType();

    int getVersion();

    TreeSet<Trouble> getUserTroubles();

    Users getUsers();

    Partitions getPartitions();

    List<PartitionModel> getUserPartitions();

    Troubles getTroubles();

    List<ZoneModel> getUserZones();

    List<OutputModel> getUserOutputs();

    Zones getZones();

    Objects getObjects();

    Outputs getOutputs();

    Expanders getExpanders();

    CAEvents getUserEvents();

    CAEvents getEvents();

    Timers getTimers();

    Display getDisplay();

    Features getFeatures();

    ConnectModel getConnect();

    MacrosData getMacros();

    UserModel.LoggedUser getUser();

    void setUser(UserModel.LoggedUser user);

    OutputGroups getOutputGroups();

    Settings getSettings();

    String getName();

    Locale getLocale();

    DateTime getDateTime();

    /**
     * Declared to throw the checked NoDataException, so every caller must catch it or pass it on.
     */
    OutputModel.OutputState isComfortableTemperature(OutputModel so) throws NoDataException;

    /**
     * Checked exception with no message or extra state; only its type tells the caller which case
     * happened.
     */
    class NoDataException extends Exception {
        private static final long serialVersionUID = 1L;
    }

    /**
     * Generic numbered list: the element type and the listener type used for list-model events are
     * fixed per subclass, and the list itself is registered as a property listener on every
     * element it holds.
     */
    abstract class NamesList<ELEMENT extends ControlPanelElement, T extends ListModelChangeListener<ELEMENT>>
            extends ObjectModel implements PropertyChangeListener {

        /**
         * Sorted by key, so values(), keySet() and getByIndex all see elements in ascending number
         * order; being concurrent, it can be iterated while other threads put or remove entries.
         */
        protected Map<Integer, ELEMENT> list = new ConcurrentSkipListMap<>();
        private final Class<T> listenerClass;
        /**
         * First key created by putDefaultValues; the defaults fill keys startOffset to startOffset
         * + elementCount - 1.
         */
        private final int startOffset;
        private int elementCount;

        /**
         * Uses a start offset of 1, so a size of 4 gives default keys 1, 2, 3 and 4.
         */
        public NamesList(int size, Class<T> listenerClass) {
            this(size, 1, listenerClass);
        }

        /**
         * putDefaultValues runs inside this constructor, so a subclass override runs before that
         * subclass's own field initializers, which then run and overwrite anything the override
         * assigned.
         */
        public NamesList(int elementCount, int startOffset, Class<T> listenerClass) {
            this.listenerClass = listenerClass;
            this.startOffset = startOffset;
            this.elementCount = elementCount;

            putDefaultValues();
        }

        /**
         * Creates the inherited listeners list on first use and registers under listenerClass, the
         * key that fireModelChange reads.
         */
        public void addListModelChangeListener(T listener) {
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(listenerClass, listener);
        }

        /**
         * Removing before anything was added does nothing.
         */
        public void removeListModelChangeListener(T listener) {
            if (listeners == null) {
                return;
            }
            listeners.remove(listenerClass, listener);
        }

        @Deprecated
        public final ELEMENT get(int idx) {
            // Looks up by key (element number), exactly as getByNumber does, not by position.
            return list.get(idx);
        }

        /**
         * Returns null when no element is stored under that number.
         */
        public final ELEMENT getByNumber(int id) {
            return (ELEMENT) list.get(id);
        }

        /**
         * Copies all values into a new array on every call and picks by position in ascending key
         * order: with keys 129 to 200, index 0 gives key 129. An index outside 0 to size() - 1
         * throws ArrayIndexOutOfBoundsException.
         */
        public final ELEMENT getByIndex(int idx) {
            ELEMENT element = (ELEMENT) list.values().toArray()[idx];
            return element;
        }

        @Deprecated
        public void setSize(int size) {
            setElementCount(size);
        }

        /**
         * Only a different count rebuilds the list: clear() drops every element, including ones
         * set by callers, and recreates the defaults from startOffset. Passing the current count
         * keeps all elements. No list-model event is fired either way.
         */
        public void setElementCount(int elementCount) {
            if (this.elementCount != elementCount) {
                this.elementCount = elementCount;
                clear();
            }
        }

        public final int size() {
            // Counts a fresh snapshot copy of the values.
            return values().size();
        }

        /**
         * Counts only elements whose isEnabled() is true, so it can be lower than size(); an empty
         * list gives 0.
         */
        public final int existing() {
            int count = 0;
            for (ELEMENT element : values()) {
                if (element.isEnabled()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns a new ArrayList, so adding to or removing from the result does not change the
         * map.
         */
        public final Collection<ELEMENT> values() {
            return new ArrayList<>(list.values());
        }

        /**
         * LinkedHashSet keeps the map's ascending key order in the copy.
         */
        public final Set<Integer> keySet() {
            return new LinkedHashSet<>(list.keySet());
        }

        public final ELEMENT set(ELEMENT element) {
            // The key comes from the element's own number.
            return set(element.getNumber(), element);
        }

        protected final ELEMENT set(int id, ELEMENT element) {
            // Replacing detaches this list from the old element, so its later changes are no
            // longer handled here, and attaches this list to the new one through
            // addWeakPropertyChangeListener. Returns the replaced element or null. No list-model
            // event is fired.
            ELEMENT oldElement = list.put(id, element);

            if (oldElement != null) {
                oldElement.removePropertyChangeListener(this);
            }
            element.addWeakPropertyChangeListener(this);

            return oldElement;
        }

        public final void setAll(Collection<ELEMENT> elements) {
            // Each element goes under its own number; matching keys are replaced and all other
            // keys stay, so this merges into the list rather than replacing it.
            for (ELEMENT element : elements) {
                set(element.getNumber(), element);
            }
        }

        public final ELEMENT remove(int id) {
            // Returns null and changes nothing when the key is absent; no event is fired.
            ELEMENT element = list.remove(id);
            if (element != null) {
                element.removePropertyChangeListener(this);
            }
            return element;
        }

        public final void clear() {
            // Detaches from every element before emptying the map, then refills the defaults, so
            // after clear() size() equals elementCount rather than zero. The subclass overrides of
            // putDefaultValues also reset their CRC at this point.
            for (ELEMENT element : list.values()) {
                element.removePropertyChangeListener(this);
            }
            list.clear();
            putDefaultValues();
        }

        /**
         * Builds the default element for one key; called once for each key in the start-offset
         * range.
         */
        protected abstract ELEMENT createElement(int index);

        protected void putDefaultValues() {
            // Puts straight into the map rather than through set, so it expects an empty map; its
            // callers here are the constructor and clear(), and both start from one.
            for (int i = startOffset; i < startOffset + elementCount; i++) {
                ELEMENT element = createElement(i);
                list.put(i, element);
                element.addWeakPropertyChangeListener(this);
            }
        }

        /**
         * Reads the listeners registered under listenerClass and sends each one the same event
         * carrying the given type code; with no listener list it returns at once.
         */
        private void fireModelChange(int type) {
            if (listeners == null) {
                return;
            }
            ListModelChangeListener[] listeners = this.listeners.getListeners(listenerClass);
            ListModelChangeEvent<ELEMENT> evt = new ListModelChangeEvent<>(this, type);
            for (ListModelChangeListener listener : listeners) {
                listener.listModelChange(evt);
            }
        }

        public final void fireModelChange() {
            // Public entry point that always fires with type code 4.
            fireModelChange(4);
        }
    }

    /**
     * Subtype of ChangeListener that adds no methods, giving a separate type to register under.
     */
    interface UserChangeListener extends ChangeListener {
    }

    interface InfoChangeListener extends ChangeListener {
    }

    /**
     * lista uzytkownikow.
     */
    class Users extends NamesList<UserModel, UsersModelChangeListener> {

        private static final long serialVersionUID = 1L;

        /**
         * CRC value for each users field; every field from CrcField.getUsersFields() starts at 0.
         */
        private HashMap<CrcField, Integer> CRC = createDefaultCRC();

        private static HashMap<CrcField, Integer> createDefaultCRC() {
            HashMap<CrcField, Integer> map = new HashMap<CrcField, Integer>();
            for (CrcField crcField : CrcField.getUsersFields()) {
                map.put(crcField, 0);
            }
            return map;
        }

        public Users(Integra type) {
            // Holds getLastUserNumber() users keyed from 1; a value of 10 gives keys 1 to 10.
            super(type.getLastUserNumber(), UsersModelChangeListener.class);
        }

        @Override
        protected UserModel createElement(int idx) {
            return new UserModel(idx);
        }

        public UserModel find(String name) {
            // Linear scan in number order that returns the first user whose name equals the
            // argument, or null when none match.
            for (UserModel user : values()) {
                if (user.getName().equals(name)) {
                    return user;
                }
            }
            return null;
        }

        public UserModel find(int number) {
            // Scans every user and returns the first whose getNumber() matches, or null.
            UserModel result = null;
            for (UserModel i : values()) {
                if (i.getNumber() == number) {
                    result = i;
                    break;
                }
            }
            return result;
        }

        public int getFreeId() {
            // Returns the lowest key counting up from 0 that has no element. Because defaults
            // start at key 1, key 0 is free unless something was stored there, so the result is 0
            // in that case.
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                if (list.get(i) == null) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * @return the CRC
         */
        public HashMap<CrcField, Integer> getCRC() {
            // Returns the live map, not a copy, so changes made by callers go straight into it.
            if (CRC == null) {
                CRC = createDefaultCRC();
            }
            return CRC;
        }

        /**
         * @param crc the CRC to set
         */
        public void setCRC(HashMap<CrcField, Integer> crc) {
            // A null argument restores the all-zero default map.
            this.CRC = crc == null ? createDefaultCRC() : crc;
        }

        @Override
        protected void putDefaultValues() {
            super.putDefaultValues();
            // Rebuilding the defaults resets every field's CRC to 0. During construction this runs
            // before the CRC field initializer, which then builds the map once more.
            this.CRC = createDefaultCRC();
        }

        public void setCRC(CrcField crcField, int val) {
            // Writes into the current map; a field not returned by getUsersFields is added as a
            // new key.
            CRC.put(crcField, val);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }

    }

    /**
     * Pomocnicze klasy zdarzen
     */
    interface UsersModelChangeListener extends ListModelChangeListener<UserModel> {
    }

    class Timers extends NamesList<TimerModel, TimersModelChangeListener> {

        private static final long serialVersionUID = 1L;

        /**
         * Set to 0 again whenever putDefaultValues rebuilds the list.
         */
        private int CRC = 0;

        /**
         * Konstruktor
         *
         * @param size wielkosc zegarow
         */
        @Deprecated
        public Timers(int size) {
            super(size, TimersModelChangeListener.class);
        }

        /**
         * Holds getTimersCount() timers keyed from 1.
         */
        public Timers(Integra type) {
            super(type.getTimersCount(), TimersModelChangeListener.class);
        }

        @Override
        protected TimerModel createElement(int idx) {
            return new TimerModel(idx);
        }

        @Override
        protected void putDefaultValues() {
            super.putDefaultValues();
            // A rebuilt list starts again with a CRC of 0.
            setCRC(0);
        }

        public int getCRC() {
            return CRC;
        }

        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }
    }

    interface TimersModelChangeListener extends ListModelChangeListener<TimerModel> {
    }

    class Expanders extends NamesList<ExpanderModel, ExpandersModelChangeListener> {

        private static final long serialVersionUID = 1L;

        /**
         * Added to the keypad count to size the expander list.
         */
        private static final int EXPANDER_AND_EMPTY_NUMBERS_COUNT = 64;

        private int CRC = 0;

        /**
         * @param size liczba listy ekspanderow
         */
        @Deprecated
        public Expanders(int size) {
            super(size, ExpandersModelChangeListener.class);
        }

        /**
         * Keys start at 129: with a keypad count of 8 the list holds 72 elements keyed 129 to 200.
         */
        public Expanders(Integra type) {
            super(type.getKeypadsCount() + EXPANDER_AND_EMPTY_NUMBERS_COUNT,
                    129,
                    ExpandersModelChangeListener.class);
        }

        @Override
        protected ExpanderModel createElement(int idx) {
            return new ExpanderModel(idx);
        }

        public void setElementCount(Integra type) {
            // Computes the same count as the constructor, so passing the same type keeps the
            // current elements; the start key stays 129.
            super.setElementCount(type.getKeypadsCount() + EXPANDER_AND_EMPTY_NUMBERS_COUNT);
        }

        @Override
        protected void putDefaultValues() {
            super.putDefaultValues();
            setCRC(0);
        }

        /**
         * @return the CRC
         */
        public int getCRC() {
            return CRC;
        }

        /**
         * @param CRC CRC to set
         */
        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }
    }

    /**
     * Pomocnicze klasy zdarzen
     */
    interface ExpandersModelChangeListener extends ListModelChangeListener<ExpanderModel> {
    }

    /**
     * Passes each output's "state" change on to OutputStateChangeListener listeners, with the
     * changed output in the event.
     */
    class Outputs extends NamesList<OutputModel, OutputsPropertyListener> {

        private static final long serialVersionUID = 1L;

        private int CRC = 0;

        /**
         * Konstruktor
         *
         * @param size liczba przedmiotow wyjsciowych
         */
        @Deprecated
        public Outputs(int size) {
            super(size, OutputsPropertyListener.class);
        }

        public Outputs(Integra type) {
            super(type.getOutputsCount(), OutputsPropertyListener.class);
        }

        @Override
        protected OutputModel createElement(int idx) {
            return new OutputModel(idx);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Other property names and other sources are ignored.
            if (evt.getSource() instanceof OutputModel && evt.getPropertyName().equals("state")) {
                fireOutputStateChange((OutputModel) evt.getSource());
            }
        }

        @Override
        protected void putDefaultValues() {
            super.putDefaultValues();
            setCRC(0);
        }

        public int getCRC() {
            return CRC;
        }

        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

        public void addOutputStateChangeListener(OutputStateChangeListener listener) {
            // fireOutputStateChange looks up listeners of this type in the inherited listeners
            // list.
            super.addListener(OutputStateChangeListener.class, listener);
        }

        public void removeOutputStateChangeListener(OutputStateChangeListener listener) {
            super.removeListener(OutputStateChangeListener.class, listener);
        }

        public void fireOutputsStateChange() {
            // Fires one event whose output is null instead of a single changed output.
            fireOutputStateChange(null);
        }

        private void fireOutputStateChange(OutputModel output) {
            // Nothing is sent while no listener list exists; otherwise every listener gets the
            // same event object.
            if (listeners == null) {
                return;
            }

            OutputStateChangeEvent evt = new OutputStateChangeEvent(this, output);
            OutputStateChangeListener[] listeners = this.listeners.getListeners(OutputStateChangeListener.class);

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].stateChanged(evt);
            }
        }

    }

    /**
     * Pomocnicze klasy zdarzen
     */
    interface OutputsPropertyListener extends ListModelChangeListener<OutputModel> {
    }

    /**
     * Same pattern as Outputs for ZoneModel elements: "state" changes reach
     * ZoneStateChangeListener listeners.
     */
    class Zones extends NamesList<ZoneModel, ZonesPropertyListener> implements Cloneable {

        private static final long serialVersionUID = 1L;

        private int CRC = 0;


        /**
         * Konstruktor
         *
         * @param size liczba stref
         */
        @Deprecated
        public Zones(int size) {
            super(size, ZonesPropertyListener.class);
        }

        public Zones(Integra type) {
            super(type.getZonesCount(), ZonesPropertyListener.class);
        }

        @Override
        protected ZoneModel createElement(int idx) {
            return new ZoneModel(idx);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only "state" changes from ZoneModel sources are passed on.
            if (evt.getSource() instanceof ZoneModel && evt.getPropertyName().equals("state")) {
                fireZoneStateChange((ZoneModel) evt.getSource());
            }
        }

        public void addZoneStateChangeListener(ZoneStateChangeListener listener) {
            super.addListener(ZoneStateChangeListener.class, listener);
        }

        public void removeZoneStateChangeListener(ZoneStateChangeListener listener) {
            super.removeListener(ZoneStateChangeListener.class, listener);
        }

        public void fireZonesStateChange() {
            // The event carries a null zone rather than one changed zone.
            fireZoneStateChange(null);
        }

        private void fireZoneStateChange(ZoneModel zone) {
            // Returns at once with no listener list; each listener then receives the same event.
            if (listeners == null) {
                return;
            }

            ZoneStateChangeEvent evt = new ZoneStateChangeEvent(this, zone);
            ZoneStateChangeListener[] listeners = this.listeners.getListeners(ZoneStateChangeListener.class);

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].stateChanged(evt);
            }
        }

        @Override
        protected void putDefaultValues() {
            // Resets the CRC to 0 whenever the defaults are rebuilt.
            super.putDefaultValues();
            setCRC(0);
        }

        public int getCRC() {
            return CRC;
        }

        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

    }

    interface ZonesPropertyListener extends ListModelChangeListener<ZoneModel> {
    }

    /**
     * Ordered list of output groups that fires one OutputGroupsChangeEvent per actual update;
     * groups stays null until getGroups or updateOutputsGroups creates it.
     */
    class OutputGroups extends ObjectModel {

        public static final String PROP_GROUPS = "groups";

        private ArrayList<OutputModel.Group> groups;

        public void addOutputGroupChangeListener(OutputGroupsChangeListener listener) {
            addListener(OutputGroupsChangeListener.class, listener);
        }

        public void removeOutputGroupChangeListener(OutputGroupsChangeListener listener) {
            removeListener(OutputGroupsChangeListener.class, listener);
        }

        private void fireChangeOutputGroups() {
            // Sends each listener the same event, which carries only this object as its source.
            OutputGroupsChangeEvent evt = new OutputGroupsChangeEvent(this);
            for (OutputGroupsChangeListener listener : getListener(OutputGroupsChangeListener.class)) {
                listener.outputGroupsChanged(evt);
            }
        }

        public List<OutputModel.Group> getGroups() {
            // Creates the list on first call and returns the live list, so callers can change it
            // without any event being fired.
            if (groups == null) {
                groups = new ArrayList<OutputModel.Group>();
            }
            return groups;
        }

        public boolean isEmpty() {
            // Treats a list that was never created the same as an empty one.
            return groups == null || groups.isEmpty();
        }

        public boolean updateOutputsGroups(List<OutputModel.Group> value) {

            boolean updated = true;

            // Same size: each position whose group differs is replaced in place and a single event
            // fires at the end. With [A, B] replaced by [A, C], only position 1 changes and the
            // result is true; with [A, B] replaced by [A, B], nothing fires and the result is
            // false.
            if (groups != null && groups.size() == value.size()) {
                updated = false;
                for (int i = 0; i < value.size(); i++) {
                    OutputModel.Group newValue;
                    OutputModel.Group currentValue = groups.get(i);
                    if (!currentValue.equals(newValue = value.get(i))) {
                        groups.remove(i);
                        groups.add(i, newValue);
                        updated = true;
                    }
                }
            } else {
                // No list yet or a different size: the list is replaced by a copy and counts as
                // updated even when the contents match, so a first call with an empty list still
                // fires.
                groups = new ArrayList<OutputModel.Group>(value);
            }

            if (updated) {
                fireChangeOutputGroups();
            }
            return updated;
        }

    }

    /**
     * Holds the current set of troubles and a CRC; it is not a NamesList, so it keeps its own
     * listener list.
     */
    class Troubles {

        /**
         * Kept in the order defined by Trouble's comparison.
         */
        private TreeSet<Trouble> troubles = new TreeSet<Trouble>();

        private int CRC = 0;

        /**
         * @return the trouble
         */
        public TreeSet<Trouble> getTroubles() {
            // Returns the live set, so changes made through it fire no event.
            return troubles;
        }

        /**
         * @param troubles the trouble to set
         */
        public void setTrouble(TreeSet<Trouble> troubles) {
            // Stores the caller's set itself and notifies listeners with it; the CRC is left
            // unchanged.
            this.troubles = troubles;
            troublesChange(troubles);
        }

        /**
         * Created on the first add; until then, changes notify nobody.
         */
        private EventListenerList listeners;

        public void addTroublesChangeListener(TroublesChangeListener listener) {
            if (listeners == null) {
                listeners = new EventListenerList();
            }
            listeners.add(TroublesChangeListener.class, listener);
        }

        public void removeTroublesChangeListener(TroublesChangeListener listener) {
            if (listeners == null) {
                return;
            }
            listeners.remove(TroublesChangeListener.class, listener);
        }

        private void troublesChange(Collection<Trouble> troubles) {
            if (listeners == null) {
                return;
            }
            TroublesChangeListener[] listener = listeners.getListeners(TroublesChangeListener.class);
            for (int i = 0; i < listener.length; i++) {
                // Builds a new TroubleEvent for each listener, each carrying the same collection.
                listener[i].troublesChange(new TroubleEvent(this, troubles));
            }
        }

        /**
         * @return the CRC
         */
        public int getCRC() {
            return CRC;
        }

        /**
         * @param CRC the CRC to set
         */
        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

    }

    /**
     * Same pattern as Outputs for PartitionModel elements: "state" changes reach
     * PartitionStateChangeListener listeners.
     */
    class Partitions extends NamesList<PartitionModel, PartitionsPropertyListener> {

        private static final long serialVersionUID = 1L;

        private int CRC = 0;

        /**
         * Konstruktor
         *
         * @param size liczba partycji
         */
        @Deprecated
        public Partitions(int size) {
            super(size, PartitionsPropertyListener.class);
        }

        public Partitions(Integra type) {
            super(type.getPartitionsCount(), PartitionsPropertyListener.class);
        }

        @Override
        protected PartitionModel createElement(int idx) {
            return new PartitionModel(idx);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Only "state" changes from PartitionModel sources are passed on.
            if (evt.getSource() instanceof PartitionModel && evt.getPropertyName().equals("state")) {
                firePartitionStateChange((PartitionModel) evt.getSource());
            }
        }

        public void addPartitionStateChangeListener(PartitionStateChangeListener listener) {
            super.addListener(PartitionStateChangeListener.class, listener);
        }

        public void removePartitionStateChangeListener(PartitionStateChangeListener listener) {
            super.removeListener(PartitionStateChangeListener.class, listener);
        }

        public void firePartitionsStateChange() {
            // The event carries a null partition rather than one changed partition.
            firePartitionStateChange(null);
        }

        private void firePartitionStateChange(PartitionModel partition) {
            // Returns at once with no listener list; otherwise each listener receives the same
            // event.
            if (listeners == null) {
                return;
            }

            PartitionStateChangeEvent evt = new PartitionStateChangeEvent(this, partition);
            PartitionStateChangeListener[] listeners = this.listeners.getListeners(PartitionStateChangeListener.class);

            for (int i = 0; i < listeners.length; i++) {
                listeners[i].stateChanged(evt);
            }
        }

        @Override
        protected void putDefaultValues() {
            // Resets the CRC to 0 whenever the defaults are rebuilt.
            super.putDefaultValues();
            setCRC(0);
        }

        public int getCRC() {
            return CRC;
        }

        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

    }

    /**
     * Unlike the other lists, it passes on an element's "edited" property rather than "state", to
     * PartitionObjectStateChangeListener listeners.
     */
    class Objects extends NamesList<PartitionObjectModel, PartitionsObjectPropertyListener> {

        private static final long serialVersionUID = 1L;

        private int CRC = 0;

        /**
         * Konstruktor
         *
         * @param size liczba obiektow
         */
        @Deprecated
        public Objects(int size) {
            super(size, PartitionsObjectPropertyListener.class);
        }

        public Objects(Integra type) {
            super(type.getObjectsCount(), PartitionsObjectPropertyListener.class);
        }

        @Override
        protected PartitionObjectModel createElement(int idx) {
            return new PartitionObjectModel(idx);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Ignores every property other than "edited" and every source that is not a
            // PartitionObjectModel.
            if (evt.getSource() instanceof PartitionObjectModel && evt.getPropertyName().equals("edited")) {
                fireObjectPartitionStateChange((PartitionObjectModel) evt.getSource());
            }
        }

        public void fireObjectPartitionStateChange() {
            // Fires with a null object rather than one changed object.
            fireObjectPartitionStateChange(null);
        }

        private void fireObjectPartitionStateChange(PartitionObjectModel object) {
            // Returns at once with no listener list; otherwise every listener gets the same event.
            if (listeners == null) {
                return;
            }

            PartitionObjectStateChangeEvent evt = new PartitionObjectStateChangeEvent(this, object);
            PartitionObjectStateChangeListener[] listeners = this.listeners
                    .getListeners(PartitionObjectStateChangeListener.class);

            for (PartitionObjectStateChangeListener listener : listeners) {
                listener.stateChanged(evt);
            }
        }

        @Override
        protected void putDefaultValues() {
            // Resets the CRC to 0 whenever the defaults are rebuilt.
            super.putDefaultValues();
            setCRC(0);
        }

        public int getCRC() {
            return CRC;
        }

        public void setCRC(int CRC) {
            this.CRC = CRC;
        }

    }

    /**
     * Pomocnicze klasy zdarzen
     */
    interface PartitionsObjectPropertyListener extends ListModelChangeListener<PartitionObjectModel> {
    }

    interface PartitionsPropertyListener extends ListModelChangeListener<PartitionModel> {
    }

    /**
     * Plain holder: both flags start false and the minimum length starts null.
     */
    class Settings {

        private boolean hideAlarmsIfArm;
        private boolean informAboutChangePassword;
        private Integer passwordMinimumLength;

        public boolean isInformAboutChangePassword() {
            return informAboutChangePassword;
        }

        public void setInformAboutChangePassword(boolean value) {
            informAboutChangePassword = value;
        }

        public boolean isHideAlarmsIfArm() {
            return hideAlarmsIfArm;
        }

        public void setHideAlarmsIfArm(boolean value) {
            hideAlarmsIfArm = value;
        }

        /**
         * Returns null until setPasswordMinimumLength has been called, so unboxing it first throws
         * NullPointerException.
         */
        public Integer getPasswordMinimumLength() {
            return passwordMinimumLength;
        }

        public void setPasswordMinimumLength(int value) {
            passwordMinimumLength = value;
        }
    }

    class DateTime {

        /**
         * Property name used for every event this class fires.
         */
        public static final String PROP_CHANGE_OFFSET = "changeOffset";

        /**
         * Starts as the JVM default zone.
         */
        private TimeZone timeZone = TimeZone.getDefault();
        /**
         * Panel time minus local time in ms; 0 means the clocks agree.
         */
        private long delta = 0;
        private PropertyChangeSupport support;
        /**
         * Guards support, so adding, dropping and firing cannot interleave across threads.
         */
        private final Object mutex = new Object();

        public TimeZone getTimeZone() {
            return timeZone;
        }

        /**
         * The month follows Calendar.MONTH, which counts from 0. Milliseconds are not set, so they
         * keep the value of the current time at which the calendar was created.
         */
        public void set(int year, int mouth, int day, int hour, int minute, int second) {
            final Calendar cal = new GregorianCalendar(timeZone);
            cal.set(Calendar.SECOND, second);
            cal.set(Calendar.MINUTE, minute);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.MONTH, mouth);
            cal.set(Calendar.YEAR, year);
            set(cal);
        }

        public void set(Date date) {
            // The Date instant is placed in a Calendar for timeZone and then handled like any
            // other calendar.
            Calendar tmp = Calendar.getInstance(timeZone);
            tmp.setTime(date);
            set(tmp);
        }

        /**
         * Stores the panel clock as an offset in ms from local now (positive when the panel is
         * ahead). The offset only changes when it differs from the stored one by more than 10
         * whole seconds: 10 900 ms truncates to 10 and is ignored, 11 000 ms becomes 11 and is
         * stored. When stored, the change is fired with the previous offset and the new offset in ms.
         */
        public void set(Calendar cal) {
            Calendar now = new GregorianCalendar(timeZone);
            long tmp = cal.getTimeInMillis() - now.getTimeInMillis();
            // An offset equal to the stored one returns at once with no event.
            if (tmp != delta) {
                long diff = TimeUnit.MILLISECONDS.toSeconds(Math.abs(tmp - delta));
                // Compares the distance of the new offset from the stored delta. With delta at
                // 60 000 ms, a new offset of 5 000 ms replaces it.
                if (diff > 10) {
                    long old = delta;
                    delta = tmp;
                    fire(PROP_CHANGE_OFFSET, old, tmp);
                }
            }
        }

        public void setTimeZone(TimeZone timeZone) {
            // Leaves delta unchanged; later set calls and getControlPanelNowDate use the new zone.
            this.timeZone = timeZone;
        }

        public long getDelta() {
            return delta;
        }

        public Calendar getControlPanelNowDate() {
            // Local now plus delta: with delta at 30 000 ms the result is 30 s ahead of local
            // time, expressed in timeZone.
            Calendar result = Calendar.getInstance(timeZone);
            result.setTimeInMillis(result.getTimeInMillis() + delta);
            return result;
        }

        /**
         * Drops every listener at once; a later add creates a new PropertyChangeSupport.
         */
        public void removeListeners() {
            synchronized (mutex) {
                support = null;
            }
        }

        public void addPropertyChangeListener(DateTimePropertyListener listener) {
            synchronized (mutex) {
                // Created lazily inside the lock, so concurrent adds share a single support.
                if (support == null) {
                    support = new PropertyChangeSupport(this);
                }
                support.addPropertyChangeListener(listener);
            }
        }

        private void fire(String propertyName, Object old, Object nue) {
            // Listeners run while mutex is held; with no support the change is dropped. The old
            // and new offsets always differ here, so PropertyChangeSupport does not skip the
            // event.
            synchronized (mutex) {
                if (support != null) {
                    support.firePropertyChange(propertyName, old, nue);
                }
            }
        }
    }

    /**
     * Adds no methods to PropertyChangeListener; it is the type that addPropertyChangeListener
     * accepts.
     */
    interface DateTimePropertyListener extends PropertyChangeListener {
    }

    /**
     * Extends the list-model listener for CAEvent with two further callbacks that take no
     * arguments.
     */
    interface CAEventsChangeListener extends ListModelChangeListener<CAEvent> {

        void newEventsDiscovered();

        void taskCompleted();
    }

}
