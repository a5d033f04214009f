/*
 * A do-nothing ISystemRefresher. Every refresh, event, lifecycle and thread-control call is
 * ignored, and the status queries report a stopped refresher: not alive, interrupted, TERMINATED,
 * and not a daemon. Its shared StateManager is set to NOT_CONNECTED. Identity queries such as
 * name, id, priority, group, stack trace, class loader and exception handler are answered from
 * whichever thread makes the call.
 */
package pl.bralelix.android.mobilekpd2;

import pl.bralelix.integra.refresher.ISystemRefresher;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.refresher.StateRefresher;

/**
 * Needed because the class overrides deprecated thread-style methods such as suspend, resume and
 * countStackFrames.
 */
@SuppressWarnings("deprecation")
class NullSystemRefresher implements ISystemRefresher {
    /**
     * One StateManager is shared by all instances; nothing in this class changes it after the
     * static block, so callers see NOT_CONNECTED unless they change it themselves.
     */
    private static final StateManager STATE_MANAGER = new StateManager();

    static {
        STATE_MANAGER.setState(StateRefresher.NOT_CONNECTED, "", 0);
    }

    @Override
    public void needRefreshOutputsGroups() {
        // do nothing
    }

    public void giveMeNewestEvents() {
        // do nothing
    }

    public void giveMeMoreEvents(final int numberOfEvents) {
        // do nothing
    }

    public void reloadAllEvents() {
        // do nothing
    }

    @Override
    public void setNeedRefreshNames() {
        // do nothing
    }

    @Override
    public void setNeedRefreshTroubles() {
        // do nothing
    }

    @Override
    public StateManager getStateManager() {
        return STATE_MANAGER;
    }

    public long isNewEventsInterval() {
        // Fixed at the largest long value; setNewEventsInterval does not change it.
        return Long.MAX_VALUE;
    }

    public void setNewEventsInterval(long newEventsInterval) {
        // do nothing
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        // do nothing
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        // do nothing
    }

    @Override
    public void syncDateTime() {
        // do nothing
    }

    @Override
    public void interrupt() {
        // do nothing
    }

    @Override
    public void run() {
        // do nothing
    }

    @Override
    public void start() {
        // do nothing
    }

    @Override
    public void stop() {
        // do nothing
    }

    public void stop(final Throwable throwable) {
        // do nothing
    }

    @Override
    public boolean isInterrupted() {
        // Together with isAlive returning false and getState returning TERMINATED, this makes the
        // refresher always look stopped, even right after start.
        return true;
    }

    public void destroy() {
        // do nothing
    }

    @Override
    public boolean isAlive() {
        return false;
    }

    @Override
    public void suspend() {
        // do nothing
    }

    @Override
    public void resume() {
        // do nothing
    }

    @Override
    public int getPriority() {
        // Taken from the calling thread, because this object has no thread of its own.
        return Thread.currentThread().getPriority();
    }

    @Override
    public void setPriority(int newPriority) {
        // do nothing
    }

    @Override
    public String getName() {
        // Also taken from the caller, so different threads get different names from the same
        // object.
        return Thread.currentThread().getName();
    }

    @Override
    public void setName(String name) {
        // do nothing
    }

    @Override
    public ThreadGroup getThreadGroup() {
        return Thread.currentThread().getThreadGroup();
    }

    @Override
    public int countStackFrames() {
        return Thread.currentThread().countStackFrames();
    }

    @Override
    public void join(long millis) {
        // do nothing
    }

    @Override
    public void join(long millis, int nanos) {
        // do nothing
    }

    @Override
    public void join() {
        // do nothing
    }

    @Override
    public boolean isDaemon() {
        // Fixed at false; setDaemon has no effect.
        return false;
    }

    @Override
    public void setDaemon(boolean on) {
        // do nothing
    }

    @Override
    public void checkAccess() {
        // do nothing
    }

    @Override
    public ClassLoader getContextClassLoader() {
        return Thread.currentThread().getContextClassLoader();
    }

    @Override
    public void setContextClassLoader(ClassLoader cl) {
        // do nothing
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        return Thread.currentThread().getStackTrace();
    }

    @Override
    public long getId() {
        return Thread.currentThread().getId();
    }

    @Override
    public Thread.State getState() {
        return Thread.State.TERMINATED;
    }

    @Override
    public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return Thread.currentThread().getUncaughtExceptionHandler();
    }

    @Override
    public void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler eh) {
        // do nothing
    }
}
