/*
 * Lists the callbacks the login presenter can make on its view.
 */
package pl.bralelix.android.mobilekpd2.login;

interface LoginView {

    void restoreTEMP();
    void callCaller();

}
