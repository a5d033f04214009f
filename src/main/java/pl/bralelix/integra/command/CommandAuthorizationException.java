/*
 * Checked exception that only passes a message string to its superclass.
 */
package pl.bralelix.integra.command;

public class CommandAuthorizationException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommandAuthorizationException(String msg) {
		super(msg);
	}
}
