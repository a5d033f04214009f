/*
 * Logs a user in by sending the password to the controller and waiting for the user record it
 * returns. On success the logged-in user is stored on the control panel; otherwise a not-logged-in
 * user carrying the error message replaces it. Checks on the panel version and the password length
 * run before anything is sent, and every failure path ends in logout.
 */
package pl.bralelix.integra.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CAUsersGetSelf;
import pl.bralelix.integra.command.MNUsersGetSelf;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.UserModel.LoggedUser;

public class LoginAction extends SimulatorAction implements TaskSource {

    /**
     * Supplies the password to send and is used again to build the final logged-in user.
     */
    private final UserModel.LoggedUser userForAuth;
    private final boolean rememberPassword;

    public LoginAction(IController controller, UserModel.LoggedUser userForAuth, boolean rememberPassword) {
        super(controller);
        this.userForAuth = userForAuth;
        this.rememberPassword = rememberPassword;
        setName(NbBundle.getMessage(LoginAction.class, "LBL_Logowanie"));
    }

    @Override
    protected void onAction() throws InterruptedException, IllegalAccessException, UndoneException, ReplyException {
        ControlPanelModel controlPanel = controller.getControlPanel();
        // A version of 0 means it is not known yet, and the request is built from it.
        if (controlPanel.getVersion() == 0) {
            onException(new IllegalStateException("Control panel's version is unknown!"));
            return;
        }
        // Passwords shorter than 4 characters are rejected locally, without contacting the
        // controller.
        if (userForAuth.getPassword().length() < 4) {
            onException(new IllegalArgumentException(NbBundle.getMessage(CAFuncResult.class, "MSG_BledneHaslo")));
            return;
        }
        // The user is set on the panel before the request is sent; the outcome later replaces it.
        controlPanel.setUser(userForAuth);
        final MNUsersGetSelf mnCommand;

        mnCommand = new MNUsersGetSelf(userForAuth.getPassword(), controlPanel.getVersion());

        AbstractTask task = new AbstractTask.MNCommandTask(this, mnCommand);
        // Adds 25 s to the default 5 s, so waitForDone allows 30 s after sending.
        task.incrementWaitingForDone(25000);
        // Large panels get an extra 5 s pause before the task is queued. An interrupt during this
        // pause is logged and passed on.
        if (controller.getControlPanel().getType().getZonesCount() >= 256) {
            Logger.getLogger(LoginAction.class.getName()).log(Level.SEVERE, "LOGIN SLEEEP 256");
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                Logger.getLogger(LoginAction.class.getName()).log(Level.SEVERE, null, e);
                throw e;
            }
        }

        // retry while the controller is in terminal mode
        while (!controller.addTaskIfNotInTerminalMode(task)) {
            // Thread.sleep throws if the thread is interrupted during the pause; the flag check
            // ends the loop if the interrupt arrives after the sleep has returned.
            Thread.sleep(2000);
            if (Thread.currentThread().isInterrupted()) {
                break;
            }
        }
        // Throws UndoneException when the task ends undone or times out, and the exception leaves
        // onAction.
        task.waitForDone();

        AbstractCommand reply = task.getReply();
        // A user record means success, a function result means the controller refused, and any
        // other reply is treated as an exception.
        if (reply instanceof CAUsersGetSelf) {
            onSuccess(processLoginResponse((CAUsersGetSelf) reply));
        } else if (reply instanceof CAFuncResult) {
            onFail((CAFuncResult) reply);
        } else {
            onException(new ReplyException("Unsupported response", task, reply));
        }
    }

    protected void onSuccess(LoggedUser user) {
        // The user is cached only when the password is to be remembered.
        if (rememberPassword) {
            controller.getCacheManager().writeLoggedUser(user);
        }
        controller.getControlPanel().setUser(user);
        controller.getSystemRefresher().needRefreshOutputsGroups();
    }

    protected void onFail(CAFuncResult reply) {
        // A refused login also clears any cached user.
        logout(reply.getErrorMessage(), true);
    }

    @Override
    protected void onException(Throwable ex) {
        super.onException(ex);
        // Unlike onFail, an exception keeps the cached user.
        logout(ex.getMessage(), false);
    }

    private LoggedUser processLoginResponse(CAUsersGetSelf reply) {
        // A known user with the same number is updated; otherwise a new model is created with -1
        // as its third argument.
        UserModel user = controller.getControlPanel().getUsers().find(reply.getNumber());
        if (user == null) {
            user = new UserModel(reply.getNumber(), reply.getName(), -1);
        } else {
            user.setName(reply.getName());
        }
        user.setType(reply.getType());
        user.setPermissions(reply.getPermissions());
        user.setPartitions(reply.getPartitions());
        // The logged-in user keeps the password that was sent, not a value from the reply.
        return LoggedUser.createLoggedUser(user, userForAuth.getPassword());
    }

    private void logout(String msg, boolean removeUser) {
        LoggedUser user = LoggedUser.createNotLoggedIn(msg);
        controller.getControlPanel().setUser(user);
        if (removeUser) {
            controller.getCacheManager().clearLoggedUser();
        }
    }

}
