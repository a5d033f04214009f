/*
 * Builds panel commands from the current session and sends them through an IController. Methods
 * return a Completable where no reply is parsed and a Single typed to the reply class where one
 * is. Password, protocol version and character converter are read from the controller's
 * ControlPanel each time a method is called, so a changed logged-user password applies to later
 * calls. On success, user create, change and delete update the panel's user list and rewrite it to
 * the cache, and changeCode stores the new password in the logged user and the cache. Result 0
 * means success, and input rejected locally gets result 5 without contacting the panel.
 */
package pl.bralelix.integra;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.Collections;
import java.util.EnumSet;

import pl.bralelix.integra.command.CAConst15;
import pl.bralelix.integra.command.CAConst6;
import pl.bralelix.integra.command.CAConst7;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CAServNote;
import pl.bralelix.integra.command.CATempRead;
import pl.bralelix.integra.command.CATimerRead;
import pl.bralelix.integra.command.CAUsersGetList;
import pl.bralelix.integra.command.CAUsersGetLocks;
import pl.bralelix.integra.command.CAUsersGetSelf;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.MNEndOfLetter;
import pl.bralelix.integra.command.MNOutputs;
import pl.bralelix.integra.command.MNServNote;
import pl.bralelix.integra.command.MNUserChange;
import pl.bralelix.integra.command.MNUserCode;
import pl.bralelix.integra.command.MNUserCreate;
import pl.bralelix.integra.command.MNUserDelete;
import pl.bralelix.integra.command.MNUserRead;
import pl.bralelix.integra.command.MNUserTelCode;
import pl.bralelix.integra.command.MNUsersGetList;
import pl.bralelix.integra.command.MNUsersGetLocks;
import pl.bralelix.integra.command.MNUsersPutLocks;
import pl.bralelix.integra.command.THTempRead;
import pl.bralelix.integra.command.THTempWrite;
import pl.bralelix.integra.command.THTimerRead;
import pl.bralelix.integra.command.UsersPermissions;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.timer.SystemTimer;
import pl.bralelix.integra.model.timer.Timer;
import pl.bralelix.integra.util.PasswordUtils;

/**
 * Wrapper for commands sent to the control panel.
 */
public class CommandHelper {

    /**
     * Source of the panel model, the cache manager and the character converter, and the only
     * channel for sending commands.
     */
    private final IController controller;

    public CommandHelper(IController controller) {
        this.controller = controller;
    }

    public Single<CATempRead> getThermostatData(int thermostatNumber) {
        return controller.sendCommandForReply(
                new THTempRead(getPassword(), thermostatNumber, getVersion()),
                CATempRead.class);
    }

    public Completable setThermostatData(int thermostatNumber, float minTemperature, int mode,
                                         float maxTemperature, boolean summerWinter) {
        return controller.sendCommand(
                new THTempWrite(getPassword(), thermostatNumber, minTemperature,
                        mode, maxTemperature, summerWinter, getVersion()));
    }

    public Single<Timer> getTimerData(int number) {
        // The timer reply is turned into a Timer model by Timer.create.
        return controller.sendCommandForReply(
                new THTimerRead(getPassword(), number),
                CATimerRead.class)
                .map(Timer::create);
    }

    public Completable setTimerTimes(Timer timer) {
        return controller.sendCommand(timer.createWriteTimesCommand(getPassword()));
    }

    public Completable setSystemTimerExceptions(SystemTimer timer) {
        // andThen subscribes the exception-times command only after the dates command completes,
        // so a failure of the first skips the second; both command objects are built immediately,
        // with the password current at this call.
        return controller.sendCommand(timer.createWriteExceptionsDatesCommand(getPassword()))
                .andThen(controller.sendCommand(timer.createWriteExceptionsTimesCommand(getPassword())));
    }

    public Completable switchOutput(int outputNumber) {
        return controller.sendCommand(
                new MNOutputs.Switch(getPassword(), Collections.singleton(outputNumber)));
    }

    public Single<UserModel> readUser(int userNumber) {
        UserModel.LoggedUser currentUser = controller.getControlPanel().getUser();
        // Both commands are built here, with the password and version current at this call.
        Single<CAUsersGetSelf> readUserData = controller.sendCommandForReply(
                new MNUserRead(currentUser.getPassword(),
                        controller.getControlPanel().getVersion(), (short) userNumber),
                CAUsersGetSelf.class);
        Single<CAUsersGetLocks> readDoorLocksData = controller.sendCommandForReply(
                new MNUsersGetLocks(currentUser.getPassword(), userNumber),
                CAUsersGetLocks.class);
        // flatMap subscribes the locks request only after the user data arrives, then merges both
        // replies into a fresh UserModel; an error from either reply ends the Single with that
        // error.
        return readUserData.flatMap(
                userData -> readDoorLocksData.map(doorLocksData -> {
                    UserModel userModel = new UserModel(userData.getNumber());
                    userModel.setName(userData.getName());
                    userModel.setType(userData.getType());
                    userModel.setPartitions(userData.getPartitions());
                    userModel.setPermissions(userData.getPermissions());
                    userModel.setDoorLocks(doorLocksData.getLocksBits());
                    return userModel;
                }));
    }

