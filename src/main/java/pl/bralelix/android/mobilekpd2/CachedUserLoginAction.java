/*
 * Logs in with a cached user before the panel confirms it. It first installs the cached user as
 * the control panel's logged user and reports success. Then it sends the password to the panel for
 * the current user record, and if any field differs it rebuilds the logged user, reports success
 * again and rewrites the user cache. A reply of any other type, or any exception, logs out through
 * the communication controller manager unless that manager is already stopped.
 */
package pl.bralelix.android.mobilekpd2;

import android.util.Log;

import java.io.IOException;

import pl.bralelix.integra.CacheManager;
import pl.bralelix.integra.Controller;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAUsersGetSelf;
import pl.bralelix.integra.command.MNUsersGetSelf;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.LoginAction;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.UndoneException;

class CachedUserLoginAction extends LoginAction {
    private static final String TAG = "CachedUserLoginAction";
    private final String password;
    private final UserModel cachedUser;
    private final CacheManager cacheManager;
    private final ICommunicationControllerManager ethmControllerManager;

    CachedUserLoginAction(Controller controller,
                          ICommunicationControllerManager ethmControllerManager,
                          String userPass,
                          UserModel cachedUser,
                          CacheManager cacheManager) {
        super(controller, userPass);
        this.ethmControllerManager = ethmControllerManager;
        this.password = userPass;
        this.cachedUser = cachedUser;
        this.cacheManager = cacheManager;
    }

    @Override
    protected void onAction() throws
            InterruptedException,
            IllegalAccessException,
            UndoneException, ReplyException {
        // The panel is read once here, and both steps below work on this same object.
        final ControlPanelModel cp = controller.getControlPanel();
        // This has to run before validation, because needRefresh and the refresh branch read
        // cp.getUser(), which this call sets.
        assumeCachedUserIsValid(cp);
        validateCachedUser(cp);
    }

    private void validateCachedUser(final ControlPanelModel cp) throws
            InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        final AbstractTask.EthmTask t1 = new AbstractTask.MNCommandTask(
                this,
                new MNUsersGetSelf(password, cp.getVersion()));
        // The command is only queued once the display leaves terminal mode, checked every 2
        // seconds; this loop has no timeout and ends early only on interruption.
        while (controller.getControlPanel().getDisplay().isTerminalMode()) {
            Thread.sleep(2000);
        }
        controller.getTasks().add(t1);
        // Blocks the calling thread until the panel's reply, or a failure, completes the task.
        t1.waitForDone();
        final AbstractCommand reply = t1.getReply();
        if (reply instanceof CAUsersGetSelf) {
            final CAUsersGetSelf c = (CAUsersGetSelf) reply;
            // When nothing differs, the cached user stays logged in and the cache is not
            // rewritten.
            if (needRefresh(c, cp.getUser())) {
                // The current logged user's model is updated in place and then wrapped again with
                // the same password.
                final UserModel userModel = cp.getUser().getModel();
                userModel.setName(c.getName());
                userModel.setType(c.getType());
                userModel.setPermissionsSet(c.getPermissionsSet());
                userModel.setPartitions(c.getPartitions());
                cp.setUser(UserModel.LoggedUser.createLoggedUser(userModel, password));
                onSuccess(cp.getUser());
                try {
                    cacheManager.writeUsers(cp.getUsers());
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        } else {
            // Any reply that is not CAUsersGetSelf, including null, counts as a rejected cached
            // login.
            logout();
        }
    }

    private boolean needRefresh(final CAUsersGetSelf c, final UserModel.LoggedUser userModel) {
        // Compares number, name, type, permission set and partitions, and returns true on the
        // first mismatch.
        return c.getNumber() != userModel.getNumber()
                || !c.getName().equals(userModel.getName())
                || c.getType() != userModel.getType()
                || !c.getPermissionsSet().equals(userModel.getPermissionsSet())
                || !c.getPartitions().equals(userModel.getPartitions());
    }

    private void assumeCachedUserIsValid(final ControlPanelModel cp) {
        cp.setUser(UserModel.LoggedUser.createLoggedUser(cachedUser, password));
        onSuccess(cp.getUser());
    }

    private void logout() {
        // Skips the logout request once the manager reports that it is stopped.
        if (!ethmControllerManager.isStopped()) {
            ethmControllerManager.tryLogout();
        }
    }

    @Override
    protected void onException(Throwable ex) {
        Log.e(TAG, ex.getMessage(), ex);
        logout();
    }
}
