/*
 * Asks the control panel for its version. version() queues an MNVersion command task on the
 * controller's task queue, blocks until that task is done and reads a CAVersion reply.
 * processVersionResponse copies the reply into the control panel model (type, version, date,
 * locale, flash settings) and sets the controller's character converter for the reported language.
 * It then notifies info listeners and caches the raw reply bytes. onSuccess runs last and is empty
 * here, so subclasses can override it.
 */
package pl.bralelix.integra.tasks;

import java.util.Locale;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAVersion;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.MNVersion;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Integra;

public class VersionAction extends SimulatorAction implements TaskSource {

	public VersionAction(IController controller) {
		super(controller, false);
	}

	public static void processVersionResponse(CAVersion result, IController controller) throws NumberFormatException {		
		ControlPanelModel controlPanelModel = controller.getControlPanel();
		
		Integra type = new Integra.Factory().create(result.getType(), result.isPlus(), result.getGsmModule());
		controller.getControlPanel().setType(type);
		
		// The version text is parsed as a decimal, multiplied by 100 and rounded, so "1.21"
		// becomes 121; non-numeric text throws NumberFormatException.
		controlPanelModel.setVersion((int)Math.round(Double.parseDouble(result.getVersion())*100));
		controlPanelModel.setDateVersion(result.getDate());
		Locale locale = CharacterConverter.getLocale(result.getLanguage());
		controller.setCharacterConverter(CharacterConverter.create(result.getLanguage()));
		controlPanelModel.setLocale(locale);
		controlPanelModel.setFlashSettingsState(result.getSettings());

		controller.getControlPanel().fireInfoChangeListener();
		controller.getCacheManager().writeVersion(result.getBytes());
	}

	@Override
	protected void onAction() throws ReplyException, IllegalAccessException, UndoneException {
		version();	
	}

	protected void version() throws UndoneException, IllegalAccessException, ReplyException {
		AbstractTask.MNCommandTask task = new AbstractTask.MNCommandTask(this, new MNVersion());
		
		controller.getTasks().add(task);
		
		task.waitForDone();
		
		CAVersion result;
		try {
			result = task.getReply(CAVersion.class);
		} catch (ReplyException e) {
			// A reply that cannot be read as CAVersion is rethrown with a localized message,
			// keeping the task and its raw reply.
			throw new ReplyException(NbBundle.getMessage(VersionAction.class, "MSG_Brak_odpowiedzi_na_pytanie_o_wersje_centrali"), task, task.reply);
		}

		processVersionResponse(result, this.controller);
		onSuccess();
	}

	protected void onSuccess() {		
	}
}
