package pl.bralelix.integra.tasks;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAVersion;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.MNVersion;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Integra;

/**
 * Performs the connection handshake with the control panel. It queues an MNVersion command on the
 * controller's task list and blocks until the command completes. It then turns the CAVersion reply
 * into the panel type, version, date, locale and flash settings on the ControlPanelModel. The
 * static helpers hold this processing so ConnectActionAsync can reuse it. After a successful
 * reply, the system refresher starts only when the communication module supports asynchronous
 * cyclic data.
 */
public class ConnectAction extends SimulatorAction implements TaskSource {

	public ConnectAction(IController controller) {
		this(controller, true);
	}

	public ConnectAction(IController controller, boolean createNewThread) {
		super(controller, createNewThread);
	}

	/**
	 * Pyta centralę o wersję; ponawia zapytanie, dopóki wątek nie zostanie
	 * przerwany.
	 *
	 * @throws ReplyException
	 * @throws IllegalAccessException
	 */
	@Override
	protected void onAction() throws ReplyException, IllegalAccessException {
		// An undone task is retried by calling this method again. Thread.interrupted() ends the
		// retries and clears the interrupt flag while checking it.
		try {
			version();
		} catch (UndoneException ex) {
			if (!Thread.interrupted()) {
				onAction();
			}
		}
	}

	protected void version() throws UndoneException, IllegalAccessException, ReplyException {
		AbstractTask task = new AbstractTask.MNCommandTask(this, new MNVersion());
		controller.getTasks().add(task);
		//wyślij komendę MNVersion
		task.waitForDone();
		CAVersion caVersion;
		try {
			caVersion = task.getReply(CAVersion.class);
		} catch (ReplyException ex) {
			// Replaces the message with a localized one but keeps the task and its raw reply for
			// the caller.
			throw new ReplyException(NbBundle.getMessage(ConnectAction.class, "MSG_Brak_odpowiedzi_na_pytanie_o_wersje_centrali"), task, task.reply);
		}
		processVersionResponse(caVersion, controller);
		onSuccess();
	}

	static void processVersionResponse(CAVersion caVersion, IController controller) throws UndoneException, ReplyException, IllegalAccessException, NumberFormatException {
		ControlPanelModel controlPanel = controller.getControlPanel();
		String extraMessage = "";

		String msg = MessageFormat.format("{0}:\n{1}{2}",
										  NbBundle.getMessage(ConnectAction.class, "MSG_Polaczono_z_centrala"),
										  caVersion.toString(), extraMessage);
		Logger.getLogger(ConnectAction.class.getName()).info(msg);

		Integra integra = new Integra.Factory().create(caVersion.getType(), caVersion.isPlus(), caVersion.getGsmModule());

		controller.getControlPanel().setType(integra);
		// The version text is a decimal, for example "1.12": 1.12 * 100 gives 112.00000000000001,
		// which rounds to 112. A non-numeric string throws NumberFormatException.
		int version = (int) Math.round(Double.parseDouble(caVersion.getVersion()) * 100);
		controlPanel.setVersion(version);
		controlPanel.setDateVersion(caVersion.getDate());

		Locale locale = CharacterConverter.getLocale(caVersion.getLanguage());
		controller.setCharacterConverter(CharacterConverter.create(caVersion.getLanguage()));
		controlPanel.setLocale(locale);
		controlPanel.setFlashSettingsState(caVersion.getSettings());
		// Listeners are notified only after every field above is set.
		controller.getControlPanel().fireInfoChangeListener();

	}

	static void processOnSuccess(IController controller) {
		if (controller.getCommunicationModule().getFeatures().hasAsyncStateCyclicData()) {
			controller.getSystemRefresher().start();
		}
	}

	protected void onSuccess() {
		processOnSuccess(controller);
	}
}
