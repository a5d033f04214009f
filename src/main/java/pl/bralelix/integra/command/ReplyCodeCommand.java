/*
 * Lets a reply expose the ReplyResult code it carries.
 */
package pl.bralelix.integra.command;

public interface ReplyCodeCommand {
	ReplyResult getCommandResult();
}
