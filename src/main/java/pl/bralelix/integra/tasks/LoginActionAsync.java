package pl.bralelix.integra.tasks;

import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.MNUsersGetSelf;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.UserModel;

public class LoginActionAsync extends FutureAction implements TaskSource {

	private final String password;

	public LoginActionAsync(IController controller, String password) {
		super(controller);
		this.password = password;
	}

	@Override
	public void run() {
		// The request carries the panel version, which processVersionResponse stores during
		// connect.
		super.run(new AbstractTask.MNCommandTask(this, new MNUsersGetSelf(password, controller.getControlPanel().getVersion())));
	}

	@Override
	protected void onStart() {
		// Puts a user awaiting authentication on the panel model before the reply is handled.
		controller.getControlPanel().setUser(UserModel.LoggedUser.createUserToAuth(password));
	}

	/**
	 * Metoda, która wywoływana jest po udanej autoryzacji na centrali.
	 *
	 * @param loggedUser
	 */
	protected void onSuccess(UserModel.LoggedUser loggedUser) {
		LoginAction.proccessLoginSuccess(controller);
	}

	/**
	 * Metoda wywoływana po nieudanej autoryzacji na centrali.
	 *
	 * @param result
	 */
	protected void onFail(CAFuncResult result) {
		LoginAction.proccessLoginFail(controller, result);
	}

	/**
	 * Metoda wywoływana jeśli wystąpi błąd który chcemy zalogować.
	 *
	 * @param ex
	 */
	@Override
	protected void onException(Throwable ex) {
		Logger.getLogger(getClass().getName()).log(Level.SEVERE, ex.getMessage(), ex);
		controller.getControlPanel().setUser(UserModel.LoggedUser.createNotLoggedIn(ex.getMessage()));
	}

	/**
	 * Metoda wywoływana w momencie otrzymania oczekiwanej odpowiedzi.
	 *
	 * @param reply
	 * @throws Exception
	 */
	@Override
	protected void onDone(AbstractCommand reply) throws Exception {
		ControlPanelModel cp = controller.getControlPanel();
		//jeśli autoryzacja powiodła się zalogowany zostaje użytkownik
		if (LoginAction.processLoginResponse(controller, reply, cp, password)) {
			onSuccess(cp.getUser());
		} else {
			// Failure replies are assumed to be CAFuncResult. Any other type throws
			// ClassCastException.
			onFail((CAFuncResult) reply);
		}
	}
}