    public Single<CAUsersGetList> readUserList() {
        UserModel.LoggedUser currentUser = controller.getControlPanel().getUser();
        // The logged user's own number is sent along with the request.
        return controller.sendCommandForReply(
                new MNUsersGetList(currentUser.getPassword(),
                        controller.getControlPanel().getVersion(), currentUser.getNumber()),
                CAUsersGetList.class);
    }

    public Single<EnumSet<UsersPermissions>> getDefaultUser() {
        controller.getControlPanel().getUser();

        return controller.sendCommandForReply(new MNEndOfLetter.GetUserDefaults(), CAConst15.class)
                .map(CAConst15::getPermissions);
    }

    public Completable readConst6() {
        return controller.sendCommandForReply(new MNEndOfLetter.GetConst6(), CAConst6.class)
                .flatMapCompletable(cac -> {
                    // Copies two flags from the const-6 reply into the panel settings, then
                    // completes.
                    ControlPanel.Settings settings = controller.getControlPanel().getSettings();
                    settings.setInformAboutChangePassword(cac.isInformAboutChangePassword());
                    settings.setHideAlarmsIfArm(cac.isHideAlarmsIfArm());
                    return Completable.complete();
                });
    }

    /**
     * Reads const 7, possibly from memory.
     *
     * @return passwords minimum length
     */
    public Single<Integer> getPasswordsMinimumLength() {
        ControlPanel.Settings settings = getSettings();
        // The minimum length is memoised in settings, where null means not read yet. Example: the
        // first call finds null, queries const 7, stores a reply of 4 and returns 4; later calls
        // return Single.just(4) without a panel round trip.
        if (settings.getPasswordMinimumLength() != null) {
            // Data from memory
            return Single.just(settings.getPasswordMinimumLength());
        } else {
            return controller.sendCommandForReply(new MNEndOfLetter.GetPasswordsMinimumLength(), CAConst7.class)
                    .map(cac -> {
                        settings.setPasswordMinimumLength(cac.getPasswordMinimumLength());
                        // Returns the stored value rather than the reply field, so this result
                        // matches what later calls read from memory.
                        return settings.getPasswordMinimumLength();
                    });
        }
    }

    public Single<CAFuncResult> createUser(UserModel user) {
        // Both commands capture the password, version and converter when createUser is called, not
        // when the Single is subscribed.
        Single<CAFuncResult> createUserCommand = controller.sendCommandForReply(
                MNUserCreate.create(getPassword(), getVersion(), getCharset(), user), CAFuncResult.class);
        Single<CAFuncResult> putDoorLocksCommand = controller.sendCommandForReply(
                new MNUsersPutLocks(getPassword(), user.getNumber(), user.getDoorLocks()), CAFuncResult.class);

        // The locks request is subscribed after the create reply, whatever its result code; the
        // locks reply is not inspected, so the returned result reflects only the create command.
        return createUserCommand.flatMap(userResp -> putDoorLocksCommand.map(locksResp -> {
            // 0 is success. The panel's existing entry for this number takes the new name, object,
            // type and serial, and the whole user list is rewritten to the cache.
            if (userResp.getResult() == 0) {
                userResp.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_been_created"));
                user.setEnabled(true);
                // find must return an existing entry for this number, or the setters below have
                // nothing to act on.
                UserModel userModel = controller.getControlPanel().getUsers().find(user.getNumber());
                userModel.setName(user.getName());
                userModel.setObject(user.getObject());
                userModel.setType(user.getType());
                userModel.setSerial(user.getSerial());
                controller.getCacheManager().writeUsers(controller.getControlPanel().getUsers());
            } else if (userResp.getResult() == 8) {
                userResp.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_not_been_created"));
            }
            // Clear the user and telephone passwords held in the model
            user.setPassword("");
            user.setTelefonPassword("");
            // The passwords are cleared for any reply that arrives, success or not, but only once
            // both replies are in; if either request errors, this map does not run.
            return userResp;
        }));
    }

    public Single<CAFuncResult> changeUser(UserModel user) {
        Single<CAFuncResult> changeUserCommand = controller.sendCommandForReply(
                MNUserChange.create(getPassword(), getVersion(), getCharset(), user), CAFuncResult.class);
        Single<CAFuncResult> putDoorLocksCommand = controller.sendCommandForReply(
                new MNUsersPutLocks(getPassword(), user.getNumber(), user.getDoorLocks()), CAFuncResult.class);

        // Same flow as createUser, with update messages: the locks request follows the change
        // reply, and on code 0 the panel's entry and the cached user list are updated.
        return changeUserCommand.flatMap(userResp -> {
            return putDoorLocksCommand.map(locksResp -> {
                if (userResp.getResult() == 0) {
                    userResp.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_been_updated"));
                    user.setEnabled(true);
                    UserModel userModel = controller.getControlPanel().getUsers().find(user.getNumber());
                    userModel.setName(user.getName());
                    userModel.setObject(user.getObject());
                    userModel.setType(user.getType());
                    userModel.setSerial(user.getSerial());
                    controller.getCacheManager().writeUsers(controller.getControlPanel().getUsers());
                } else if (userResp.getResult() == 8) {
                    userResp.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_not_been_updated"));
                }
                // Clear the user and telephone passwords held in the model
                user.setPassword("");
                user.setTelefonPassword("");
                return userResp;
            });
        });
    }

