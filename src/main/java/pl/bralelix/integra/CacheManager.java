/*
 * Defines a storage contract for the panel model, and the logic that moves whole model sections
 * between a backing store and a shared ControlPanel. Subclasses supply the per-section read and
 * write primitives, and writeAll and the loadCached methods drive them. Each load reads one
 * section. If the stored checksum is non-zero, it replaces the panel's section with the stored
 * values, copies the checksum and fires a model change. On a zero checksum or an IOException it
 * instead writes the panel's current section back and returns false. readAll runs the loads in a
 * fixed order and reports each outcome to a StateManager. Dummy is a store that keeps nothing.
 */
package pl.bralelix.integra;

import java.io.IOException;
import java.util.HashMap;

import pl.bralelix.integra.command.CAEventText;
import pl.bralelix.integra.model.CAEvent;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanel.Expanders;
import pl.bralelix.integra.model.ControlPanel.NamesList;
import pl.bralelix.integra.model.ControlPanel.Objects;
import pl.bralelix.integra.model.ControlPanel.OutputGroups;
import pl.bralelix.integra.model.ControlPanel.Outputs;
import pl.bralelix.integra.model.ControlPanel.Partitions;
import pl.bralelix.integra.model.ControlPanel.Timers;
import pl.bralelix.integra.model.ControlPanel.Troubles;
import pl.bralelix.integra.model.ControlPanel.Users;
import pl.bralelix.integra.model.ControlPanel.Zones;
import pl.bralelix.integra.model.CrcField;
import pl.bralelix.integra.model.MacrosData;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.UserModel.LoggedUser;
import pl.bralelix.integra.refresher.StateManager;

/**
 * Cache manager
 * <p>
 * Save and read model elements
 */
public abstract class CacheManager {

    /**
     * Shared model that every load fills and that writeAll and the fallback writes read from;
     * subclasses use it too, as Dummy does to get the panel type.
     */
    protected ControlPanel controlPanel;

