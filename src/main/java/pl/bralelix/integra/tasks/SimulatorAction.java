package pl.bralelix.integra.tasks;

import pl.bralelix.integra.IController;

/**
 * Action for simulator type. It has facility for runnning itself in its own thread and intercepting exceptions.
 */
public abstract class SimulatorAction extends Action
{
	private boolean	createNewThread;

	/**
	 * Create a task for a simulator of control panel
	 * @param controller reference to controller
	 * @param useThreads true if running in its own thread
	 */
	public SimulatorAction(IController controller, boolean useThreads)
	{
		super(controller, "");
		this.createNewThread = useThreads;
	}

	/**
	 * Create a task for a simulator of control panel running in the calling thread
	 * @param controller reference to controller
	 */
	public SimulatorAction(IController controller)
	{
		this(controller, false);
	}

	/**
	 * Forces task to be run in its own thread.
	 * 
	 * @deprecated 
	 */
	@Deprecated
	public void runInThread()
	{
		new Thread(this).start();
	}

	/**
	 * If useThread set in constructor then creates thread, else calls onAction().
	 * If exception then calls onException() 
	 */
	@Override
	public void run()
	{
		// The flag is cleared before the thread starts, so run() on the new thread takes the else
		// branch instead of spawning again.
		if(this.createNewThread) {
			this.createNewThread =false;
			new Thread(this).start();
		} else {
			// onStop runs even when onAction throws. Exceptions go to onException instead of being
			// rethrown, but Errors are not caught here.
			onStart();
			try {
				onAction();
			} catch(Exception ex) {
				onException(ex);
			} finally {
				onStop();
			}
		}
	}

	protected abstract void onAction() throws Exception;
}
