package pl.bralelix.integra.refresher;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;
import pl.bralelix.integra.util.TaskUtils;

import java.util.function.Supplier;

/**
 * Base of the refreshers run by SystemRefresher: the shared services, an on/off switch (off until
 * set) and a name used in thread names.
 */
abstract class Refresher {

    protected final CacheManager cacheManager;
    protected final ToDoTasks<AbstractTask> tasks;
    protected final ControlPanel controlPanel;
    protected final StateManager stateManager;
    protected boolean enabled;
    private String name = getClass().getSimpleName();

    public Refresher(CacheManager cacheManager, ToDoTasks<AbstractTask> tasks, ControlPanel controlPanel, StateManager stateManager) {
        this.cacheManager = cacheManager;
        this.tasks = tasks;
        this.controlPanel = controlPanel;
        this.stateManager = stateManager;
    }

    public abstract void refresh() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Queues the task unless the display is in terminal mode or a queued task enters it. A task
     * that is not queued is marked undone, so its waitForDone throws UndoneException.
     */
    protected void addTaskWhenNotInTerminalMode(AbstractTask task) throws IllegalAccessException {
        if (!tasks.addConditionally(task, () -> controlPanel.getDisplay().isTerminalMode(),
                TaskUtils.isEnteringTerminalMode())) {
            task.undone();
        }
    }

    /**
     * Queues a new task like addTaskWhenNotInTerminalMode, but one refused while an arm or a keypad
     * code is queued (either may open the keypad's menu) or the menu is open waits for it to end and
     * is queued anew, instead of ending the refresher's run (whose restart's forced cyclic read
     * would overwrite newer pushes).
     */
    protected AbstractTask addTaskWaitingForTerminalMode(Supplier<AbstractTask> newTask)
            throws IllegalAccessException, InterruptedException {
        AbstractTask task = newTask.get();
        addTaskWhenNotInTerminalMode(task);
        while (task.isUndone()) {
            Thread.sleep(200);
            task = newTask.get();
            addTaskWhenNotInTerminalMode(task);
        }
        return task;
    }
}
