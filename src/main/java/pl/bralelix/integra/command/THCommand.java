/*
 * Base for TH commands; it only passes the command code up to MNCommand.
 */
package pl.bralelix.integra.command;

public abstract class THCommand extends MNCommand {

	public THCommand(int command) {
		super(command);
	}

}
