/*
 * Queues one task on the controller and blocks the calling thread until it ends, then reports the
 * outcome through overridable hooks.
 */
package pl.bralelix.integra.tasks;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.AbstractCommand;

abstract public class FutureAction extends Action implements TaskSource {

    public FutureAction(IController controller) {
        super(controller, "");
    }

    /**
     * get() waits with no time limit; a done task calls onDone with its reply, an undone one calls
     * onUndone, and any exception, including one from onDone, goes to onException.
     */
    protected void run(final AbstractTask task) {
        onStart();
        try {
            controller.getTasks().add(task);
            AbstractCommand reply = task.get();
            if (task.isDone()) {
                onDone(reply);
            } else if (task.isUndone()) {
                onUndone(task);
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    protected void onUndone(AbstractTask task) {
    }

    abstract protected void onDone(AbstractCommand reply) throws Exception;
}
