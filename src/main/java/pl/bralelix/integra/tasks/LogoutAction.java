/*
 * Logs out locally by dropping the cached user and putting a not-logged-in user on the control
 * panel; when the action stops, the panel's events are cleared and listeners are notified.
 */
package pl.bralelix.integra.tasks;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.model.UserModel;

public class LogoutAction extends SimulatorAction implements TaskSource {

    public LogoutAction(IController controller) {
        super(controller);
        setName(NbBundle.getMessage(LogoutAction.class, "LBL_Wylogowanie"));
    }

    @Override
    protected void onStop() {
        controller.getControlPanel().getEvents().values().clear();
        // Listeners are notified after the clear, so they see the empty event list.
        controller.getControlPanel().getEvents().fireEventsChanged();
    }

    @Override
    protected void onAction() {
        controller.getCacheManager().clearLoggedUser();
        controller.getControlPanel().setUser(UserModel.LoggedUser.createNotLoggedIn());
    }

}
