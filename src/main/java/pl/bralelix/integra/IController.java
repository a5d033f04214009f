/*
 * Defines what the connection thread needs from a controller: the task queue, the communication
 * module and control panel models, reply decoding, a sink for unclaimed replies, and timeouts,
 * plus start, stop and command-sending entry points.
 */
package pl.bralelix.integra;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.CommandFactory;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.UnsupportedCommandException;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.refresher.ISystemRefresher;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ToDoTasks;

public interface IController
{
    /**
     * EthmThread passes here replies that no current task claimed, and replies a task returns with
     * code 0 or 2.
     */
    void input(AbstractCommand reply);

    void parseDisplay(ByteArrayInputStream bais) throws IOException;

    String getName();

    /**
     * Queue from which EthmThread takes the head task to send and removes finished tasks.
     */
    ToDoTasks<AbstractTask> getTasks();

    ISystemRefresher getSystemRefresher();

    void setFuncResultConsumer(CAFuncResult.Consumer funcResultConsumer);

    void stop(StopReason stopReason, String desc);

    ControlPanelModel getControlPanel();

    Completable sendCommand(MNCommand command);
    <T extends AbstractCommand> Single<T> sendCommandForReply(MNCommand command, Class<T> replyClass);
    CommandHelper getCommandHelper();
    CacheManager getCacheManager();

    void start();

    void stop();

    boolean addTaskIfNotInTerminalMode(AbstractTask task) throws IllegalAccessException;

    /**
     * One received frame can decode into several commands; EthmThread drops the whole receive pass
     * when this throws UnsupportedCommandException.
     */
    ArrayList<AbstractCommand> decodeReply(byte[] pckt) throws UnsupportedCommandException, IOException;

    /**
     * Pobiera konwerter używany do konwersji sformatowanych łańcuchów
     * znaków.
     *
     * @return - converter.
     */
    CharacterConverter getCharacterConverter();
    
    CommandFactory getCommandFactory();

    /**
     * EthmThread adds this to the communication module's extra timeout when waiting for a task's
     * reply.
     */
    int getTaskExtraTimeout();

    int getProtocol();

    /**
     * Ustawia konwerter używany do konwersji sformatowanych łańcuchów
     * znaków.
     *
     * @param characterConverter - converter.
     */
    void setCharacterConverter(CharacterConverter characterConverter);

    public CommunicationModuleModel getCommunicationModule();
}
