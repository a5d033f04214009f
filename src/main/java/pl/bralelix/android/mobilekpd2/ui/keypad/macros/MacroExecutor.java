/*
 * Runs macros one at a time on its own worker thread. The execute methods add a MacroActionModel
 * to a shared queue and notify under the queue's lock. run() waits for an entry, runs it as a
 * MyMacroAction outside the lock and only then removes it, so the head stays queued while it runs.
 * start() must be called before anything runs, and it throws if a thread is already set; stop()
 * interrupts the thread and clears pending entries. While a macro runs, MyMacroAction registers
 * itself with the controller to receive function results and newly added MN command tasks.
 */
package pl.bralelix.android.mobilekpd2.ui.keypad.macros;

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

public class MacroExecutor implements Runnable {
    private static final Logger logger = LoggerFactory.getLogger(MacroExecutor.class);

    private final IController controller;
    /**
     * Guarded by its own monitor; the worker waits on it, and each execute call wakes the worker
     * with notify.
     */
    private final ArrayList<MacroActionModel> queue = new ArrayList<>();
    /**
     * Guarded by this object's lock and null while stopped; start after stop creates a new thread.
     */
    private Thread thread;

    public MacroExecutor(IController controller) {
        this.controller = controller;
    }

    public void execute(MacroModel<? extends CommandModel> macro, MacroActionListener actionListener) {
        execute(macro.getName(), Collections.singletonList(macro), actionListener);
    }

    private void execute(String name, List<MacroModel<? extends CommandModel>> macros, MacroActionListener actionListener) {
        synchronized (queue) {
            MacroActionModel m = new MacroActionModel(name, macros, actionListener);
            queue.add(m);
            queue.notify();
        }
    }

    public void execute(NativeMacro macro, MacroActionListener actionListener) {
        synchronized (queue) {
            // The user's current password is copied into the macro when it is queued, not when it
            // runs.
            macro.setPassword(controller.getControlPanel().getUser().getPassword());

            queue.add(new MacroActionModel(macro.getName(), macro, actionListener));
            queue.notify();
        }
    }

    @Override
    public void run() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                MacroActionModel macro = null;

                synchronized (queue) {
                    while (queue.isEmpty()) {
                        queue.wait();
                    }

                    // The head is read, not removed, so the entry stays queued until its action
                    // finishes.
                    macro = queue.get(0);
                }

                if (macro != null) {

                    MacroAction action = new MyMacroAction(controller, macro);

                    action.run();

                    synchronized (queue) {
                        // Removes by equality; if stop() cleared the queue during the run, there
                        // is nothing left to remove.
                        queue.remove(macro);
                    }
                }
            }
        } catch (InterruptedException e) {
            // Reached when the thread is interrupted while waiting for an entry, which ends the
            // loop; between macros the loop condition checks the interrupt flag instead.
            e.printStackTrace();
        }
    }

    public void start() {
        synchronized (this) {
            if (thread != null)
                throw new IllegalStateException("MacroExecutor is already running");
            // Each start makes a new Thread, because a finished Thread cannot be started again.
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        synchronized (this) {
            if (thread == null)
                return;
            thread.interrupt();
            thread = null;
            synchronized (queue) {
                // Pending macros are dropped so they do not run after a later start.
                queue.clear();
            }
        }
    }

    private static class MyMacroAction extends MacroAction.Basic implements CAFuncResult.Consumer,
            ToDoTasks.TasksListener<AbstractTask> {
        /**
         * Priority of the tasks run for a macro started by the user.
         */
        static final int REALLY_HIGH_TASK_PRIORITY = 999;

        MyMacroAction(IController controller, @NonNull MacroActionModel action) {
            super(controller, action, REALLY_HIGH_TASK_PRIORITY);
        }

        @Override
        protected void onStart() {
            // Registered before super.onStart, so results and new tasks produced during the run
            // reach this action.
            controller.setFuncResultConsumer(this);
            controller.getTasks().addNewTasksListener(this);

            super.onStart();
        }

        @Override
        public void putResults(CAFuncResult funcResult) {
            actionModel.inputIfDesired(funcResult);
        }


        /**
         * Only MN command tasks are offered to the action model, and its answer is returned to the
         * task list; every other task gives false.
         */
        @Override
        public boolean onTaskAdded(AbstractTask task) {
            if (task instanceof AbstractTask.MNCommandTask) {
                MNCommand command = ((AbstractTask.MNCommandTask) task).getCommand();

                return actionModel.inputIfDesired(command);
            }

            return false;
        }

        @Override
        protected void onStop() {
            // Unregisters after the base class stops; the result consumer is set to null, not to
            // whatever was there before.
            super.onStop();

            controller.getTasks().removeNewTasksListener(this);
            controller.setFuncResultConsumer(null);
        }

        @Override
        protected void enterPassword() throws InterruptedException {
            // The listener gets the first try; the base class prompt is used only when the
            // listener returns false.
            if (!actionModel.getListener().enterPassword(actionModel))
                super.enterPassword();
        }
    }
}
