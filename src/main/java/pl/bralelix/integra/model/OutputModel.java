/*
 * Holds one output's configuration and live state for listeners and UI. The on flag lives in a
 * transient Binary that setOn changes in place without notifying anyone. fireStateChanged then
 * compares that Binary with the snapshot from the last event, so callers set flags first and fire
 * once afterwards. A separate BinaryEdited keeps a pending user edit, which is reported through
 * the edited property and dropped whenever isEdited returns false. Thermostat settings, the power
 * reading and the nested Group are plain holders, and instances sort by number.
 */
package pl.bralelix.integra.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.text.Collator;
import java.util.Locale;
import java.util.TreeSet;

import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.BinaryEdited;
import java.util.Objects;

public class OutputModel extends ControlPanelElement
		implements
            Comparable<OutputModel>, Serializable {
    
    /**
     * Type codes stored in type and checked by isControllable, which accepts only the monostable,
     * bistable, blind and telephone codes.
     */
    public static final int TypeUnused = 0; // nieużywane
    public static final int TypeMono = 24; // Monostabilne
    public static final int TypeBi = 25; // Bistabilne
    public static final int TypeTel1 = 64; // Tel. 1
    public static final int TypeTel2 = 65; // Tel. 2
    public static final int TypeTel3 = 66; // Tel. 3
    public static final int TypeTel4 = 67; // Tel. 4
    public static final int TypeTel5 = 68; // Tel. 5
    public static final int TypeTel6 = 69; // Tel. 6
    public static final int TypeTel7 = 70; // Tel. 7
    public static final int TypeTel8 = 71; // Tel. 8
    public static final int TypeTel9 = 72; // Tel. 9
    public static final int TypeTel10 = 73; // Tel. 10
    public static final int TypeTel11 = 74; // Tel. 11
    public static final int TypeTel12 = 75; // Tel. 12
    public static final int TypeTel13 = 76; // Tel. 13
    public static final int TypeTel14 = 77; // Tel. 14
    public static final int TypeTel15 = 78; // Tel. 15
    public static final int TypeTel16 = 79; // Tel. 16
    public static final int TypeTel = 98; // Telrolety
    public static final int TypeBlindUp = 105; // Sterowanie żaluzjami w góre
    public static final int TypeBlindDown = 106; // Sterowanie żaluzjami w dół
    public static final int TypeThermostat = 120; // Termostat

    /**
     * Used for thermostatT2, which starts as Unknown until a value is set.
     */
    public static enum OutputState {
        Unknown, Off, On
    };
    public static final int OK = 0;
    /**
     * ON is the key handed to Binary.is, set and unset for the on flag, through both isOn and
     * setOn.
     */
    public static final int ON = 1;
    public static final String PROP_STATE = "state";//NOI18N
    public static final String PROP_EDITED = "edited";//NOI18N
    private static final long serialVersionUID = 1L;
    /**
     * Holds one of the Type codes; any value not listed in isControllable makes the output
     * non-controllable.
     */
    private int type;
    private int workingTimeMs;
    /** Bits array describing state of the termostat zones */
    private byte[] thermostatZones = new byte[32];
    private int thermostatForcingOutput;
    /**
     * The thermostat array setters store the caller's array and the getters hand back the same
     * array, so writes through either reference change this model.
     */
    private byte[] thermostatTimers = new byte[8];
    private OutputState thermostatT2 = OutputState.Unknown;
    private boolean thermostatCooling;
    /**
     * Created once and updated through setValue, so a reference taken by a caller stays current
     * across updates.
     */
    private final OutputPowerValue powerValue = new OutputPowerValue();
    /**
     * The four transient fields are not written on serialization, so a deserialized model has no
     * state and isOn throws NoDataException until new data is set.
     */
    private transient Binary state;
    /**
     * Snapshot of state at the last PROP_STATE event; it is null before the first event.
     */
    private transient Binary oldState;
    private transient PropertyChangeSupport support;
    private transient BinaryEdited edited;

    /**
     * Detaches from the local support when it exists and always also from the inherited listeners,
     * so a listener registered either way is removed.
     */
    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        if (support != null) {
            support.removePropertyChangeListener(listener);
        }
        super.removePropertyChangeListener(listener);
    }

    /**
     * Edited-flag events go through this local support when it exists, otherwise through the
     * inherited fire, like state events.
     */
    private void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (support != null) {
            support.firePropertyChange(propertyName, oldValue, newValue);
        } else {
            fire(propertyName, oldValue, newValue);
        }
    }

    /**
     * Named group identified by a number, holding output numbers and controllable numbers in
     * sorted sets; the getters return the live sets, so callers fill them directly.
     */
    public static class Group {

        private final int number;
        private final String name;
        private final TreeSet<Integer> outputs = new TreeSet<>();
        private final TreeSet<Integer> controlables = new TreeSet<>();

        public Group(int number, String name) {
            this.number = number;
            this.name = name;
        }

        public int getNumber() {
            return number;
        }

        public String getName() {
            return name;
        }

        public TreeSet<Integer> getOutputs() {
            return outputs;
        }

        public TreeSet<Integer> getControlables() {
            return controlables;
        }

        /**
         * Hash and equality cover all four fields, including the mutable sets, so adding to a set
         * changes the hash of a group already stored as a key in a hash-based collection.
         */
        @Override
        public int hashCode() {
            int hash = 5;
            hash = 67 * hash + this.number;
            hash = 67 * hash + Objects.hashCode(this.name);
            hash = 67 * hash + Objects.hashCode(this.outputs);
            hash = 67 * hash + Objects.hashCode(this.controlables);
            return hash;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final Group other = (Group) obj;
            if (this.number != other.number) {
                return false;
            }
            if (!Objects.equals(this.name, other.name)) {
                return false;
            }
            if (!Objects.equals(this.outputs, other.outputs)) {
                return false;
            }
            if (!Objects.equals(this.controlables, other.controlables)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Holds the last power reading, NaN until one is set.
     */
    public static class OutputPowerValue {

        private float value = Float.NaN;

        /**
         * Return value or NaN
         * @return value
         */
        public float getValue() {
            return value;
        }

        /**
         * True if value was changed
         * @param value
         * @return  boolean
         */
        public boolean setValue(float value) {
            // A float != comparison is used, so storing NaN when the value is already NaN still
            // reports a change because NaN never equals itself; two calls of setValue(Float.NaN)
            // both return true.
            if (this.value != value) {
                this.value = value;
                return true;
            }
            return false;
        }

        public boolean isAvailable() {
            // A stored -1 also counts as no reading, so setValue(-1f) can return true while
            // isAvailable stays false.
            return !Float.isNaN(value) && value != -1;
        }
    }

    public OutputModel(int index) {
        // Passes the number and the bundle key of the numbered label to ControlPanelElement.
        super(index, "LBL_Wyjscie_numer");
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWorkingTimeMs() {
        return workingTimeMs;
    }

    public void setWorkingTimeMs(int workingTimeMs) {
        this.workingTimeMs = workingTimeMs;
    }

    public byte[] getThermostatZones() {
        return thermostatZones;
    }

    public void setThermostatZones(byte[] thermostatZones) {
        this.thermostatZones = thermostatZones;
    }

    public int getThermostatForcingOutput() {
        return thermostatForcingOutput;
    }

    public void setThermostatForcingOutput(int thermostatForcingOutput) {
        this.thermostatForcingOutput = thermostatForcingOutput;
    }

    public byte[] getThermostatTimers() {
        return thermostatTimers;
    }

    public void setThermostatTimers(byte[] thermostatTimers) {
        this.thermostatTimers = thermostatTimers;
    }

    public OutputState getThermostatT2() {
        return thermostatT2;
    }

    public boolean setThermostatT2(OutputState thermostatT2) {
        // Reports whether the value differed but assigns either way; enum constants compare by
        // identity.
        boolean rv = (this.thermostatT2 != thermostatT2);
        this.thermostatT2 = thermostatT2;
        return rv;
    }

    public boolean isThermostatCooling() {
        return thermostatCooling;
    }

    public boolean setThermostatCooling(boolean thermostatCooling) {
        boolean rv = (this.thermostatCooling != thermostatCooling);
        this.thermostatCooling = thermostatCooling;
        return rv;
    }

    public OutputPowerValue getPowerValue() {
        return powerValue;
    }

    /**
     * Creates an all-zero Binary on first use so a flag can be set before any full state arrived.
     * Returns true only when the flag actually flipped, e.g. setOn(true) twice returns true and
     * then false. It fires nothing; fireStateChanged must follow.
     */
    private boolean setState(int what, boolean val) {
        boolean rv = false;
        if (state == null) {
            state = new Binary(0);
        }
        if (state.is(what) != val) {
            rv = true;
            if (val) {
                state.set(what);
            } else {
                state.unset(what);
            }
        }
        return rv;
    }

    public void fireStateChanged() {
        // Fires only when state exists and differs from the snapshot, and the first event carries
        // null as its old value. The snapshot is a new Binary built from getInt because setState
        // changes state in place; keeping the same object would make every later comparison equal
        // and suppress events.
        if (state != null && !state.equals(oldState)) {
            fire(PROP_STATE, oldState, state);
            oldState = new Binary(state.getInt());
        }
    }

    public void clearEdited() {
        edited = null;
        // Fires true to false even when no edit was pending.
        firePropertyChange(PROP_EDITED, Boolean.TRUE, Boolean.FALSE);
    }

    public void setEditedState(Integer state, Boolean edited) {
        // The edit tracker is created lazily, and an event with old value !edited is fired only
        // when BinaryEdited.set reports a change; a null edited argument fails when unboxed for
        // the negation.
        if (this.edited == null) {
            this.edited = new BinaryEdited();
        }
        boolean changed = this.edited.set(state, edited);
        if (changed) {
            firePropertyChange(PROP_EDITED, !edited, edited);
        }
    }

    public Integer getEditedState() {
        return edited == null ? null : edited.getValue();
    }

    public boolean isEdited() {
        // An edit pending before any state arrived counts as edited. A false result also discards
        // the pending edit.
        boolean res = edited == null ? false : state == null || edited.isEdited(state.getInt());
        if (!res) {
            edited = null;
        }
        return res;
    }

    public boolean isOn()
            throws ControlPanel.NoDataException {
        // State stays null until the first setOn, so no answer can be given before data arrives.
        if (null == state) {
            throw new ControlPanel.NoDataException();
        }
        return state.is(ON);
    }

    /**
     * A null val fails when unboxed into setState's boolean parameter.
     */
    public boolean setOn(Boolean val) {
        return setState(ON, val);
    }

    /**
     * Check if this entity can be controlled by UI, i.e. 'on'|'off' commands
     * have sense
     * @return true if so
     */
    public boolean isControllable() {
        // A disabled element is never controllable, whatever its type.
        if (!enabled) {
            return false;
        }
        switch (type) {
        case TypeMono:
        case TypeBi:
        case TypeBlindDown:
        case TypeBlindUp:
        case TypeTel:
        case TypeTel1:
        case TypeTel2:
        case TypeTel3:
        case TypeTel4:
        case TypeTel5:
        case TypeTel6:
        case TypeTel7:
        case TypeTel8:
        case TypeTel9:
        case TypeTel10:
        case TypeTel11:
        case TypeTel12:
        case TypeTel13:
        case TypeTel14:
        case TypeTel15:
        case TypeTel16:
            return true;
        }
        // TypeUnused, TypeThermostat and any unlisted code end up here.
        return false;
    }

    @Override
    public int compareTo(OutputModel o) {
        // The natural order is by number only, so a TreeSet holds at most one output per number.
        return compareToByNumber(o);
    }

    public int compareToByName(OutputModel o) {
        // Names are compared with the default locale's collator and ties are broken by number,
        // which gives outputs with equal names a stable order.
        int res = Collator.getInstance(Locale.getDefault()).compare(name, o.name);
        return res != 0 ? res : (new Integer(number)).compareTo(new Integer(o.number));
    }

    public int compareToByNumber(OutputModel o) {
        return (new Integer(number)).compareTo(new Integer(o.number));
    }

    @Override
    public String toString() {
        return "Output: " + name + " State: " + state;
    }

    @Override
    public String getTypeAsString() {
        return NbBundle.getMessage(OutputModel.class, "LBL_Wyjscie");
    }
}
