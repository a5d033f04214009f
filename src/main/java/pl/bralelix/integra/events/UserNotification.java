/*
 * Notification from a ControlPanelModel that carries a logged flag and gets a numeric id from a
 * counter shared by all instances.
 */
package pl.bralelix.integra.events;

import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Notification;
import pl.bralelix.integra.model.UserModel;

public class UserNotification extends Notification {
    private static final long serialVersionUID = 1L;
    /**
     * Passed to Notification and then incremented, so ids start at 0 and rise by one with each new
     * instance.
     */
    private static long unique;

    private boolean logged;

    public UserNotification(String message, ControlPanelModel source, boolean logged) {
        super(message, source, unique++);
        this.logged = logged;
    }

    public boolean isLogged() {
        return logged;
    }

    /**
     * Asks the source panel at call time; the notification itself stores no user.
     */
    public UserModel.LoggedUser getLoggedUser() {
        return getSource().getUser();
    }

    @Override
    public ControlPanelModel getSource() {
        return (ControlPanelModel) super.getSource();
    }
}