    public Single<CAFuncResult> deleteUser(UserModel user) {
        MNUserDelete command = new MNUserDelete(getPassword(), getVersion(), (short) user.getNumber());
        return controller.sendCommandForReply(command, CAFuncResult.class)
                .map(response -> {
                    // On success, both the caller's model and the panel's entry for the number are
                    // disabled rather than removed, and the whole user list is rewritten to the
                    // cache.
                    if (response.getResult() == 0) {
                        response.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_been_deleted"));
                        user.setEnabled(false);
                        controller.getControlPanel().getUsers().find(user.getNumber()).setEnabled(false);
                        controller.getCacheManager().writeUsers(controller.getControlPanel().getUsers());
                    } else if (response.getResult() == 8) {
                        response.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_User_has_not_been_deleted"));
                    }
                    return response;
                });
    }

    public Single<CAFuncResult> changeCode(String newCode) {
        // Checked before any panel traffic: reusing the current password yields a local result of
        // 5.
        if (getPassword().equals(newCode)) {
            return Single.just(new CAFuncResult(5, NbBundle.getMessage(CommandHelper.class, "MSG_The_code_must_be_different_from_the_current_one")));
        } else {
            return getPasswordsMinimumLength().flatMap(minLength -> {
                // Example: with a minimum of 4, a three-character code is refused locally with
                // result 5 and a message carrying 4, while a longer code that passes
                // PasswordUtils.isCorrectUserCode is sent to the panel.
                if (PasswordUtils.isCorrectUserCode(newCode) && newCode.length() >= minLength) {

                    MNUserCode command = new MNUserCode(getPassword(), getVersion(), newCode);
                    return controller.sendCommandForReply(command, CAFuncResult.class)
                            .map(response -> {
                                if (response.getResult() == 0) {
                                    response.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_Code_has_been_changed"));
                                    // The new password goes into the logged user because
                                    // getPassword reads it for every later command, and
                                    // writeLoggedUser stores it in the cache.
                                    controller.getControlPanel().getUser().setPassword(newCode);
                                    controller.getCacheManager().writeLoggedUser(controller.getControlPanel().getUser());
                                }
                                return response;
                            });

                } else {
                    return Single.just(new CAFuncResult(5, NbBundle.getFormatMessage(CommandHelper.class, "MSG_The_code_must_be_at_least_X_characters",
                            minLength)));
                }
            });
        }
    }

    public Single<CAFuncResult> changeTelephoneCode(String newTelephoneCode) {
        UserModel.LoggedUser currentUser = controller.getControlPanel().getUser();

        // Compared with the logged user's telephone password; an equal code is refused locally
        // with result 5.
        if (currentUser.getTelPassword().equals(newTelephoneCode)) {
            return Single.just(new CAFuncResult(5, NbBundle.getMessage(CommandHelper.class, "MSG_The_code_must_be_different_from_the_current_one")));
        } else {
            // The telephone code must be exactly four characters and pass the same PasswordUtils
            // check as the user code; the panel's minimum password length is not consulted here.
            if (PasswordUtils.isCorrectUserCode(newTelephoneCode) && newTelephoneCode.length() == 4) {

                MNUserTelCode command = new MNUserTelCode(getPassword(), getVersion(), newTelephoneCode);
                return controller.sendCommandForReply(command, CAFuncResult.class)
                        .map(response -> {
                            if (response.getResult() == 0) {
                                response.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_Code_has_been_changed"));
                            } else if (response.getResult() == 7) {
                                response.setCustomMessage(NbBundle.getMessage(CommandHelper.class, "MSG_The_code_must_be_different_from_the_current_one"));
                            }
                            return response;
                        });
            } else {
                return Single.just(new CAFuncResult(5, NbBundle.getMessage(CommandHelper.class, "MSG_The_code_must_be_4_digits")));
            }
        }
    }

    public Single<CAServNote> readServiceNote() {
        // Read and delete use the same MNServNote type through different factories; delete expects
        // a CAFuncResult reply instead of a note.
        MNServNote command = MNServNote.read(getPassword(), getVersion());
        return controller.sendCommandForReply(command, CAServNote.class);
    }

    public Single<CAFuncResult> deleteServiceNote() {
        MNServNote command = MNServNote.delete(getPassword(), getVersion());
        return controller.sendCommandForReply(command, CAFuncResult.class);
    }

    private ControlPanel.Settings getSettings() {
        return controller.getControlPanel().getSettings();
    }

    /**
     * These helpers read the model on each call and keep nothing in this class.
     */
    private int getVersion() {
        return controller.getControlPanel().getVersion();
    }

    private String getPassword() {
        // Read on every call, so commands built after a successful changeCode use the new code.
        return controller.getControlPanel().getUser().getPassword();
    }

    private CharacterConverter getCharset() {
        return controller.getCharacterConverter();
    }
}
