/*
 * Runs macros one at a time on a single worker thread. The execute overloads append a
 * MacroActionModel to a shared queue and notify the worker. run waits on that queue, executes the
 * head as a MyMacroAction while leaving it in the queue, and removes it only afterward. start must
 * be called before anything runs, and stop interrupts the worker and drops pending work. The queue
 * is guarded by its own monitor, while start and stop synchronize on the executor.
 */
package pl.bralelix.android.mobilekpd2.macros;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.MacroAction;
import pl.bralelix.integra.tasks.ToDoTasks;

public class MacroExecutor implements java.lang.Runnable {
    private static final Logger logger = LoggerFactory.getLogger(MacroExecutor.class);

    final private IController controller;
    /**
     * Pending actions in FIFO order; the running action stays at index 0 until it finishes.
     */
    final private ArrayList<MacroActionModel> queue = new ArrayList<>();
    private Thread thread;

    public MacroExecutor(IController controller) {
        this.controller = controller;
    }


    public void execute(MacroModel<? extends CommandModel> macroModel, MacroActionListener listener) {
        execute(macroModel.getName(), Collections.singletonList(macroModel), listener);
    }


    /**
     * Wraps the macros in one model under the given name; notify wakes the worker if it is waiting
     * on an empty queue.
     */
    private void execute(String name, List<MacroModel<? extends CommandModel>> nativeMacros, MacroActionListener listener) {
        synchronized (queue) {
            queue.add(new MacroActionModel(name, nativeMacros, listener));
            queue.notify();
        }
    }


    public void execute(NativeMacro nativeMacro, MacroActionListener listener) {
        synchronized (queue) {
            // The password of the control panel's current user is copied into the macro before it
            // is queued.
            nativeMacro.setPassword(controller.getControlPanel().getUser().getPassword());
            queue.add(new MacroActionModel(nativeMacro.getName(), nativeMacro, listener));
            queue.notify();
        }
    }


    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                MacroActionModel model;
                synchronized (queue) {
                    // The loop guards against waking while the queue is still empty, and wait
                    // releases the lock so producers can add.
                    while (queue.isEmpty())
                        queue.wait();
                    model = queue.get(0);
                }

                if (model != null) {
                    // Runs synchronously on this thread outside the lock, so new requests can
                    // queue while a macro runs.
                    new MyMacroAction(controller, model).run();
                    synchronized (queue) {
                        queue.remove(model);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Allows one worker per start; once stop clears the thread, start can be called again.
     */
    public void start() {
        synchronized (this) {
            if (thread != null)
                throw new IllegalStateException("MacroExecutor is already running");

            thread = new Thread(this);//can register this class as a Runnable object because of its structure
            thread.start();
        }
    }

    /**
     * Calling stop when the executor was never started does nothing.
     */
    public void stop() {
        synchronized (this) {
            if (thread != null) {
                thread.interrupt();
                thread = null;
                synchronized (queue) {
                    queue.clear();
                }
            }
        }
    }


    /**
     * Executes one queued model at priority 999. While running, it receives the controller's
     * function results and newly added tasks, so the model can take the ones it expects.
     */
    private static class MyMacroAction extends MacroAction.Basic implements CAFuncResult.Consumer, ToDoTasks.TasksListener<AbstractTask> {

        static final int REALLY_HIGH_TASK_PRIORITY = 999;

        MyMacroAction(IController controller, @NonNull MacroActionModel modelToExecute) {
            super(controller, modelToExecute, REALLY_HIGH_TASK_PRIORITY);
        }

        @Override
        protected void onStart() {
            // Registered before super.onStart so that results arriving as soon as the action
            // starts reach this model.
            controller.setFuncResultConsumer(this);
            controller.getTasks().addNewTasksListener(this);
            super.onStart();
        }

        @Override
        public void putResults(CAFuncResult result) {
            actionModel.inputIfDesired(result);
        }

        @Override
        public boolean onTaskAdded(AbstractTask task) {
            boolean result = false;
            // Only MN command tasks are offered; the return value says whether the model took the
            // command, and any other task gives false.
            if (task instanceof AbstractTask.MNCommandTask) {
                MNCommand command = ((AbstractTask.MNCommandTask) task).getCommand();
                result = actionModel.inputIfDesired(command);
            }
            return result;
        }

        @Override
        protected void onStop() {
            super.onStop();

            // Unregistered after super.onStop, undoing what onStart set up; the result consumer is
            // reset to null.
            controller.getTasks().removeNewTasksListener(this);
            controller.setFuncResultConsumer(null);
        }

        @Override
        protected void enterPassword() throws InterruptedException {
            // The listener gets the first chance to supply the password; the base behaviour runs
            // only when it reports false.
            boolean passwordEntered = actionModel.getListener().enterPassword(actionModel);
            if (!passwordEntered)
                super.enterPassword();
        }
    }
}
