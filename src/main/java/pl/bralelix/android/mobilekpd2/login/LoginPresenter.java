/*
 * Declares the login screen presenter's actions: log in, reset to factory settings, and return to
 * the caller afterwards.
 */
package pl.bralelix.android.mobilekpd2.login;

import pl.bralelix.android.mobilekpd2.ui.MyPresenter;

abstract class LoginPresenter extends MyPresenter<LoginView> {

    abstract public void onLogin();
    abstract public void onFactorySettings();
    abstract public void callCallerOnFinish();

}
