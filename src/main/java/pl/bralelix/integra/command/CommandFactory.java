/*
 * Turns frames received from the panel into CACommand objects and turns outgoing
 * CommandModel.External requests into MNCommand objects to send. createCACommand reads the first
 * byte as an unsigned code and picks a type by that code, and for codes 26, 34 and 111 also by
 * frame length, then logs the result. createMNCommand walks an instanceof chain over the request
 * and throws UnsupportedCommandException when nothing matches. Both methods read the shared
 * ControlPanelModel on every call for its time zone, name or version, and hand the replaceable
 * character converter to the types that take one. Code 106 hands this factory itself to CAData.
 */
package pl.bralelix.integra.command;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.util.Binary;

/**
 * Factory class, responsible for creating commands from binary data
 */
public class CommandFactory {

    /**
     * Passed to the types that take a converter (codes 63, 96, 98, 102, 249, 251, 253, and the
     * user create and change requests). It is not final, so setCharacterConverter changes what
     * later calls pass on.
     */
    protected CharacterConverter characterConverter;
    /**
     * Never cached in pieces: its time zone is fetched for codes 26 and 27, its name tags every
     * log line, and its version is passed to the user, code-change and proximity-device requests
     * at the moment each is built.
     */
    private final ControlPanelModel controlPanel;

    /**
     * Constructor, containing basic data for binary data parsing
     *
     * @param characterConverter character converter
     * @param controlPanel ControlPanel for parsing data time
     */
    public CommandFactory(CharacterConverter characterConverter, ControlPanelModel controlPanel) {
        // Neither argument is checked for null. A null control panel fails at the first log line
        // or time-zone lookup, and any recognised frame is logged.
        this.characterConverter = characterConverter;
        this.controlPanel = controlPanel;
    }

    /**
     * Change character converter
     *
     * @param characterConverter new character converter
     */
    public void setCharacterConverter(CharacterConverter characterConverter) {
        // Only calls made after this assignment see the new converter. Objects built earlier are
        // not touched by it.
        this.characterConverter = characterConverter;
    }

