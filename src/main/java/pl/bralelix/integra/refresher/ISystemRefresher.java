/*
 * Contract for the background refresher that keeps tool data in step with the system. Besides
 * Runnable and TaskSource it repeats the public instance methods of java.lang.Thread, so a Thread
 * subclass can implement it and callers can start, interrupt and join it through this type. The
 * refresh requests and the date-time sync are added on top of those methods. LifecycleListener
 * reports an exception or the finish, each with an int code.
 */
package pl.bralelix.integra.refresher;

import pl.bralelix.integra.tasks.TaskSource;

/**
 * Represents the Refresher thread which synchronizes data between system and
 * software in tool.
 */
public interface ISystemRefresher extends Runnable, TaskSource {

    void addLifecycleListener(LifecycleListener listener);

    void checkAccess();

    int countStackFrames();

    ClassLoader getContextClassLoader();

    long getId();

    String getName();

    int getPriority();

    StackTraceElement[] getStackTrace();

    Thread.State getState();

    StateManager getStateManager();

    ThreadGroup getThreadGroup();

    Thread.UncaughtExceptionHandler getUncaughtExceptionHandler();

    void interrupt();

    boolean isAlive();

    boolean isDaemon();

    boolean isInterrupted();

    void join() throws InterruptedException;

    void join(long millis) throws InterruptedException;

    void join(long millis, int nanos) throws InterruptedException;

    void needRefreshOutputsGroups();

    void removeLifecycleListener(LifecycleListener listener);

    void resume();

    void setContextClassLoader(ClassLoader cl);

    void setDaemon(boolean on);

    void setName(String name);

    void setNeedRefreshNames();

    void setNeedRefreshTroubles();

    void setPriority(int newPriority);

    void setUncaughtExceptionHandler(Thread.UncaughtExceptionHandler eh);

    void start();

    void stop();

    void suspend();

    void syncDateTime();

    /**
     * Registered and removed through addLifecycleListener and removeLifecycleListener; onException
     * also receives the Throwable along with the code.
     */
    interface LifecycleListener {

        void onException(Throwable thrwbl, int code);

        void onFinished(int code);
    }

}
