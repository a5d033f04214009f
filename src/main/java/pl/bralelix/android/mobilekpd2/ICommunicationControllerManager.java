/*
 * Declares what a manager of the current communication controller offers: connecting and stopping
 * profiles by id, queuing tasks, user login and logout reporting through a Consumer<Throwable>
 * callback, pausing and resuming, and listeners for controller replacement.
 */
package pl.bralelix.android.mobilekpd2;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.integra.events.ChangeEvent;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.tasks.AbstractTask;

public interface ICommunicationControllerManager {

    boolean stop();

    boolean isProfileConnected(int id);

    void startConnecting(final int id);

    @NonNull
    ICommunicationController getController();

    void addTaskInNonTerminalMode(AbstractTask task) throws UnavailableTaskException, IllegalAccessException;

    void doUserLogin(String code, boolean keepLoggedIn, Consumer<Throwable> callback);

    void doUserLogout(Consumer<Throwable> callback);

    UserModel.LoggedUser getUser();

    void pause();

    void tryResume();

    StateManager getStateManager();

    void addControllerReplacedListener(Consumer<ChangeEvent> listener);

    void removeControllerReplacedListener(Consumer<ChangeEvent> listener);

    String getPassword();

    @SuppressWarnings("serial")
    class UnavailableTaskException extends Exception {
        UnavailableTaskException (String string) { super(string); }
    }

}
