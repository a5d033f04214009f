package pl.bralelix.integra.tasks;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAVersion;
import pl.bralelix.integra.command.MNVersion;

/**
 * Runs the same version handshake as ConnectAction without blocking. run hands an MNVersion task
 * to FutureAction, and onDone passes the reply to the shared processing and success step.
 */
public class ConnectActionAsync extends FutureAction implements TaskSource {

	public ConnectActionAsync(IController controller) {
		super(controller);
	}

	/**
	 * Metoda wywoływana w momencie otrzymania oczekiwanej odpowiedzi.
	 *
	 * @param reply
	 * @throws Exception
	 */
	@Override
	protected void onDone(AbstractCommand reply) throws Exception {
		// The reply is cast to CAVersion, so a reply of any other type throws ClassCastException.
		ConnectAction.processVersionResponse((CAVersion) reply, controller);
		onSuccess();
	}

	protected void onSuccess() {
		ConnectAction.processOnSuccess(controller);
	}

	@Override
	public void run() {
		super.run(new AbstractTask.MNCommandTask(this, new MNVersion()));
	}
}
