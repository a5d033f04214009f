/*
 * Compares the stored and the desired push configuration and starts the one server request that
 * brings them in line: find, unregister, update or register. This object is its own result handler
 * by default. Server outcomes arrive through the handler callbacks and are turned into the
 * subclass's messages. A subclass supplies both configs, the find-only flag, the waiting dialog
 * and the message display. sync creates the dialog first and shows it before any request starts.
 */
package pl.bralelix.satellites.notify;

import pl.bralelix.satellites.ImeiDeviceId;
import pl.bralelix.satellites.notify.handler.FindPushHandler;
import pl.bralelix.satellites.notify.handler.RegisterPushHandler;
import pl.bralelix.satellites.notify.handler.UnregisterPushHandler;
import pl.bralelix.satellites.notify.handler.VoidUnregisterPushHandler;

public abstract class NotificationSynchronize implements RegisterPushHandler, UnregisterPushHandler, FindPushHandler {

    public void sync() {

        createDefaultWaitingDialog();

        final DataForPushConfiguration oldConfig = getOldConfig();
        final DataForPushConfiguration newConfig = getNewConfig();
        // The order of these tests decides the case. Find-only wins over everything. A
        // valid-to-invalid change unregisters. Two valid, differing configs update. Any other
        // valid new config registers, so two valid, equal configs fail the third test and still
        // reach the fourth, which registers again.
        if (isFindingOnly()) {
            showWaitingDialog();
            new PushServerFindAT(createFindPushHandler()).execute(newConfig);
        } else if (oldConfig.isValid() && !newConfig.isValid()) {
            // wyrejestrowuj siÄ™
            showWaitingDialog();
            new PushServerUnregistrationAT(createUnregisterPushHandler()).execute(oldConfig);
        } else if (oldConfig.isValid() && newConfig.isValid() && !oldConfig.equals(newConfig)) {
            // aktualizuj
            showWaitingDialog();
            // The old entry is removed first only when the device id, secret or token changed; a
            // change limited to event classes or partitions sends just the registration. Both
            // requests are enqueued one after the other, and neither waits for the other's result.
            if (shouldUnregister(oldConfig, newConfig)) {
                new PushServerUnregistrationAT(createUnregisterPushQuietHandler()).execute(oldConfig);
            }
            new PushServerRegistrationAT(createRegisterPushHandler()).execute(newConfig);
        } else if (newConfig.isValid()) {
            // zarejestruj
            showWaitingDialog();
            new PushServerRegistrationAT(createRegisterPushHandler()).execute(newConfig);
        } else {
            nothingToDo();
        }
    }

    private boolean shouldUnregister(DataForPushConfiguration oldConfig, DataForPushConfiguration newConfig) {
        // Identity comparison only; channel settings are handled by the registration that follows.
        return !oldConfig.getDeviceId().equals(newConfig.getDeviceId())
                || !oldConfig.getSecretId().equals(newConfig.getSecretId())
                || !oldConfig.getGcmToken().equals(newConfig.getGcmToken());
    }

    /**
     * Used for the unregister that goes with an update, so its result does not go to this object's
     * callbacks unless a subclass overrides this.
     */
    public UnregisterPushHandler createUnregisterPushQuietHandler() {
        return new VoidUnregisterPushHandler();
    }

    protected abstract void createDefaultWaitingDialog();

    protected abstract void showWaitingDialog();

    protected abstract void hideWaitingDialog();

    public abstract boolean isFindingOnly();

    public abstract DataForPushConfiguration getNewConfig();

    protected abstract void showUnexpectedErrorMessage(String message, Throwable e);

    protected abstract void showNotFoundMessage(boolean isIMEI);

    protected abstract void showWrongControlPanelMessage();

    protected abstract void showFailedMessage();

    protected abstract void showDisableNotificationsMessage();

    public abstract DataForPushConfiguration getOldConfig();

    public abstract void nothingToDo();

    @Override
    public void pushFindNotFound() {
        // Reads getNewConfig again when the callback runs and picks the message variant by whether
        // its device id is an ImeiDeviceId.
        showNotFoundMessage(getNewConfig().getDeviceId() instanceof ImeiDeviceId);
    }

    @Override
    public void pushFindWrongCentralType(String centralType) {
        showWrongControlPanelMessage();
    }

    @Override
    public void pushFindUnexpectedFail(String message, Throwable e) {
        showUnexpectedErrorMessage(message, e);

    }

    @Override
    public void pushRegisterFail(DataForPushConfiguration data) {
        showFailedMessage();
    }

    @Override
    public void pushRegisterNotFound(DataForPushConfiguration data) {
        showNotFoundMessage(getNewConfig().getDeviceId() instanceof ImeiDeviceId);
    }

    @Override
    public void pushRegisterDisabled(DataForPushConfiguration data) {
        showDisableNotificationsMessage();
    }

    @Override
    public void pushRegisterWrongCentralType(DataForPushConfiguration data) {
        showWrongControlPanelMessage();
    }

    @Override
    public void pushRegisterUnexpectedFail(DataForPushConfiguration data, String message, Throwable e) {
        showUnexpectedErrorMessage(message, e);
    }

    @Override
    public void pushUnregisterUnexpectedFail(DataForPushConfiguration data, String message, Throwable e) {
        showUnexpectedErrorMessage(message, e);
    }

    /**
     * The three factories return this by default, so the callbacks above get the results;
     * overriding them sends results elsewhere.
     */
    public RegisterPushHandler createRegisterPushHandler() {
        return this;
    }

    public UnregisterPushHandler createUnregisterPushHandler() {
        return this;
    }

    public FindPushHandler createFindPushHandler() {
        return this;
    }
}
