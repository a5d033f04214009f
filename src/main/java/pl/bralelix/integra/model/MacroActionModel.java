/*
 * Tracks one run of a named list of macros plus a FIFO of incoming objects that callers feed and
 * output drains. inputIfDesired queues only objects whose class is assignable to a desired class.
 * For MNKey objects, the key must also be in the consume or observe set, and the setters replace
 * those filters wholesale. Queuing an MNPass.MNPassS also sets the interrupted flag. The queue and
 * the flag are guarded by this object and each filter set by its own lock, and the listener is
 * never null because a no-op default stands in for null.
 */
package pl.bralelix.integra.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import pl.bralelix.integra.command.MNKey;
import pl.bralelix.integra.command.MNPass;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.tasks.MacroInterruptedReason;

public class MacroActionModel {

    /**
     * While this set is empty, inputIfDesired rejects everything, so setDesiredClasses must be
     * called before any input is accepted.
     */
    private final HashSet<Class<?>> desiredClasses = new HashSet<Class<?>>();
    private final HashSet<Byte> desiredKeysToConsume = new HashSet<Byte>();
    private final HashSet<Byte> desiredKeysToObserve = new HashSet<Byte>();
    private final String name;
    private final List<MacroModel<? extends CommandModel>> macroList;
    /**
     * Created lazily on the first accepted input; output treats null and empty the same way.
     */
    private ArrayList<Object> pipe;
    private boolean interrupted;
    private MacroActionListener listener;
    /**
     * Read and written without synchronization, unlike interrupted.
     */
    private boolean finished = false;

    public MacroActionModel(String name, List<MacroModel<? extends CommandModel>> models, MacroActionListener l) {
        this.name = name;
        // Stores the caller's list reference, so later changes made by the caller show through
        // getMacroList and getSize.
        this.macroList = models;
        setListener(l);
    }

    public MacroActionModel(String name, MacroModel<? extends CommandModel> models, MacroActionListener l) {
        // Wraps the single model in a new ArrayList, so the stored list is resizable, unlike the
        // fixed-size Arrays.asList view.
        this(name, new ArrayList<MacroModel<? extends CommandModel>>(Arrays.asList(models)), l);
    }

    public MacroActionModel(String name, List<MacroModel<? extends CommandModel>> models) {
        this(name, models, null);
    }

    /**
     * Declared final because the constructor calls it. A null listener becomes
     * DefaultMacroListener, so callers can use the listener without null checks.
     */
    public final void setListener(MacroActionListener l) {
        this.listener = l != null ? l : new DefaultMacroListener();
    }

    public MacroActionListener getListener() {
        return listener;
    }

    public List<MacroModel<? extends CommandModel>> getMacroList() {
        return macroList;
    }

    public String getName() {
        return name;
    }

    public synchronized void interrupt() {
        interrupted = true;
    }

    public synchronized boolean isInterrupted() {
        return interrupted;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Deprecated
    public synchronized void input(Object object) {
        if (object == null) {
            return;
        }
        if (pipe == null) {
            pipe = new ArrayList<Object>();
        }
        if (object instanceof MNPass.MNPassS) {
            interrupted = true;
        }
        pipe.add(object);
    }

    /**
     * Returns true only when the object was queued as consumed. A desired non-key object, or an
     * MNKey whose key is in the consume set, is queued and returns true. An MNKey whose key is
     * only in the observe set is queued but returns false, and any other key, an undesired class
     * or null is dropped with false. The lock on this is taken first, with the filter locks nested
     * inside it.
     */
    public boolean inputIfDesired(Object object) {
        synchronized (this) {
            if (object != null && isDesiredClass(object.getClass())) {
                boolean switchedTo;
                if (object instanceof MNKey) {
                    byte value = ((MNKey) object).getKey();
                    synchronized (desiredKeysToConsume) {
                        switchedTo = desiredKeysToConsume.contains(value);
                    }
                    // observed keys are queued but not reported as consumed
                    if (!switchedTo) {
                        synchronized (desiredKeysToObserve) {
                            if (!desiredKeysToObserve.contains(value)) {
                                return false;
                            }
                        }
                    }
                } else {
                    switchedTo = true;
                }
                if (pipe == null) {
                    pipe = new ArrayList<Object>();
                }
                // The flag is raised in the same locked step as queuing, so a thread that finds
                // the MNPassS in the queue also sees interrupted set.
                if (object instanceof MNPass.MNPassS) {
                    interrupted = true;
                }
                pipe.add(object);
                return switchedTo;
            }
            return false;
        }
    }

    /**
     * Removes and returns the oldest queued object, or null when none is queued. Null is never
     * queued, so a null result always means an empty queue.
     */
    public Object output() {
        synchronized (this) {
            if (pipe == null) {
                return null;
            }
            if (pipe.isEmpty()) {
                return null;
            }
            Object object = pipe.get(0);
            pipe.remove(0);
            return object;
        }
    }

    public int getSize() {
        int size = 0;
        // Counts commands across all macros; an empty list gives 0.
        for (MacroModel<? extends CommandModel> macro : macroList) {
            size += macro.getCommands().size();
        }
        return size;
    }

    /**
     * Also matches subclasses and implementations, since isAssignableFrom is true when test is c
     * or extends or implements it.
     */
    private boolean isDesiredClass(Class<?> test) {
        synchronized (desiredClasses) {
            for (Class<?> c : desiredClasses) {
                if (c.isAssignableFrom(test)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Replaces the previous set rather than adding to it, and duplicate entries collapse into one.
     */
    public void setDesiredClasses(Class<?>[] desiredClasses) {
        synchronized (this.desiredClasses) {
            this.desiredClasses.clear();
            this.desiredClasses.addAll(Arrays.asList(desiredClasses));
        }
    }

    public void setDesiredKeysToConsume(Byte[] keys) {
        synchronized (desiredKeysToConsume) {
            desiredKeysToConsume.clear();
            desiredKeysToConsume.addAll(Arrays.asList(keys));
        }
    }

    public void setDesiredKeysToObserve(Byte[] keys) {
        synchronized (desiredKeysToObserve) {
            desiredKeysToObserve.clear();
            desiredKeysToObserve.addAll(Arrays.asList(keys));
        }
    }

    /**
     * Clears each set under its own lock in turn, so a concurrent inputIfDesired can see some
     * filters cleared and others not yet.
     */
    public void clearDesiredClassesAndKeys() {
        synchronized (desiredClasses) {
            desiredClasses.clear();
        }
        synchronized (desiredKeysToConsume) {
            desiredKeysToConsume.clear();
        }
        synchronized (desiredKeysToObserve) {
            desiredKeysToObserve.clear();
        }
    }

    /**
     * Listener that ignores every callback, used when no listener is supplied.
     */
    public static class DefaultMacroListener implements MacroActionListener {

        @Override
        public void progress(MacroModel<?> model, CommandModel cmd, int index) {
        }

        @Override
        public void created() {
        }

        @Override
        public void succeed() {
        }

        @Override
        public void failed(String reason) {
        }

        @Override
        public void interrupted(MacroInterruptedReason reason) {
        }

        @Override
        public void message(String text) {
        }

        @Override
        public void confirm(CommandModel model, boolean inputRequired) {
        }

        @Override
        public void terminalMode(boolean start) {
        }

        @Override
        public void terminalModeIsActive() {
        }

        /**
         * Returns false, so the default listener supplies no password.
         */
        @Override
        public boolean enterPassword(MacroActionModel macro) throws InterruptedException {
            return false;
        }
    }
}
