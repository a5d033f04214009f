/*
 * Holds one alarm zone's state as a set of bit flags in a Binary, together with its type, optional
 * partition and temperature reading. Bit setters change flags silently and report whether anything
 * changed; fireStateChanged then publishes PROP_STATE once for each distinct snapshot, kept in
 * oldState. A separate BinaryEdited tracks pending edits of the state, announced as PROP_EDITED,
 * and isEdited drops that tracker once it no longer reports an edit against the live state. Zones
 * sort by locale-collated name and then number, or by number and then name.
 */
package pl.bralelix.integra.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.model.ControlPanel.NoDataException;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.BinaryEdited;

public class ZoneModel extends ControlPanelElement implements Comparable<ZoneModel>, Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(ZoneModel.class.getName());
    private ZoneType zoneType;
    private Integer partition;
    private final ZoneTempValue tempValue = new ZoneTempValue();
    /**
     * Null means no state data yet: every reader throws NoDataException in that case, while the
     * private bit setter first creates it as OK (no bits set).
     */
    transient Binary state;
    /**
     * Separate copy of the last published state, so fireStateChanged can tell a real change from a
     * repeat.
     */
    private transient Binary oldState;
    public static final String PROP_STATE = "state";
    private transient PropertyChangeSupport support;
    private transient BinaryEdited edited;
    public static final String PROP_EDITED = "edited";
    /* event */
    public static final int VIOLATION = 1;
    public static final int TAMPER = 1 << 1;
    public static final int ALARM = 1 << 2;
    public static final int TAMPER_ALARM = 1 << 3;
    public static final int MEMORY_ALARM = 1 << 4;
    public static final int MEMORY_TAMPER_ALARM = 1 << 5;
    public static final int BYPASS = 1 << 6;
    public static final int OK = 0;
    public static final int NO_VIOLATION = 1 << 7;
    public static final int LONG_VIOLATION = 1 << 8;
    public static final int BYPASS_CONST = 1 << 9;
    public static final int MASK = 1 << 10;
    public static final int MEMORY_MASK = 1 << 11;

    /**
     * A zone built from just a number starts with type index 0, disabled and with no partition.
     */
    public ZoneModel(int number) {
        super(number, "LBL_Wejscie_numer");
        setZoneType(ZoneType.valueOf(0));
        this.enabled = false;
        this.partition = null;
    }

    @Deprecated
    public ZoneModel(int type, int number, String label) {
        super(number, label);
        // A type index above ZoneType's maximum is not rejected: the zone becomes ENTRY_EXIT and
        // the bad value is logged.
        if (ZoneType.getMaxIndex() < type) {
            setZoneType(ZoneType.ENTRY_EXIT);
            logger.log(Level.SEVERE, "Unknown zoneType: {0}", type); // NOI18N
        } else {
            setZoneType(ZoneType.valueOf(type));
        }
    }

    public ZoneModel(ZoneType type, int number, String label) {
        super(number, label);
        setZoneType(type);
    }

    public Integer getPartition() {
        return partition;
    }

    public void setPartition(Integer partition) {
        this.partition = partition;
    }

    public ZoneTempValue getTempValue() {
        return tempValue;
    }

    @Deprecated
    public int getType() {
        return zoneType.getValue();
    }

    @Deprecated
    public void setType(int type) {
        zoneType = ZoneType.valueOf(type);
    }

    public ZoneType getZoneType() {
        return zoneType;
    }

    public void setZoneType(ZoneType zoneType) {
        this.zoneType = zoneType;
    }

    /**
     * Flips one bit in place and fires no event. It returns true only when the bit really changed,
     * so callers can apply several bits and then call fireStateChanged once to publish them.
     */
    private boolean setState(int event, boolean set) {
        boolean result = false;
        if (state == null) {
            state = new Binary(OK);
        }
        if (state.is(event) != set) {
            if (set) {
                state.set(event);
            } else {
                state.unset(event);
            }
            result = true;
        }

        return result;
    }

    public int getState() throws NoDataException {
        if (state == null) {
            throw new NoDataException();
        }

        return state.getInt();
    }

    /**
     * Replaces the whole state with the given bit mask and publishes it at once.
     */
    public void setState(int state) {
        this.state = new Binary(state);
        fireStateChanged();
    }

    public void fireStateChanged() {
        // A null state never fires. The first event carries null as its old value.
        if (this.state != null && !this.state.equals(oldState)) {
            fire(PROP_STATE, oldState, this.state);
            // Stores a new Binary rather than the live object, because the private setter mutates
            // state in place. A shared reference would make the next comparison see no difference.
            oldState = new Binary(state.getInt());
        }
    }

    public int getMostState() throws NoDataException {
        // Order of precedence: the first flag in this list that is set wins. For example, a state
        // with VIOLATION (1) and ALARM (4) returns ALARM, because it comes earlier. If none of
        // these twelve bits is set the result is 0.
        int[] values = {BYPASS_CONST, BYPASS, TAMPER_ALARM, ALARM, MASK, LONG_VIOLATION, NO_VIOLATION, MEMORY_TAMPER_ALARM, MEMORY_ALARM, MEMORY_MASK, TAMPER, VIOLATION};
        for (int value : values) {
            if (isSetBit(value)) {
                return value;
            }
        }
        return 0;
    }

    private boolean isSetBit(int bit) throws NoDataException {
        if (state == null) {
            throw new NoDataException();
        }

        return state.is(bit);
    }

    public boolean isViolation() throws NoDataException {
        return isSetBit(VIOLATION);
    }

    /**
     * Each public setter unboxes its Boolean, so passing null throws NullPointerException.
     */
    public boolean setViolation(Boolean set) {
        return setState(VIOLATION, set);
    }

    public boolean isTamper() throws NoDataException {
        return isSetBit(TAMPER);
    }

    public boolean setTamper(Boolean set) {
        return setState(TAMPER, set);
    }

    public boolean isAlarm() throws NoDataException {
        return isSetBit(ALARM);
    }

    public boolean setAlarm(Boolean set) {
        return setState(ALARM, set);
    }

    public boolean isTamperAlarm() throws NoDataException {
        return isSetBit(TAMPER_ALARM);
    }

    public boolean setTamperAlarm(Boolean set) {
        return setState(TAMPER_ALARM, set);
    }

    public boolean isMemoryAlarm() throws NoDataException {
        return isSetBit(MEMORY_ALARM);
    }

    public boolean setMemoryAlarm(Boolean set) {
        return setState(MEMORY_ALARM, set);
    }

    public boolean isMemoryTamperAlarm() throws NoDataException {
        return isSetBit(MEMORY_TAMPER_ALARM);
    }

    public boolean setMemoryTamperAlarm(Boolean set) {
        return setState(MEMORY_TAMPER_ALARM, set);
    }

    public boolean isBypass() throws NoDataException {
        return isSetBit(BYPASS);
    }

    public boolean setBypass(Boolean set) {
        return setState(BYPASS, set);
    }

    public boolean isBypassConst() throws NoDataException {
        return isSetBit(BYPASS_CONST);
    }

    public boolean setBypassConst(Boolean set) {
        return setState(BYPASS_CONST, set);
    }

    public boolean isNoViolation() throws NoDataException {
        return isSetBit(NO_VIOLATION);
    }

    public boolean setNoViolation(Boolean set) {
        return setState(NO_VIOLATION, set);
    }

    public boolean isLongViolation() throws NoDataException {
        return isSetBit(LONG_VIOLATION);
    }

    public boolean setLongViolation(Boolean set) {
        return setState(LONG_VIOLATION, set);
    }

    public boolean isMask() throws NoDataException {
        return isSetBit(MASK);
    }

    public boolean setMask(Boolean set) {
        return setState(MASK, set);
    }

    public boolean isMemoryMask() throws NoDataException {
        return isSetBit(MEMORY_MASK);
    }

    public boolean setMemoryMask(Boolean set) {
        return setState(MEMORY_MASK, set);
    }

    public boolean isOk() throws NoDataException {
        if (state == null) {
            throw new NoDataException();
        }

        // True only when the whole mask is zero, including any bits outside the named flags.
        return state.getInt() == OK;
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        if (support != null) {
            support.removePropertyChangeListener(listener);
        }
    }

    /**
     * Notifies the local support first, when present, then the inherited listeners.
     */
    private void firePropertyChange(String propName, Object oldValue, Object newValue) {
        if (support != null) {
            support.firePropertyChange(propName, oldValue, newValue);
        }
        fire(propName, oldValue, newValue);
    }

    public void clearEdited() {
        edited = null;
        // Always fires true to false, even if no edit was pending.
        firePropertyChange(PROP_EDITED, true, false);
    }

    /**
     * Creates the edit tracker on first use. An event fires only when BinaryEdited.set returns
     * true, with the old value taken as the opposite of set.
     */
    public void setEditedState(Integer event, Boolean set) {
        if (edited == null) {
            edited = new BinaryEdited();
        }
        boolean oldEdited = edited.set(event, set);
        if (oldEdited) {
            firePropertyChange(PROP_EDITED, !set, set);
        }
    }

    public Integer getEditedState() {
        if (edited == null) {
            // Null means nothing is being edited.
            return null;
        }
        return edited.getValue();
    }

    /**
     * Sprawdza, czy stan strefy jest edytowany; usuwa informację o edycji,
     * jeśli edycja nie jest już aktualna
     *
     * @return true jeśli stan strefy jest nadal edytowany
     */
    public boolean isEdited() {
        if (edited == null) {
            return false;
        }
        if (state == null) {
            // With no live state there is nothing to compare the edit against, so it is still
            // reported as pending.
            return true;
        }
        boolean edit = edited.isEdited(state.getInt());
        // Side effect: once the edit no longer holds for the current state, the tracker is
        // discarded, and later calls return false without asking it again.
        if (!edit) {
            edited = null;
        }

        return edit;
    }

    @Override
    public int compareTo(ZoneModel model) {
        return compareToByName(model);
    }

    public int compareToByName(ZoneModel model) {
        // Equal names fall back to the zone number, so compareTo returns 0 only when both name and
        // number match.
        int compare = Collator.getInstance(Locale.getDefault()).compare(this.name, model.name);
        if (compare == 0) {
            return new Integer(this.number).compareTo(new Integer(model.number));
        }
        return compare;
    }

    public int compareToByNumber(ZoneModel model) {
        // The same keys as compareToByName in the opposite order: number first, then the collated
        // name as the tiebreaker.
        int compare = new Integer(this.number).compareTo(new Integer(model.number));
        if (compare == 0) {
            return Collator.getInstance(Locale.getDefault()).compare(this.name, model.name);
        }
        return compare;
    }

    @Override
    public String toString() {
        return "Zone: " + name + " State: " + state + " Edited: " + edited;
    }

    @Override
    public String getTypeAsString() {
        return NbBundle.getMessage(ZoneModel.class, "LBL_Wejscie");
    }

    /**
     * Wartość temperatury dla strefy
     */
    public static class ZoneTempValue {

        /**
         * NaN marks that no reading has been received.
         */
        private float value = Float.NaN;

        public ZoneTempValue() {
        }

        public float getValue() {
            return value;
        }

        /**
         * Ustawia nową wartość temperatury dla strefy
         *
         * @param value wartość temperatury
         * @return {@code true} jeśli zmieniono wartość temperatury
         */
        public boolean setValue(float value) {
            // NaN never equals itself, so storing NaN over NaN still returns true.
            if (this.value != value) {
                this.value = value;
                return true;
            }
            return false;
        }

        public boolean isAvailable() {
            // Readings above 125 count as unavailable. toString uses the same limit to show "-.-".
            return !Float.isNaN(value) && value <= 125f;
        }

        @Override
        public String toString() {
            if (Float.isNaN(value)) {
                return "---"; // NOI18N
            } else if (value > 125) {
                return "-.-\u2103"; // NOI18N
            } else {
                // Locale.US forces a dot as the decimal separator with one digit, for example 23.0
                // gives "23.0℃".
                return String.format(Locale.US, "%.1f\u2103", value); // NOI18N
            } 
        }
    }
}
