package pl.bralelix.integra.tasks;

/**
 * The task got no reply in time. It is an UndoneException, so waiters treat it as undone.
 */
@SuppressWarnings("serial")
public class TimeoutException extends UndoneException {

	public TimeoutException(String message) {
		super(message);
	}
}