    public CacheManager(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    public abstract String getName();

    public abstract UserModel.LoggedUser readLoggedUser();

    public abstract void writeLoggedUser(UserModel.LoggedUser user);

    public abstract void clearLoggedUser();

    /**
     * The section reads may throw IOException; the loadCached methods treat that the same as a
     * zero checksum and rewrite the section from the panel.
     */
    public abstract ControlPanel.Users readUsers() throws IOException;

    public abstract ControlPanel.Partitions readPartitions() throws IOException;

    public abstract ControlPanel.Objects readObjects() throws IOException;

    public abstract ControlPanel.Zones readZones() throws IOException;

    public abstract ControlPanel.Outputs readOutputs() throws IOException;

    public abstract ControlPanel.Expanders readExpanders() throws IOException;

    public abstract ControlPanel.Timers readTimers() throws IOException;

    public abstract MacrosData readMacros() throws IOException;

    public abstract ControlPanel.Troubles readTroubles() throws IOException;

    public abstract ControlPanel.OutputGroups readUserOutputsGroups();

    /**
     * Variant taking a string; loadCachedOutputsToControlPanel passes the logged user's password
     * here.
     */
    public abstract ControlPanel.OutputGroups readUserOutputsGroups(String s);

    public abstract CAEventText getEventText(int s1, boolean charset);

    public abstract void setEventText(CAEvent e, CAEventText text);

    public abstract void writeUsers(ControlPanel.Users users) throws IOException;

    /**
     * Partitions and objects are written together, matching the load, which reads objects only
     * after the partitions checksum is non-zero.
     */
    public abstract void writePartitions(ControlPanel.Partitions partitions, ControlPanel.Objects objects) throws IOException;

    public abstract void writeZones(ControlPanel.Zones zones) throws IOException;

    public abstract void writeOutputs(ControlPanel.Outputs list) throws IOException;

    public abstract void writeExpanders(ControlPanel.Expanders newer) throws IOException;

    public abstract void writeTimers(ControlPanel.Timers timers) throws IOException;

    public abstract void writeMacros(MacrosData data) throws IOException;

    public abstract void writeEvent(CAEvent e);

    public abstract void writeEventAssociated(CAEvent e);

    public abstract void writeUserOutputsGroups(ControlPanel.OutputGroups newer) throws IOException;

    public abstract void writeTroubles(ControlPanel.Troubles newer) throws IOException;

    public abstract byte[] readVersion();

    public abstract void writeVersion(byte[] bytes);

    /**
     * Write all elements in cache.
     *
     * @throws IOException if an error occurs
     */
    public void writeAll() throws IOException {
        // Writes six sections from the panel; macros, troubles and output groups are not part of
        // this pass and need their own write calls.
        writeUsers(controlPanel.getUsers());
        writePartitions(controlPanel.getPartitions(), controlPanel.getObjects());
        writeZones(controlPanel.getZones());
        writeOutputs(controlPanel.getOutputs());
        writeExpanders(controlPanel.getExpanders());
        writeTimers(controlPanel.getTimers());
    }

    /**
     * Read all database elements.
     *
     * @throws IOException if read operation fails
     */
    public void readAll(StateManager stateManager) throws IOException {
        // A null manager is replaced by StateManager.getDummy(), so the setDone calls below need
        // no null checks.
        if (stateManager == null) {
            stateManager = StateManager.getDummy();
        }
        // The logged user must be set first, because loadCachedOutputsToControlPanel reads its
        // password to fetch output groups.
        controlPanel.setUser(readLoggedUser());
        // Each load returns true only when cached data replaced the panel section, and that flag
        // goes to the matching setDone call; an IOException thrown by a fallback write stops the
        // remaining loads and leaves readAll.
        stateManager.setDoneUsers(loadCachedUsersToControlPanel());
        stateManager.setDonePartitions(loadCachedObjectsAndPartitionsToControlPanel());
        stateManager.setDoneZones(loadCachedZonesToControlPanel());
        stateManager.setDoneOutputs(loadCachedOutputsToControlPanel());
        stateManager.setDoneTroubles(loadCachedTroublesToControlPanel());
        stateManager.setDoneExpanders(loadCachedExpandersToControlPanel());
        stateManager.setDoneTimers(loadCachedTimersToControlPanel());
        stateManager.setDoneMacros(loadCachedMacrosToControlPanel());
    }

    /**
     * Read all database elements.
     *
     * @throws IOException if read operation fails
     */
    public void readAll() throws IOException {
        readAll(null);
    }

    /**
     * Load timers from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedTimersToControlPanel() throws IOException {
        try {
            Timers fromCache = readTimers();
            // A zero checksum counts as nothing cached. Example: a stored CRC of 0 leads to
            // writeTimers with the panel's current timers and a false result, while any other
            // value replaces the panel's timers and returns true.
            if (fromCache.getCRC() != 0) {
                Timers toPanel = controlPanel.getTimers();
                // Clearing before setAll means panel entries absent from the cache do not survive;
                // the CRC is copied after the values, and the change event fires last so listeners
                // see the finished state.
                toPanel.clear();
                toPanel.setAll(fromCache.values());
                toPanel.setCRC(fromCache.getCRC());
                toPanel.fireModelChange();
                return true;
            } else {
                writeTimers(controlPanel.getTimers());
                return false;
            }
        } catch (IOException ex) {
            // A failing read falls back to writing the panel's timers; if that write also throws,
            // the IOException propagates to the caller.
            writeTimers(controlPanel.getTimers());
            return false;
        }
    }

    /**
     * Load all expanders from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedExpandersToControlPanel() throws IOException {
        try {
            Expanders fromCache = readExpanders();
            // Same pattern as timers: a non-zero checksum replaces the panel's expanders,
            // otherwise they are written back to the store.
            if (fromCache.getCRC() != 0) {
                Expanders toPanel = controlPanel.getExpanders();
                toPanel.clear();
                toPanel.setAll(fromCache.values());
                toPanel.setCRC(fromCache.getCRC());
                toPanel.fireModelChange();
                return true;
            } else {
                writeExpanders(controlPanel.getExpanders());
                return false;
            }
        } catch (IOException ex) {
            writeExpanders(controlPanel.getExpanders());
            return false;
        }
    }

    /**
     * Load all macros from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedMacrosToControlPanel() throws IOException {
        try {
            // Macros have no checksum check: any read that does not throw is merged with update
            // and returns true, whatever its content.
            controlPanel.getMacros().update(readMacros());
            return true;
        } catch (IOException ex) {
            writeMacros(controlPanel.getMacros());
            return false;
        }
    }

    /**
     * Load all outputs from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedOutputsToControlPanel() throws IOException {
        try {
            Outputs fromCache = readOutputs();
            if (fromCache.getCRC() != 0) {
                NamesList toPanel = controlPanel.getOutputs();
                toPanel.clear();
                toPanel.setAll(fromCache.values());

                // update group outputs
                String password = controlPanel.getUser().getPassword();
                OutputGroups groups = readUserOutputsGroups(password);
                // Only the groups list of the stored OutputGroups is merged into the panel's
                // existing groups object; the object itself is kept.
                controlPanel.getOutputGroups().updateOutputsGroups(groups.getGroups());

                // Same object as toPanel, fetched again; its CRC is set after both outputs and
                // groups are updated and before the change event.
                controlPanel.getOutputs().setCRC(fromCache.getCRC());
                toPanel.fireModelChange();
                return true;
            } else {
                writeOutputs(controlPanel.getOutputs());
                return false;
            }
        } catch (IOException ex) {
            writeOutputs(controlPanel.getOutputs());
            return false;
        }

    }

    /**
     * Load troubles from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedTroublesToControlPanel() throws IOException {
        try {
            Troubles newer = readTroubles();
            // Troubles are updated in place: the CRC is set first, then the trouble data, with no
            // clear and no fireModelChange, unlike the other sections.
            if (newer.getCRC() != 0) {
                controlPanel.getTroubles().setCRC(newer.getCRC());
                controlPanel.getTroubles().setTrouble(newer.getTroubles());
                return true;
            } else {
                writeTroubles(controlPanel.getTroubles());
                return false;
            }
        } catch (IOException e) {
            writeTroubles(controlPanel.getTroubles());
            return false;
        }
    }

    /**
     * Load zones from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedZonesToControlPanel() throws IOException {
        try {
            Zones fromCache = readZones();
            if (fromCache.getCRC() != 0) {
                Zones toPanel = controlPanel.getZones();
                toPanel.clear();
                toPanel.setAll(fromCache.values());
                toPanel.setCRC(fromCache.getCRC());
                toPanel.fireModelChange();
                return true;
            } else {
                writeZones(controlPanel.getZones());
                return false;
            }
        } catch (IOException ex) {
            writeZones(controlPanel.getZones());
            return false;
        }
    }

    /**
     * Load partitions from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedObjectsAndPartitionsToControlPanel() throws IOException {
        try {
            Partitions newerPartitions = readPartitions();
            // Only the partitions checksum decides. Objects are read only when it is non-zero, and
            // a failure reading them falls into the catch and rewrites both partitions and
            // objects.
            if (newerPartitions.getCRC() != 0) {
                Objects newerObjects = readObjects();
                // Filling Objects
                {
                    // Objects are filled and announced first, so by the time the partitions change
                    // event fires, the objects section already holds the cached values.
                    Objects fromCache = newerObjects;
                    Objects toPanel = controlPanel.getObjects();
                    toPanel.clear();
                    toPanel.setAll(fromCache.values());
                    toPanel.setCRC(fromCache.getCRC());
                    toPanel.fireModelChange();
                }
                // Filling Partitions
                {
                    Partitions fromCache = newerPartitions;
                    Partitions toPanel = controlPanel.getPartitions();
                    toPanel.clear();
                    toPanel.setAll(fromCache.values());
                    toPanel.setCRC(fromCache.getCRC());
                    toPanel.fireModelChange();
                }
                return true;
            } else {
                writePartitions(controlPanel.getPartitions(), controlPanel.getObjects());
                return false;
            }
        } catch (IOException ex) {
            writePartitions(controlPanel.getPartitions(), controlPanel.getObjects());
            return false;
        }
    }

    /**
     * Load users from cache to control panel.
     *
     * @return true if loading was done, false otherwise
     */
    public boolean loadCachedUsersToControlPanel() throws IOException {
        try {
            Users fromCache = readUsers();
            // Users carry a map of checksums keyed by CrcField; the cache counts as present when
            // any one of them is non-zero.
            if (isAnyNonZeroCrc(fromCache.getCRC())) {
                Users toPanel = controlPanel.getUsers();
                toPanel.clear();
                toPanel.setAll(fromCache.values());
                toPanel.setCRC(fromCache.getCRC());
                toPanel.fireModelChange();
                return true;
            } else {
                writeUsers(controlPanel.getUsers());
                return false;
            }
        } catch (IOException ex) {
            writeUsers(controlPanel.getUsers());
            return false;
        }
    }

    /**
     * Scans each field's checksum and returns at the first non-zero one. Example: two fields
     * holding 0 and 7 give true; two zeros give false, and so does an empty map, which makes the
     * users load rewrite the store. Values are unboxed, so each must be non-null.
     */
    private boolean isAnyNonZeroCrc(HashMap<CrcField, Integer> crc) {
        for (CrcField field : crc.keySet()) {
            if (crc.get(field) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Section reads return freshly constructed models, built for the panel type where the
     * constructor takes one. The logged user, event text and version reads return null, and every
     * write does nothing, so fallback writes during readAll have no effect.
     */
    public static class Dummy extends CacheManager {

        public Dummy(ControlPanel controlPanel) {
            super(controlPanel);
        }

        @Override
        public LoggedUser readLoggedUser() {
            return null;
        }

        @Override
        public void writeLoggedUser(LoggedUser user) {
        }

        @Override
        public void clearLoggedUser() {
        }

        @Override
        public Users readUsers() {
            return new Users(controlPanel.getType());
        }

        @Override
        public Partitions readPartitions() {
            return new Partitions(controlPanel.getType());
        }

        @Override
        public Zones readZones() {
            return new Zones(controlPanel.getType());
        }

        @Override
        public Outputs readOutputs() {
            return new Outputs(controlPanel.getType());
        }

        @Override
        public Expanders readExpanders() {
            return new Expanders(controlPanel.getType());
        }

        @Override
        public Timers readTimers() {
            return new Timers(controlPanel.getType());
        }

        @Override
        public OutputGroups readUserOutputsGroups() {
            return new OutputGroups();
        }

        @Override
        public OutputGroups readUserOutputsGroups(String s) {
            // Ignores the argument and delegates to the no-argument form.
            return readUserOutputsGroups();
        }

        @Override
        public CAEventText getEventText(int s1, boolean charset) {
            return null;
        }

        @Override
        public void setEventText(CAEvent e, CAEventText text) {
        }

        @Override
        public String getName() {
            return "DummyCM";
        }

        @Override
        public void writeUsers(Users users) {
        }

        @Override
        public void writePartitions(Partitions partitions, Objects objects) {
        }

        @Override
        public void writeZones(Zones zones) {
        }

        @Override
        public void writeOutputs(Outputs list) {
        }

        @Override
        public void writeExpanders(Expanders newer) {
        }

        @Override
        public void writeTimers(Timers timers) {
        }

        @Override
        public void writeMacros(MacrosData data) {
        }

        @Override
        public void writeEvent(CAEvent e) {
        }

        @Override
        public void writeEventAssociated(CAEvent e) {
        }

        @Override
        public void writeUserOutputsGroups(OutputGroups newer) {
        }

        @Override
        public void writeTroubles(Troubles newer) {
        }

        @Override
        public Objects readObjects() {
            return new Objects(controlPanel.getType());
        }

        @Override
        public Troubles readTroubles() {
            return new Troubles();
        }

        @Override
        public MacrosData readMacros() {
            // Because the macros load has no checksum check and this read never throws, readAll
            // with this store always reports macros as loaded.
            return MacrosData.emptyMacrosData();
        }

        @Override
        public byte[] readVersion() {
            return null;
        }

        @Override
        public void writeVersion(byte[] bytes) {
        }
    }
}
