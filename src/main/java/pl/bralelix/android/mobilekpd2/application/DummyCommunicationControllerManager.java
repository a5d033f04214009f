/*
 * Inert ICommunicationControllerManager. It reports itself as stopped and not started, never
 * connected, and with no logged-in user or stored user code. It ignores every listener
 * registration, connection, login, logout and task request. Queries return fixed values or new
 * objects, so nothing a caller does changes later answers.
 */
package pl.bralelix.android.mobilekpd2.application;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;

import java8.util.function.Consumer;

import pl.bralelix.android.mobilekpd2.ICommunicationControllerManager;
import pl.bralelix.android.mobilekpd2.ethm.ICommunicationController;
import pl.bralelix.android.mobilekpd2.ethm.NullController;
import pl.bralelix.integra.events.LedsChangeListener;
import pl.bralelix.integra.events.TroublesChangeListener;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.Display;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.refresher.StateManager;
import pl.bralelix.integra.tasks.AbstractTask;

public class DummyCommunicationControllerManager implements ICommunicationControllerManager {
    /**
     * One NullController per instance, returned by every getController call.
     */
    private ICommunicationController communicationController = new NullController();

    /**
     * With this manager, a BackgroundDisconnection timer cancels itself on its first tick without
     * calling stop.
     */
    @Override
    public boolean isStopped() {
        return true;
    }

    @Override
    public void addStateListener(ControllerStateListener listener) {

    }

    @Override
    public void removeStateListener(ControllerStateListener listener) {

    }

    @Override
    public ICommunicationController getController() {
        return communicationController;
    }

    @Override
    public void addUserChangeListener(ControlPanel.UserChangeListener listener) {

    }

    @Override
    public boolean isStoredUserCode() {
        return false;
    }

    /**
     * Each call builds a new State from the same arguments.
     */
    @Override
    public State getState() {
        return new ICommunicationControllerManager.State(12, null);
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isUserLoggedIn() {
        return false;
    }

    @Override
    public void removeUserChangeListener(ControlPanel.UserChangeListener listener) {

    }

    /**
     * Returns normally without logging in, so isUserLoggedIn stays false and getUser still reports
     * not logged in.
     */
    @Override
    public void tryLogin(String userPass, boolean rememberPass) throws InvalidKeyException, InterruptedException, CriticalException, UnsupportedEncodingException {

    }

    @Override
    public void tryLogout() {

    }

    @Override
    public void forgetPassword() {

    }

    @Override
    public void stop() {

    }

    @Override
    public UserModel.LoggedUser getUser() {
        return UserModel.LoggedUser.createNotLoggedIn();
    }

    /**
     * A new StateManager on each call, so state set on a returned manager is not seen through the
     * next call.
     */
    @Override
    public StateManager getStateManager() {
        return new StateManager();
    }

    @Override
    public void addDisplayPropertyChangeListener(Display.DisplayPropertyChangeListener listener) {

    }

    @Override
    public void addLedsChangeListener(LedsChangeListener adapter) {

    }

    @Override
    public void removeDisplayPropertyChangeListener(Display.DisplayPropertyChangeListener listener) {

    }

    @Override
    public void removeLedsChangeListener(LedsChangeListener adapter) {

    }

    @Override
    public void addTaskInNonTerminalMode(AbstractTask task) throws UnavailableTaskException, IllegalAccessException {

    }

    /**
     * Returns the same constant string, whatever tryLogin or forgetPassword received.
     */
    @Override
    public String getPassword() {
        return "PASSWORD_PLACEHOLDER";
    }

    /**
     * Both startConnecting overloads ignore the profile id and the listener, so isProfileConnected
     * stays false for every id.
     */
    @Override
    public void startConnecting(int localId, @Nullable ControllerStateListener listener) {

    }

    @Override
    public void startConnecting(int localId) {

    }

    @Override
    public void addTroublesChangeListener(TroublesChangeListener listener) {

    }

    @Override
    public void removeTroublesChangeListener(TroublesChangeListener listener) {

    }

    @Override
    public boolean isUserWaitingForAuthorization() {
        return false;
    }

    @Override
    public boolean isProfileConnected(int localId) {
        return false;
    }

    /**
     * Zero rather than null, so callers that unbox the Long get 0.
     */
    @Override
    public Long getReconnectTime() {
        return 0L;
    }

    /**
     * Listeners are dropped, so no State2 update is ever delivered.
     */
    @Override
    public void addListener(Consumer<State2> listener) {

    }

    @Override
    public void removeListener(Consumer<State2> ethmControllerManagerListener) {

    }

    @Override
    public boolean isStarted() {
        return false;
    }
}
