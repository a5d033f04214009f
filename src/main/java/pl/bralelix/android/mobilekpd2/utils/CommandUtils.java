/*
 * Wraps controller commands as RxJava Completable and Single values. Each subscription builds a
 * command from the app's controller manager, usually with its password, wraps it in an
 * MNCommandTask and queues it in non-terminal mode. Building and queueing happen on the io
 * scheduler, while the task's done callback drives the emitter, whose result is observed on the
 * Android main thread. The thermostat, timer and output helpers all go through sendCommand or
 * sendCommandForReply.
 */
package pl.bralelix.android.mobilekpd2.utils;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Set;
import java.util.function.Function;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.application.IntegraApp;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CATempRead;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNOutputs;
import pl.bralelix.integra.command.THTempRead;
import pl.bralelix.integra.command.THTempWrite;
import pl.bralelix.integra.command.THTimerRead;
import pl.bralelix.integra.model.timer.SystemTimer;
import pl.bralelix.integra.model.timer.Timer;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;

public class CommandUtils {
    private static final String TAG = "CommandUtils";

    /**
     * Asynchronously sends THTempRead command to the controller.
     * @param id Thermostat id
     * @return Single emitting the CATempRead reply
     */
    public static Single<CATempRead> getThermostatData(int id) {
        // The type argument is inferred from the return type, so the reply is handed on cast to
        // CATempRead.
        return sendCommandForReply(icm -> new THTempRead(icm.getPassword(), id));
    }

    /**
     * Asynchronously sends THTempWrite command to the controller.
     * @return Completable indicating completion.
     */
    public static Completable setThermostatData(int id, float desiredIndoor, int mode, float desiredOutdoor) {
        return sendCommand(icm -> new THTempWrite(icm.getPassword(), id, desiredIndoor, mode, desiredOutdoor));
    }

    public static Single<Timer> getTimerData(int id) {
        // The raw reply is turned into a Timer by Timer.create before it reaches subscribers.
        return sendCommandForReply(icm -> new THTimerRead(icm.getPassword(), id))
                .map(Timer::create);
   }

    /**
     *
     * @param timer timer that has already set target times
     * @return completable
     */
    public static Completable setTimerTimes(@NonNull Timer timer) {
        return sendCommand(icm -> timer.createWriteTimesCommand(icm.getPassword()));
    }

    /**
     *
     * @param timer timer that has already set exceptions dates and times
     * @return completable
     */
    public static Completable setSystemTimerExceptions(@NonNull SystemTimer timer) {
        // sendCommand does nothing until it is subscribed, so andThen sends the times command only
        // after the dates command's task has completed.
        return sendCommand(icm -> timer.createWriteExceptionsDatesCommand(icm.getPassword()))
                        .andThen(sendCommand(icm -> timer.createWriteExceptionsTimesCommand(icm.getPassword())));
    }

    /**
     *
     * @param outputId output id
     * @return completable
     */
    public static Completable switchOutput(int outputId) {
        // Set.of wraps the single id, because the switch command takes a set of outputs.
        return sendCommand(icm -> new MNOutputs.Switch(icm.getPassword(), Set.of(outputId)));
    }

    /**
     * The supplier receives the manager so the command can read the password when the task is
     * built. The Completable completes when the task's done callback runs, and this path emits no
     * error.
     */
    public static Completable sendCommand(@NonNull Function<ICommunicationControllerManager, MNCommand> commandSupplier) {
        return Completable.create(emitter -> {
            ICommunicationControllerManager icm = IntegraApp.getControllerManager();

            MNCommand command = commandSupplier.apply(icm);

            // A new task is built on every subscription, so subscribing twice sends the command
            // twice.
            AbstractTask task = new AbstractTask.MNCommandTask(null, command, icm.getController());
            task.setDoneCallback(abstractTask -> emitter.onComplete());

            icm.addTaskInNonTerminalMode(task);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Works like sendCommand, but the done callback reads the task's reply, emits it as T when the
     * command accepts it, and otherwise signals an error.
     */
    public static <T extends AbstractCommand> Single<T> sendCommandForReply(@NonNull Function<ICommunicationControllerManager, MNCommand> commandSupplier) {
        return Single.<T>create(emitter -> {
            ICommunicationControllerManager icm = IntegraApp.getControllerManager();

            MNCommand command = commandSupplier.apply(icm);


            AbstractTask task = new AbstractTask.MNCommandTask(null, command, icm.getController());
            task.setDoneCallback(abstractTask -> {
                try {
                    // getReply may throw ReplyException, which is passed on as the Single's error.
                    AbstractCommand reply = (T)abstractTask.getReply();
                    MessageFormat.format("Received reply: {1}", reply.toString());
                    // isCorrectReply decides whether the reply belongs to this command, and any
                    // other reply ends the Single with an IOException instead of a value.
                    if (command.isCorrectReply(reply)) {
                        emitter.onSuccess((T)reply);
                    }
                    else {
                        emitter.onError(new IOException("Unexpected reply"));
                    }
                } catch (ReplyException e) {
                    emitter.onError(e);
                }
            });

            icm.addTaskInNonTerminalMode(task);
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }


}
