/*
 * Callbacks that report a macro run: creation, terminal mode, messages, confirmation and progress
 * for each command, password entry, and the final outcome.
 */
package pl.bralelix.integra.events;

import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.tasks.MacroInterruptedReason;

public interface MacroActionListener {
	void created();
	void terminalMode(boolean is);
	void terminalModeIsActive();
	void message(String message);

	void confirm(CommandModel command, boolean lastOnList);
    /**
     * Declares InterruptedException, so an implementation may block here while it waits for input.
     */
    boolean enterPassword(MacroActionModel action) throws InterruptedException;
	void progress(MacroModel<?> macro, CommandModel command, int progress);
	void failed(String message);
	void succeed();
	void interrupted(MacroInterruptedReason reason);
}
