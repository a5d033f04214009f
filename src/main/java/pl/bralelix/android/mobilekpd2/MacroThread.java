/*
 * Runs one macro action on its own thread and keeps a single static instance, which create
 * replaces only when the previous thread is dead. The thread's MyMacroAction registers itself as
 * the controller's function-result consumer and as a listener for new tasks when it starts,
 * feeding CAFuncResult replies and queued MN commands to the action model. It removes both
 * registrations when it stops. The thread also listens for communication-manager state changes and
 * interrupts itself and the model on some states. putResults and getResult form a separate buffer
 * on the thread object.
 */
package pl.bralelix.android.mobilekpd2;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import pl.bralelix.integra.Controller;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.events.MacroActionListener;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.MacroAction;
import pl.bralelix.integra.tasks.TaskSource;
import pl.bralelix.integra.tasks.ToDoTasks;

public class MacroThread extends Thread implements CAFuncResult.Consumer, TaskSource, ICommunicationControllerManager.ControllerStateListener {
    private static final String MACRO_THREAD = "macroThread";
    /**
     * The last thread create built; it stays null until the first create and is not cleared when
     * the thread ends.
     */
    private static MacroThread instance;
    private final MacroAction macroAction;
    /**
     * Guarded by its own monitor, because putResults and getResult can run on different threads;
     * it accepts null entries, and nothing removes entries from it.
     */
    private final ArrayList<CAFuncResult> resultsBuffer = new ArrayList<>();

    private MacroThread(@NonNull MacroAction macroAction, ICommunicationControllerManager ethmControllerManager) {
        super(macroAction);
        this.macroAction = macroAction;
        setName(MACRO_THREAD);
        // The listener is registered at construction, so state changes can interrupt the thread
        // even before start is called.
        ethmControllerManager.addStateListener(this);
    }

    @Override
    public void putResults(@Nullable CAFuncResult result) {
        synchronized (resultsBuffer) {
            resultsBuffer.add(result);
        }
    }

    /**
     * Peeks at the oldest buffered result without removing it, so repeated calls return the same
     * entry; returns null when the buffer is empty.
     */
    @Nullable
    public CAFuncResult getResult() {
        CAFuncResult result = null;
        synchronized (resultsBuffer) {
            if (!resultsBuffer.isEmpty()) {
                result = resultsBuffer.get(0);
            }
        }
        return result;
    }

    @Nullable
    public static MacroThread getInstance() {
        return instance;
    }

    @NonNull
    public static MacroThread create(@NonNull MacroModel<? extends CommandModel> macro,
                                     @NonNull Controller controller,
                                     @NonNull MacroActionListener macroListener,
                                     ICommunicationControllerManager ethmControllerManager) throws ThreadStillAliveException {
        // create builds the thread but does not start it; the caller must call start.
        if (!isDead()) {
            throw new ThreadStillAliveException();
        }
        // A single macro is wrapped in an action model named after that macro.
        MacroActionModel macroActionModel = new MyMacroActionModel(macro.getName(), macro);
        MyMacroAction macroAction = new MyMacroAction(controller, macroActionModel, macroListener);
        instance = new MacroThread(macroAction, ethmControllerManager);
        return instance;
    }

    @NonNull
    public static MacroThread create(@NonNull String name,
                                     @NonNull List<MacroModel<? extends CommandModel>> macroList,
                                     @NonNull IController controller,
                                     @NonNull MacroActionListener macroListener,
                                     ICommunicationControllerManager ethmControllerManager) throws ThreadStillAliveException {
        if (!isDead()) {
            throw new ThreadStillAliveException();
        }
        final MacroActionModel macroActionModel = new MyMacroActionModel(name, macroList);
        final MyMacroAction macroAction = new MyMacroAction(controller, macroActionModel, macroListener);
        instance = new MacroThread(macroAction, ethmControllerManager);
        return instance;
    }

    /**
     * Also true for a created thread that has not been started yet, because isAlive is false
     * before start, so a second create would replace it.
     */
    public static boolean isDead() {
        return instance == null || !instance.isAlive();
    }

    @Override
    public void onStateChanged(@NonNull ICommunicationControllerManager.State state) {
        // states that end the connection stop the running macro
        switch (state.getStateInt()) {
            case 3:
            case 4:
            case 9:
            case 11:
            case 12:
                interrupt();
                break;
            default:
        }
    }

    /**
     * Also interrupts the action model, so the macro stops even when the thread is not blocked in
     * an interruptible wait.
     */
    @Override
    public void interrupt() {
        super.interrupt();
        macroAction.getActionModel().interrupt();
    }

    public MacroAction getMacroAction() {
        return macroAction;
    }

    private static class MyMacroActionModel extends MacroActionModel {
        MyMacroActionModel(@NonNull String name, @NonNull List<MacroModel<? extends CommandModel>> macroList) {
            super(name, macroList);
        }

        MyMacroActionModel(@NonNull String name, @NonNull MacroModel<? extends CommandModel> macro) {
            super(name, macro);
        }

        @Override
        public boolean inputIfDesired(Object input) {
            // Locks the model, so input from the result consumer and the task listener does not
            // interleave with output reads.
            synchronized (this) {
                return super.inputIfDesired(input);
            }
        }

        @Override
        public Object output() {
            synchronized (this) {
                return super.output();
            }
        }
    }

    private static class MyMacroAction extends MacroAction.Basic implements CAFuncResult.Consumer, ToDoTasks.TasksListener<AbstractTask> {
        /**
         * Passed as the action's task priority to MacroAction.Basic.
         */
        static final int REALLY_HIGH_TASK_PRIORITY = 999;
        private final ToDoTasks<AbstractTask> toDoTasks;

        MyMacroAction(IController controller, MacroActionModel actionModel, MacroActionListener listener) {
            super(controller, actionModel, REALLY_HIGH_TASK_PRIORITY, listener);
            // Kept so that onStop removes the listener from the same queue it was added to.
            this.toDoTasks = controller.getTasks();
        }

        // just after this thread is started
        @Override
        protected void onStart() {
            // Gives this thread a Looper; Looper.prepare throws if the thread already has one, so
            // each thread can run only one such action.
            Looper.prepare();
            controller.setFuncResultConsumer(this);
            toDoTasks.addNewTasksListener(this);
            super.onStart();
        }

        @Override
        public void putResults(CAFuncResult result) {
            // The model decides whether it wants the result; unwanted results are dropped.
            actionModel.inputIfDesired(result);
        }

        @Override
        public boolean onTaskAdded(AbstractTask task) {
            // Returns whether the model accepted the command; tasks other than MNCommandTask
            // always return false.
            boolean inputIfDesired = false;
            if (task instanceof AbstractTask.MNCommandTask) {
                final MNCommand command = ((AbstractTask.MNCommandTask) task).getCommand();
                inputIfDesired = actionModel.inputIfDesired(command);
            }
            return inputIfDesired;
        }

        // just before stop
        @Override
        protected void onStop() {
            super.onStop();
            toDoTasks.removeNewTasksListener(this);
            // Clears the controller's consumer unconditionally, even if another consumer was
            // registered after this one.
            controller.setFuncResultConsumer(null);
        }
    }

    /**
     * Unchecked, so create's callers are not forced to catch it.
     */
    public static class ThreadStillAliveException extends RuntimeException {
    }
}
