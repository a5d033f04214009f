/*
 * Keeps the refresher's shared progress: one done flag per kind of downloaded data, plus the
 * current StateRefresher with an info text and a progress number. Every setter stores its value
 * and then notifies the registered ChangeListeners, but only when something actually changed.
 * Because the value is stored first, listeners can read the new values through the getters inside
 * stateChanged.
 */
package pl.bralelix.integra.refresher;

import java.util.concurrent.CopyOnWriteArraySet;

import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.events.ChangeListener;

public class StateManager {

    private int currentProgress;
    private boolean doneExpanders;
    private boolean doneMacros;
    private boolean doneOutputs;
    private boolean doneOutputsGroups;
    private boolean donePartitions;
    private boolean doneTimers;
    private boolean doneTroubles;
    private boolean doneUsers;
    private boolean doneZones;
    private String infoState;

    /**
     * A copy-on-write set ignores duplicate listeners and lets fireChange iterate over a snapshot,
     * so a listener may add or remove listeners while it is being notified.
     */
    private final CopyOnWriteArraySet<ChangeListener> changeInfoStateSupportSet = new CopyOnWriteArraySet<ChangeListener>();

    private StateRefresher currentState = StateRefresher.NOT_CONNECTED;

    /**
     * Returns a fresh, unattached instance: all flags false, state NOT_CONNECTED and no listeners.
     */
    public static StateManager getDummy() {
        return new StateManager();
    }

    /**
     * Package-private shorthand that clears the info text to null and sets progress to -1; that
     * alone counts as a change if either value differed.
     */
    void setState(StateRefresher state) {
        setState(state, null, -1);
    }

    @Deprecated
    public StateRefresher getCurentState() {
        return currentState;
    }

    public StateRefresher getCurrentState() {
        return currentState;
    }

    /**
     * True while any of the seven listed flags is false, which includes a new instance.
     * doneOutputsGroups and doneTroubles are not part of it.
     */
    public boolean isDownloading() {
        return !donePartitions || !doneZones || !doneOutputs || !doneExpanders || !doneTimers || !doneUsers || !doneMacros;
    }

    @Deprecated
    public int getCurentProgress() {
        return currentProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public String getInfoState() {
        return infoState;
    }

    public boolean isDonePartitions() {
        return donePartitions;
    }

    public void setDonePartitions(boolean donePartitions) {
        if(this.donePartitions != donePartitions) {
            this.donePartitions = donePartitions;
            fireChange();
        }
    }

    public boolean isDoneZones() {
        return doneZones;
    }

    public void setDoneZones(boolean doneZones) {
        if(this.doneZones != doneZones) {
            this.doneZones = doneZones;
            fireChange();
        }
    }

    public boolean isDoneOutputs() {
        return doneOutputs;
    }

    public void setDoneOutputs(boolean doneOutputs) {
        if(this.doneOutputs != doneOutputs) {
            this.doneOutputs = doneOutputs;
            fireChange();
        }
    }

    public boolean isDoneOutputsGroups() {
        return doneOutputsGroups;
    }

    /**
     * Package-private, so only code in this package, such as OutputGroupsRefresher, can set it.
     */
    void setDoneOutputsGroups(boolean doneOutputsGroups) {
        if(this.doneOutputsGroups != doneOutputsGroups) {
            this.doneOutputsGroups = doneOutputsGroups;
            fireChange();
        }
    }

    public boolean isDoneExpanders() {
        return doneExpanders;
    }

    public void setDoneExpanders(boolean doneExpanders) {
        if(this.doneExpanders != doneExpanders) {
            this.doneExpanders = doneExpanders;
            fireChange();
        }
    }

    public boolean isDoneTimers() {
        return doneTimers;
    }

    public void setDoneTimers(boolean doneTimers) {
        if(this.doneTimers != doneTimers) {
            this.doneTimers = doneTimers;
            fireChange();
        }
    }

    public boolean isDoneUsers() {
        return doneUsers;
    }

    public void setDoneUsers(boolean doneUsers) {
        if(this.doneUsers != doneUsers) {
            this.doneUsers = doneUsers;
            fireChange();
        }
    }

    public boolean isDoneMacros() {
        return doneMacros;
    }

    public void setDoneMacros(boolean doneMacros) {
        if(this.doneMacros != doneMacros) {
            this.doneMacros = doneMacros;
            fireChange();
        }
    }

    /**
     * Only the trouble flag's accessors are synchronized; the other flags are read and written
     * without a lock.
     */
    synchronized public boolean isDoneTroubles() {
        return doneTroubles;
    }

    synchronized public void setDoneTroubles(boolean doneTroubles) {
        if(this.doneTroubles != doneTroubles) {
            this.doneTroubles = doneTroubles;
            fireChange();
        }
    }

    /**
     * Listeners run on the caller's thread, each with its own ChangeEvent whose source is this
     * manager.
     */
    private void fireChange() {
        for(ChangeListener cl: changeInfoStateSupportSet) {
            if(cl != null) {
                cl.stateChanged(new ChangeEvent(this));
            }
        }
    }

    /**
     * All three values are stored before notifying. Example: with the same state and info,
     * progress going from 40 to 41 fires, and repeating the call with 41 does not. The info
     * comparison treats two nulls as equal.
     */
    public void setState(StateRefresher state, String info, int progress) {
        boolean infoChanged = (currentState != state)
                || !(infoState == null ? info == null : infoState.equals(info))
                || (currentProgress != progress);
        currentState = state;
        infoState = info;
        currentProgress = progress;
        if(infoChanged) {
            fireChange();
        }
    }

    public void addChangeListener(ChangeListener changeListener) {
        changeInfoStateSupportSet.add(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        changeInfoStateSupportSet.remove(changeListener);
    }

}
