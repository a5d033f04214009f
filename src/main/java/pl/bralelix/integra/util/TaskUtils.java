package pl.bralelix.integra.util;

import java.util.function.Predicate;

import pl.bralelix.integra.command.MNArm;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNPass;
import pl.bralelix.integra.tasks.AbstractTask;

/**
 * Klasa z predykatami wykorzystywanymi do testowania zadań.
 *
 */

public class TaskUtils {
	
	/**
	 * Sprawdza, czy dane zadanie z parametru powoduje wejście w tryb terminalowy
	 * @return predykat sprawdzający
	 */
	public static Predicate<AbstractTask> isEnteringTerminalMode() {
		return task -> {
			// True only for a command task carrying MNPass or MNArm. Any other task, including
			// null, gives false.
			boolean isTask = task instanceof AbstractTask.MNCommandTask;
			if (isTask) {		
				MNCommand command = ((AbstractTask.MNCommandTask)task).getCommand();
				if (command instanceof MNPass ||  command instanceof MNArm) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		};
	}
}
