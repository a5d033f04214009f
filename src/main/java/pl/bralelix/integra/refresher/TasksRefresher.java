/*
 * An abstract Refresher subclass that only passes the cache manager, task queue, control panel and
 * state manager on to the Refresher constructor.
 */
package pl.bralelix.integra.refresher;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ToDoTasks;

abstract class TasksRefresher extends Refresher {

    /** Class constructor */
    public TasksRefresher(CacheManager cacheManager, ToDoTasks<AbstractTask> tasks, ControlPanel controlPanel,
            StateManager stateManager) {
        super(cacheManager, tasks, controlPanel, stateManager);
    }
}
