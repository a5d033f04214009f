package pl.bralelix.integra.command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for MN commands that are sent to the alarm panel.
 * 
 */
public abstract class MNCommand extends AbstractCommand {

	/**
	 * Most subclasses write this as the first frame byte; MNKey ORs the key number into its low
	 * nibble.
	 */
	protected int command;

	/**
	 * @param command
	 *            command value
	 */
	public MNCommand(int command) {
		this.command = command;
	}

	/**
	 * Each call builds a new mutable list, so a caller may change the result without affecting any
	 * other command.
	 */
	protected static List<Class<? extends CACommand>> create(Class<? extends CACommand> c0) {
		ArrayList<Class<? extends CACommand>> answerClasses = new ArrayList<Class<? extends CACommand>>();
		answerClasses.add(c0);
		return answerClasses;
	}

	protected static List<Class<? extends CACommand>> create(Class<? extends CACommand> c0, Class<? extends CACommand> c1) {
		ArrayList<Class<? extends CACommand>> answerClasses = new ArrayList<Class<? extends CACommand>>();
		answerClasses.add(c0);
		answerClasses.add(c1);
		return answerClasses;
	}

	protected static List<Class<? extends CACommand>> create(Class<? extends CACommand> c0, Class<? extends CACommand> c1, Class<? extends CACommand> c2) {
		ArrayList<Class<? extends CACommand>> answerClasses = new ArrayList<Class<? extends CACommand>>();
		answerClasses.add(c0);
		answerClasses.add(c1);
		answerClasses.add(c2);
		return answerClasses;
	}

	/**
	 * @return command value
	 */
	public int getCommand() {
		return command;
	}
	
	/**
	 * Set a new command value to the MN command
	 * @param command
	 *            new command value
	 */
	public void setCommand(int command){
		this.command = command;
	}

	/**
	 * Is command represented by this class can always be verified.
	 * 
	 * @return if command is of type {@link VerifiableCommand}
	 */
	public boolean isVerifiable() {
		return this instanceof VerifiableCommand;
	}

	/**
	 * @return valid answer to command or null if no answer is given
	 */
	public abstract List<Class<? extends CACommand>> getReplyClasses();

	/**
	 * Does command represented by this class always return reply of specific type.
	 * 
	 * @param replyClass
	 *            class of reply
	 * @return true if this command always returns reply of provided class
	 */
	public <K extends CACommand> boolean hasReplyClass(Class<K> replyClass) {
		// A null list means the command expects no reply, so no reply class can match.
		if (this.getReplyClasses() == null) {
			return false;
		}
		for (Class<? extends CACommand> c : getReplyClasses()) {
			// isAssignableFrom also matches when a listed reply class is a subclass of replyClass.
			if (replyClass.isAssignableFrom(c)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Is provided reply a correct one for this command.
	 * 
	 * @param response
	 *            reply that should be validated
	 * @return true if this command returns reply of the same class as provided one
	 */
	public boolean isCorrectReply(AbstractCommand response) {
		List<Class<? extends CACommand>> replyClasses = this.getReplyClasses();
		if (replyClasses == null) {
			return false;
		}
		for (Class<? extends CACommand> candidate : replyClasses) {
			// Unlike hasReplyClass this checks the reply object itself; a null response never
			// matches.
			if (candidate.isInstance(response)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Converts the MN command to bytes
	 * 
	 * @return command bytes
	 * @throws IOException
	 */
	public abstract byte[] toBytes() throws IOException;

	@Override
	public String toString() {
		// Only the simple class name, so nested commands such as MNOutputs.On print as "On".
		return this.getClass().getSimpleName();
	}
}
