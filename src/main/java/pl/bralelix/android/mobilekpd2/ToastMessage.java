package pl.bralelix.android.mobilekpd2;

import pl.bralelix.integra.model.Notification;

public class ToastMessage extends Notification {

	/**
	 * Creates a new notification to display a caller-provided message.
	 * 
	 * @param subject
	 *            The object to which the notification relates.
	 * @param messageText A message text that will be shown to user.
	 */
	public ToastMessage(Object subject, String messageText) {
		// Every instance passes this class's fully qualified name and 0L as the first and third
		// arguments.
		super(ToastMessage.class.getName(), subject, 0L, messageText);
	}
}
