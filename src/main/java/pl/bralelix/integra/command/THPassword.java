/*
 * Holds the version and password shared by password-protected TH commands; the two-argument
 * constructor sets the version to 255.
 */
package pl.bralelix.integra.command;

public abstract class THPassword extends THCommand {

	protected final int version;
	protected final String password;

	public THPassword(int command, String password) {
		this(command, 255, password);
	}

	public THPassword(int command, int version, String password) {
		super(command);
		this.version = version;
		this.password = password;
	}

}