    /**
     * Factory method, creating command from binary data
     *
     * @param data selected data array
     * @return instance of CACommand, or null when the data is not supported
     * @throws IOException not complete data - unexpected data, probably connection error.
     * @throws CrcException CRC error - data stream is corrupt or out of sync
     */
    public CACommand createCACommand(byte[] data) throws IOException, CrcException, UnsupportedCommandException {
        // Stays null for codes missing from the switch, and for codes 34 and 111 when the length
        // matches none of their cases. The caller receives that null, not an exception.
        CACommand command = null;
        // The mask maps the signed byte to 0..255, so a first byte of (byte) 0xFA, which Java
        // reads as -6, selects case 250. An empty array throws ArrayIndexOutOfBoundsException
        // here, before any dispatch.
        int commandBytes = 0xFF & data[0];
        // Each case passes the whole array, code byte included, to the chosen type. Codes 65 and
        // 117 share one type, and so do 96 and 98.
        switch (commandBytes) {
            case 0:
                // Codes 0 through 25, and also 28, each map to a nested CACyclicData type built
                // straight from the frame.
                command = new CACyclicData.CANar0(data);
                break;
            case 1:
                command = new CACyclicData.CANar1(data);
                break;
            case 2:
                command = new CACyclicData.CASab0(data);
                break;

            case 3:
                command = new CACyclicData.CASab1(data);
                break;
            case 4:
                command = new CACyclicData.CAAl0(data);
                break;
            case 5:
                command = new CACyclicData.CAAl1(data);
                break;
            case 6:
                command = new CACyclicData.CAAlSab0(data);
                break;
            case 7:
                command = new CACyclicData.CAAlSab1(data);
                break;
            case 8:
                command = new CACyclicData.CAPamAl0(data);
                break;
            case 9:
                command = new CACyclicData.CAPamAl1(data);
                break;
            case 10:
                command = new CACyclicData.CAPamAlSab0(data);
                break;
            case 11:
                command = new CACyclicData.CAPamAlSab1(data);
                break;
            case 12:
                command = new CACyclicData.CABypass0(data);
                break;
            case 13:
                command = new CACyclicData.CABypass1(data);
                break;
            case 14:
                command = new CACyclicData.CANoViolation0(data);
                break;
            case 15:
                command = new CACyclicData.CANoViolation1(data);
                break;
            case 16:
                command = new CACyclicData.CALongViolation0(data);
                break;
            case 17:
                command = new CACyclicData.CALongViolation1(data);
                break;
            case 18:
                command = new CACyclicData.CAStrCzu(data);
                break;
            case 19:
                command = new CACyclicData.CAStrWe(data);
                break;
            case 20:
                command = new CACyclicData.CAStrWy(data);
                break;
            case 21:
                command = new CACyclicData.CAStrWy10s(data);
                break;
            case 22:
                command = new CACyclicData.CAStrAl(data);
                break;
            case 23:
                command = new CACyclicData.CAStrFire(data);
                break;
            case 24:
                command = new CACyclicData.CAStrPamAl(data);
                break;
            case 25:
                command = new CACyclicData.CAStrPamFire(data);
                break;
            case 26:
                // A 15-byte reply under this code is a time event. Every other length goes to
                // CAOthers, as code 27 does. The panel's time zone is read afresh on each call.
                if (data.length == CATime.Event.DATA_LENGTH) {
                    command = new CATime.Event(data, controlPanel.getDateTime().getTimeZone());
                } else {
                    command = CAOthers.create(data, controlPanel.getDateTime().getTimeZone());
                }
                break;
            case 27:
                command = CAOthers.create(data, controlPanel.getDateTime().getTimeZone());
                break;
            case 28:
                command = new CACyclicData.CALP(data);
                break;
            // Codes absent from this switch, such as 29 to 31, fall to the default branch and
            // produce a warning and a null result.
            case 32:
                command = new CAConst(data);
                break;
            case 34:
                // the same code carries either the version or the serial number, told apart by length
                if (data.length == 15) {
                    command = new CAVersion(data);
                } else if (data.length == 10) {
                    command = new CAVersion.SerialNumber(data);
                } else {
                    // Reaching this branch returns null with no log line at all. The warning is
                    // written only by the default branch, and the INFO line only for non-null
                    // results.
                    command = null;
                }
                break;
            case 35:
                command = new CADisplay.CAWriteChoice(data);
                break;
            case 38:
                command = new CAConst2(data);
                break;
            case 39:
                command = new CADisplay.CALcdCls2(data);
                break;
            case 44:
                command = new CAMZ(data);
                break;
            case 45:
                command = new CAConst3(data);
                break;
            case 51:
                command = new CAConst6(data);
                break;
            case 52:
                command = new CAConst7(data);
                break;
            case 61:
                command = new CAConst15(data);
                break;
            case 63:
                // The converter passed here is the one current at this call.
                command = new CAUsersOutGrp(data, characterConverter);
                break;
            case 65:
            case 117:
                command = new CADisplay.CAString(data);
                break;
            case 72:
                // Several types come from static create methods, not constructors: codes 26/27
                // through CAOthers, and also 72, 100, 101, 253 and 254.
                command = CATesterConf.create(data);
                break;
            case 84:
                command = new CAFaults.CA_Awarie_1(data);
                break;
            case 86:
                command = new CAReadX(data);
                break;
            case 87:
                command = new CAFaults.CA_Awarie_2(data);
                break;
            case 88:
                command = new CAFaults.CA_Awarie_3(data);
                break;
            case 89:
                command = new CAFaults.CA_Awarie_4(data);
                break;
            case 90:
                command = new CAPamAwarii.CAPamAwarii_1(data);
                break;
            case 91:
                command = new CAPamAwarii.CAPamAwarii_2(data);
                break;
            case 92:
                command = new CAPamAwarii.CAPamAwarii_3(data);
                break;
            case 93:
                command = new CAPamAwarii.CAPamAwarii_4(data);
                break;
            case 94:
                command = new CAPamAwarii.CAPamAwarii_5(data);
                break;
            case 95:
                command = new CAFaults.CA_Awarie_5(data);
                break;
            case 96:
            case 98:
                command = new CAUsersGetSelf(data, characterConverter);
                break;
            case 97:
                command = new CAUsersGetList(data);
                break;
            case 99:
                command = new CAUsersGetLocks(data);
                break;
            case 100:
                command = CAUsersProxDev.create(data);
                break;
            case 101:
                command = CAReadCRC.create(data);
                break;
            case 102:
                command = new CAServNote(data, characterConverter);
                break;
            case 106:
                // CAData gets this factory along with the frame. The CAData is logged here, and
                // the command it yields is what gets returned, not the CAData itself. So when
                // getCommand is non-null, code 106 writes two INFO lines.
                CAData cd = new CAData(data, this);
                Logger.getLogger(CommandFactory.class.getName()).log(Level.INFO, "[{0}] {1}", new Object[]{controlPanel.getName(), cd.toString()});
                command = cd.getCommand();
                break;
            case 110:
                command = new CAFuncResIndx(data);
                break;
            case 111:
                // function result or partitions list result, told apart by length
                if (data.length == 3) {
                    command = new CAFuncResult(data);
                } else if (data.length == 17) {
                    command = new CAPartitionsResult(data);
                }
                // Any length other than 3 or 17 leaves command null. Nothing is logged for it.
                break;
            case 112:
                command = new CASuspend(data);
                break;
            case 113:
                command = new CASound(data);
                break;
            case 114:
                command = new CADisplay.CALcdCls(data);
                break;
            case 115:
                command = new CADisplay.CALetter(data);
                break;
            case 116:
                command = new CADisplay.CALetterNoCls(data);
                break;
            case 118:
                command = new CALed(data);
                break;
            case 119:
                command = new CADisplay.CATerminalOn(data);
                break;
            case 120:
                command = new CADisplay.CATerminalOff(data);
                break;
            case 121:
                command = new CADisplay.CAWriteLine(data);
                break;
            case 122:
                command = new CADisplay.CAWriteChoiceN(data);
                break;
            case 123:
                command = new CADisplay.CAWriteChoiceT(data);
                break;
            case 124:
                command = new CADisplay.CAWriteLine1(data);
                break;
            case 125:
                command = new CADisplay.CAWriteLine2(data);
                break;
            case 126:
                command = new CADisplay.CAWriteScreen(data);
                break;
            case 127:
                command = new CADisplay.CALetter2(data);
                break;
            case 128:
                command = new CATemp(data);
                break;
            case 131:
                command = new CAUsersInfo(data);
                break;
            case 132:
                command = new CAPower(data);
                break;
            case 240:
                command = new CATimerRead(data);
                break;
            case 242:
                command = new CATempRead(data);
                break;
            case 244:
                command = new CAMonoRead(data);
                break;
            case 249:
                command = new CAReadTrouble(data, characterConverter);
                break;
            case 250:
                command = new CAReadEvent(data);
                break;
            case 251:
                command = new CAEventText(data, characterConverter);
                break;
            case 253:
                command = CAReadName.create(data, characterConverter);
                break;
            case 254:
                command = CANamesList.create(data);
                break;
            default:
                // The whole frame is rendered by Binary.getBCD for the message, and null is
                // returned instead of an exception. The placeholders are given in swapped order,
                // so the panel name still appears first.
                Logger.getLogger(CommandFactory.class.getName()).log(Level.WARNING, "[{1}] Not supported yet: {0}", new Object[]{Binary.getBCD(data), controlPanel.getName()});
        }
        // Null results, whether from the default branch or from an unmatched length, skip this
        // INFO line.
        if (command != null) {
            Logger.getLogger(CommandFactory.class.getName()).log(Level.INFO, "[{1}] {0}", new Object[]{command.toString(), controlPanel.getName()});
        }
        return command;
    }

    /**
     * Factory method, creating MNCommand instance from CommandModel instance
     *
     * @param command CommandModel (from API for developer)
     * @param password String with password, may be null when command not need password
     * @param verify true when command ask for verify
     * @return selected MNCommand
     * @throws UnsupportedCommandException when no MNCommand matches the given command
     */
    public MNCommand createMNCommand(CommandModel.External command, String password, boolean verify) throws UnsupportedCommandException {
        // Remains null when no branch matches. This includes a null command, because every
        // instanceof test is false for null. The check after the chain turns that null into
        // UnsupportedCommandException.
        MNCommand mncommand = null;
        // Branches are tested top to bottom and the first match wins, so a type must be tested
        // before any type it extends.
        if (command instanceof CommandModel.OpenLock) {
            CommandModel.OpenLock openLock = (CommandModel.OpenLock) command;
            // Most requests receive this method's password. MNTemp, MNKey, MNAsci and the MNPass
            // variants are built without it.
            mncommand = new MNOpenLocks(password, openLock.getOutputs(), openLock.getExpanders());
        } else if (command instanceof CommandModel.Outputs.On) {
            CommandModel.Outputs.On outputs = (CommandModel.Outputs.On) command;
            mncommand = new MNOutputs.On(password, outputs.getOutputs());
        } else if (command instanceof CommandModel.Outputs.Off) {
            CommandModel.Outputs.Off outputs = (CommandModel.Outputs.Off) command;
            mncommand = new MNOutputs.Off(password, outputs.getOutputs());
        } else if (command instanceof CommandModel.Outputs.Switch) {
            CommandModel.Outputs.Switch outputs = (CommandModel.Outputs.Switch) command;
            mncommand = new MNOutputs.Switch(password, outputs.getOutputs());
        } else if (command instanceof CommandModel.Zone.Bypass) {
            CommandModel.Zone.Bypass zones = (CommandModel.Zone.Bypass) command;
            mncommand = new MNZone.Bypass(password, zones.getZones());
        } else if (command instanceof CommandModel.Zone.Unbypass) {
            CommandModel.Zone.Unbypass zones = (CommandModel.Zone.Unbypass) command;
            mncommand = new MNZone.Unbypass(password, zones.getZones());
        } else if (command instanceof CommandModel.Zone.Isolate) {
            CommandModel.Zone.Isolate zones = (CommandModel.Zone.Isolate) command;
            mncommand = new MNZone.Isolate(password, zones.getZones());
        } else if (command instanceof CommandModel.Partitions) {
            CommandModel.Partitions partitions = (CommandModel.Partitions) command;
            mncommand = new MNArm(password, partitions.getList());
        } else if (command instanceof CommandModel.Temp) {
            CommandModel.Temp get = (CommandModel.Temp) command;
            // Temperature requests take only the model's input value, with no password.
            mncommand = new MNTemp(get.getInput());
        } else if (command instanceof CommandModel.MemoryTroubleReset) {
            mncommand = new MNMemoryTroubleReset(password);
        } else if (command instanceof CommandModel.CardDallasRead.ClearBuffer) {
            CommandModel.CardDallasRead get = (CommandModel.CardDallasRead) command;
            mncommand = new MNUsersProxDev.ClearBuffer(controlPanel.getVersion(), password, get.getExpanderOrUserIdx());
        } else if (command instanceof CommandModel.CardDallasRead.CardDallasSet) {
            CommandModel.CardDallasRead.CardDallasSet get = (CommandModel.CardDallasRead.CardDallasSet) command;
            mncommand = new MNUsersProxDev.SetCard(controlPanel.getVersion(), password, get.getExpanderOrUserIdx(), get.getProxyNumber());
        } else if (command instanceof CommandModel.CardDallasRead) {
            CommandModel.CardDallasRead get = (CommandModel.CardDallasRead) command;
            mncommand = new MNUsersProxDev.GetBuffer(controlPanel.getVersion(), password, get.getExpanderOrUserIdx());
        } else if (command instanceof CommandModel.SendPassword) {
            CommandModel.SendPassword send = (CommandModel.SendPassword) command;
            // Modifier values 0 to 5 each pick one MNPass variant. Any other value leaves
            // mncommand null and ends in UnsupportedCommandException. The password sent is the one
            // carried by the SendPassword model, not this method's argument.
            switch (send.getModyfier()) {
                case 0:
                    mncommand = new MNPass.MNPassS(send.getPassword());
                    break;
                case 1:
                    mncommand = new MNPass.MNPassH(send.getPassword());
                    break;
                case 2:
                    mncommand = new MNPass.MNPassU(send.getPassword());
                    break;
                case 3:
                    mncommand = new MNPass.MNPassD(send.getPassword());
                    break;
                case 4:
                    mncommand = new MNPass.MNPassL(send.getPassword());
                    break;
                case 5:
                    mncommand = new MNPass.MNPassR(send.getPassword());
                    break;
            }
        } else if (command instanceof CommandModel.SendKey) {
            CommandModel.SendKey send = (CommandModel.SendKey) command;
            // The key is cast to a signed byte before comparing. Keys 0x00..0x0F, and also
            // 0x80..0xFF (negative as bytes), take the key branch, while 0x10..0x7F go to MNAsci.
            // For example, key 0x05 with modifier 32 gives MNKey.MNLong, and key 0x41 gives MNAsci
            // whatever the modifier.
            if ((byte) send.getKey() <= 0x0f) {
                // Modifier 16 gives a plain MNKey, and both 32 and 48 give MNKey.MNLong. Any other
                // modifier leaves mncommand null, so the request is rejected below.
                switch (send.getModifier()) {
                    case 16:
                        mncommand = new MNKey((byte) send.getKey());
                        break;
                    case 32:
                        mncommand = new MNKey.MNLong((byte) send.getKey());
                        break;
                    case 48:
                        mncommand = new MNKey.MNLong((byte) send.getKey());
                        break;
                }
            } else {
                mncommand = new MNAsci((byte) send.getKey());
            }
        } else if (command instanceof CommandModel.Native) {
            CommandModel.Native Native = (CommandModel.Native) command;
            // The Native model builds its own bytes from the verify flag and password. needVerify
            // only chooses whether the wrapper is the Verifiable variant.
            if(Native.needVerify()) {
                mncommand = new MNBytes.Verifiable(Native.getBytes(verify, password));
            } else {
                mncommand = new MNBytes(Native.getBytes(verify, password));
            }
        } else if (command instanceof CommandModel.NewPassword) {
            CommandModel.NewPassword send = (CommandModel.NewPassword) command;
            // This method's password and the model's new password are passed as separate
            // arguments, together with the panel version.
            mncommand = new MNUserCode(password, controlPanel.getVersion(), send.getNewPassword());
        } else if (command instanceof CommandModel.User) {
            // A User request must be Create, Delete, Read or Change. Any other User subtype throws
            // immediately rather than reaching the null check after the chain.
            if (command instanceof CommandModel.User.Create) {
                CommandModel.User user = (CommandModel.User) command;
                // Create and Change pass the same user fields and both get the current converter;
                // only Create adds user.getObject().
                mncommand = new MNUserCreate(
                        password,
                        controlPanel.getVersion(),
                        user.getObject(),
                        characterConverter,
                        user.getName(),
                        user.getUserPassword(),
                        user.getType(),
                        user.getPermissionsSet(),
                        user.getListPartitions(),
                        user.getIdx(),
                        user.getTelPassword(),
                        user.getTime(),
                        user.getTime_cnt()
                );
            } else if (command instanceof CommandModel.User.Delete) {
                CommandModel.User user = (CommandModel.User) command;
                // Delete and Read need only the user index besides the password and panel version.
                mncommand = new MNUserDelete(
                        password,
                        controlPanel.getVersion(),
                        user.getIdx()
                );
            } else if (command instanceof CommandModel.User.Read) {
                CommandModel.User user = (CommandModel.User) command;
                mncommand = new MNUserRead(
                        password,
                        controlPanel.getVersion(),
                        user.getIdx()
                );
            } else if (command instanceof CommandModel.User.Change) {
                CommandModel.User user = (CommandModel.User) command;
                mncommand = new MNUserChange(
                        password,
                        controlPanel.getVersion(),
                        characterConverter,
                        user.getName(),
                        user.getUserPassword(),
                        user.getType(),
                        user.getPermissionsSet(),
                        user.getListPartitions(),
                        user.getIdx(),
                        user.getTelPassword(),
                        user.getTime(),
                        user.getTime_cnt()
                );
            } else {
                throw new UnsupportedCommandException(command.toString());
            }
        } else if(command instanceof CommandModel.Service) {
            // Each service request is an inner-class instance of a fresh THService created per
            // call. End and EndFlash differ only in the boolean passed to THServiceEnd. An
            // unmatched Service subtype leaves mncommand null.
            if(command instanceof CommandModel.Service.Start) {
                mncommand = (new THService()).new THServiceStart(password);
            } else if(command instanceof CommandModel.Service.End) {
                mncommand = (new THService()).new THServiceEnd(password, false);
            } else if(command instanceof CommandModel.Service.EndFlash) {
                mncommand = (new THService()).new THServiceEnd(password, true);
            } else if(command instanceof CommandModel.Service.SetTimeout) {
                mncommand = (new THService()).new THServiceSetTimeout(password, ((CommandModel.Service.SetTimeout)command).getTimeout());
            } else if(command instanceof CommandModel.Service.NewPassword) {
                mncommand = (new THService()).new THServiceCode(password, ((CommandModel.Service.NewPassword)command).getPassword());
            }
        }
        if(mncommand == null) {
            // The exception message is the model's toString text, or NULL when the command itself
            // was null.
            throw new UnsupportedCommandException(command != null ? command.toString() : "NULL");
        }
        // The verify flag is applied only after construction, and only to commands reporting
        // isVerifiable, which are then cast to VerifiableCommand. Other commands ignore the verify
        // argument unless their model consumes it itself, as Native does.
        if(mncommand.isVerifiable()) {
            ((VerifiableCommand)mncommand).setVerify(verify);
        }
        return mncommand;
    }
}
