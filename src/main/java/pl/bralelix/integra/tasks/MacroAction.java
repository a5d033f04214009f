/*
 * Runs a set of macros from a MacroActionModel on the control panel by turning each External
 * command into an MNCommand and queuing it on the controller's task list. onAction first checks
 * terminal mode and armed partitions, asks for a password through the subclass's enterPassword
 * when one is needed, and then runs every command. When some command can be verified, it runs a
 * dry pass and then a real pass between MacroBegin and MacroEnd markers. CAFuncResult codes decide
 * whether to go on, ask for the password again, wait for the user's review in terminal mode, or
 * fail. Progress and outcome go to the model's listener and to the display's extra messages.
 */
package pl.bralelix.integra.tasks;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.Exceptions;
import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CommandAuthorizationException;
import pl.bralelix.integra.command.CommandFactory;
import pl.bralelix.integra.command.MNAsci;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNEndOfLetter;
import pl.bralelix.integra.command.MNKey;
import pl.bralelix.integra.command.MNOutputs;
import pl.bralelix.integra.command.MNPass;
import pl.bralelix.integra.command.MNPassword;
import pl.bralelix.integra.command.UnsupportedCommandException;
import pl.bralelix.integra.model.CommandModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.Display;
import pl.bralelix.integra.model.MacroActionModel;
import pl.bralelix.integra.model.MacroManager;
import pl.bralelix.integra.model.MacroModel;
import pl.bralelix.integra.model.NativeMacro;
import pl.bralelix.integra.model.PartitionModel;

/**
 * A task running a set of macros on the control panel.
 */
public abstract class MacroAction extends SimulatorAction implements TaskSource {
    
    private static final Logger  logger = Logger.getLogger(MacroAction.class.getName());
    /**
     * Key codes given to the model as keys to observe during the review in processFuncResult and
     * as keys to consume during password entry in Basic.
     */
    private static final Byte[]  ALL_MNKEYS = new Byte[] { (byte) 0, (byte) 1, (byte) 2,
                                                              (byte) 3, (byte) 4, (byte) 5,
                                                              (byte) 6, (byte) 7, (byte) 8,
                                                              (byte) 9, (byte) 11, (byte) 10,
                                                              (byte) 15, (byte) 12, (byte) 13, (byte) 14
    };
    /**
     * Stack frame index read by getLineNumber to pick the source line that is put in front of the
     * debug and error log messages.
     */
    private final static int DEBUG_SOURCE_LINE_IDX = 3;

    /**
     * Outcome of one poll in processReviewReasons: REASONS_CONFIRM only for a CAFuncResult with
     * code 114, and OTHER for everything else, including when there is no output.
     */
    private enum ReviewReasonResult {
        OTHER,
        REASONS_CONFIRM
    };

    // liczba wykonanych krokow
    private double step;
    // liczba wszystkich krokow do wykonania
    private double steps;
    // fabryka komend wystepujacych w makrze
    private final CommandFactory commandFactory;
    /**
     * Read once, when the instance is built; if FINE is not loggable then, the extra diagnostic
     * logging stays off for the life of this task.
     */
    private final boolean DEBUG = logger.isLoggable(Level.FINE);

    private static int SEQ = 1;
    /**
     * Taken from the shared counter, which is incremented before use, so the first instance gets 2
     * and the next one gets 3.
     */
    private final int sequenceNumber = ++SEQ;

    // priorytet taska
    private int priority = 3;
    // liczba kolejnych blednie podanych hasel
    private int passwordFail = 0;
    
    private final MacroManager macroManager;
    /**
     * Protected so that Basic.enterPassword can store the entered password in each macro of the
     * set.
     */
    protected MacroActionModel actionModel;

    /**
     * Builds a CommandFactory from the controller's character converter and control panel, and
     * notifies the model's listener that the action was created.
     */
    public MacroAction(IController controller, MacroActionModel actionModel, int priority) {
        super(controller);
        this.commandFactory = new CommandFactory(controller.getCharacterConverter(), controller.getControlPanel());
        this.macroManager = controller.getControlPanel().getMacroManager();
        this.priority = priority;
        this.actionModel = actionModel;
        actionModel.getListener().created();
    }

    public MacroAction(IController controller, MacroActionModel actionModel)
    {
        // Uses the default priority of 3 for every task this action queues.
        this(controller, actionModel, 3);
    }

    /**
     * Starts the task.
     */
    @Override
    public void onAction() {
        String message;
        try {
            // Cleared here and set again in the finally block, so the model reports the action as
            // unfinished only while this call runs.
            actionModel.setFinished(false);
            
            // In terminal mode nothing is sent, and succeed is not reported; only
            // terminalModeIsActive reaches the listener.
            if (controller.getControlPanel().getDisplay().isTerminalMode()) {
                actionModel.getListener().terminalModeIsActive();
            } else {
                // An empty set skips every check and goes straight to succeed.
                if (actionModel.getSize() > 0) {
                    // sprawdzamy czy czuwa partycja dla wybranych makr
                    ensureIsProblemWithArming();
                    if (needPassword()) {
                        enterPassword();
                    }
                    // needVerify also fills steps, which calculateProgress divides by, so it must
                    // run before any real pass reports progress.
                    boolean isVerifiedRequired = needVerify();
                    if (isVerifiedRequired) {
                        setDisplay(actionModel.getName(), getProgressAsString(0, actionModel.getSize(), false));
                        // Holding macroMutex for both passes keeps the current macro fixed between
                        // the begin and end markers; doIt takes the same lock again, which a Java
                        // monitor allows for the thread that already holds it.
                        synchronized (macroManager.macroMutex) {
                            macroManager.setCurrentMacro(actionModel);
                            try {
                                // rozpoczynamy makro
                                addToTodoTasks(new AbstractTask.MNCommandTask(this, new MNEndOfLetter.MacroBegin()), false);
                                // Dry pass first, then the real pass; a failure in the dry pass
                                // stops the action before any real command is sent.
                                doIt(new boolean[]{true, false});
                            } finally {
                                // konczymy makro
                                macroManager.setCurrentMacro(null);
                                // Queued in finally without waiting, so the end marker is sent
                                // even when a pass throws.
                                addToTodoTasks(new AbstractTask.MNCommandTask(this, new MNEndOfLetter.MacroEnd()), false);
                            }
                        }

                    } else {
                        setDisplay(actionModel.getName(), getProgressAsString(0, actionModel.getSize(), false));
                        // No command can be verified, so only one real pass is run, with no begin
                        // and end markers.
                        doIt(new boolean[] {false});
                    }
                }
                actionModel.getListener().succeed();
            }
        } catch (ResultException ex) {
            logger.log(Level.SEVERE, getLineNumber() + ", " + ex.getMessage(), ex);
            actionModel.getListener().failed(ex.getMessage());
        } catch (InterruptedException ex) {
            logger.log(Level.SEVERE, getLineNumber() + ", " + ex.getMessage(), ex);
            actionModel.getListener().failed(ex.getMessage());
        } catch (Throwable ex) {
            // Some throwables carry no message, so the class's simple name is reported instead;
            // for example a bare NullPointerException reports "NullPointerException".
            message = ex.getMessage();
            if (message == null) {
                message = ex.getClass().getSimpleName();
            }
            actionModel.getListener().failed(message);
            Logger.getLogger(MacroAction.class.getName()).log(Level.SEVERE, message, ex);

        } finally {
            // Clears both extra display messages whatever the outcome.
            setDisplay(null, null);
            actionModel.setFinished(true);
            Logger.getLogger(MacroAction.class.getName()).log(Level.INFO, "end of macro");
        }
    }

    /**
     * Fails the action when a NativeMacro in the set is unavailable while armed and any partition
     * is armed; the listener receives NotAllowedWhenArmed before the exception is thrown. If a
     * partition's state is not known yet, the action fails with a different message, because the
     * check cannot be made.
     */
    private void ensureIsProblemWithArming() throws InterruptedException {
        for(MacroModel makro : actionModel.getMacroList()) {
            if(makro instanceof NativeMacro) {
                NativeMacro nativeMacro = (NativeMacro) makro;
                if(nativeMacro.isUnavailableIfArmed()) {
                    ControlPanel.NamesList partitions = controller.getControlPanel().getPartitions();
                    for(int idx = 0; idx < partitions.size(); ++idx) {
                        PartitionModel partition = (PartitionModel) partitions.getByIndex(idx);
                        try {
                            if(partition.isArm()) {
                                actionModel.getListener().interrupted(MacroInterruptedReason.NotAllowedWhenArmed);
                                throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Makro_niedostepne_podczas_czuwania"));
                            }
                        } catch (ControlPanel.NoDataException ex) {
                            throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Makro_potrzebuje_stanu_stref"));
                        }
                    }
                }
            } 
        }
    }

    /**
     * This method also takes care of verifications.
     *
     * @param verifyModes dla kazdego przebiegu: true - jeżeli na sucho; false - jeżeli właściwie wykonanie
     * @throws InterruptedException
     * @throws UndoneException
     * @throws ResultException
     */
    private void  doIt(boolean[] verifyModes) throws InterruptedException, UndoneException, ResultException, UnsupportedCommandException, ReplyException {
        // The position restarts for each pass, so with 3 macros the display counts 1, 2, 3 in the
        // dry pass and then 1, 2, 3 again in the real pass.
        for (boolean verifyMode : verifyModes) {
            int position = 0;
            for (MacroModel makro : actionModel.getMacroList()) {
                setDisplay(actionModel.getName(), getProgressAsString(++position, actionModel.getSize(), false));
                doIt(makro, verifyMode);
                // Interruption is checked after each macro as well as before each command, so a
                // cancel during the last command of a macro still stops the run.
                if (actionModel.isInterrupted()) {
                    throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Makro_anulowane_przez_uzytkownika"));
                }
            }
        }
    }

    /**
     * Counts steps and reports progress only in the real pass: with 4 commands in the set, the
     * third command reports 75.
     */
    private void doIt(MacroModel<? extends CommandModel> makro,  boolean verifyMode) throws InterruptedException, UndoneException, ResultException, UnsupportedCommandException, ReplyException {
        for (CommandModel command : makro.getCommands().values()) {
            if (actionModel.isInterrupted()) {
                throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Makro_anulowane_przez_uzytkownika"));
            } else {
                if (!verifyMode) {
                    step += 1;
                    actionModel.getListener().progress(makro, command, calculateProgress());
                }

                // dodajemy mutexa aby zachować atomowość operacji
                try {
                    // The lock is taken per command, so between commands another action can take
                    // macroManager and set its own current macro.
                    synchronized (macroManager.macroMutex) {
                        // ustawiamy fokus na nasze makro
                        macroManager.setCurrentMacro(actionModel);
                        if(command instanceof CommandModel.External) {
                            CommandModel.External external = (CommandModel.External) command;
                            boolean commandSuccess = false;
                            // A CommandAuthorizationException from processFuncResult leads to
                            // enterPassword and a retry of the same command; makro.getPassword()
                            // is read again on each try, so the newly stored password is used. The
                            // third rejection in a row throws InterruptedException instead, which
                            // ends the loop.
                            do {
                                try {
                                    doItExternal(external, makro.getPassword(), verifyMode);
                                    commandSuccess = true;
                                } catch(CommandAuthorizationException ex) {
                                    enterPassword();
                                }
                            } while(! commandSuccess);
                        } else {
                            doItInternal((CommandModel.Internal) command);
                        }
                    }
                    // Confirmation is reported after the lock is released; only a ResultException
                    // reports a failed command, and other exceptions pass through without a
                    // confirm call.
                    actionModel.getListener().confirm(command, true);
                } catch(ResultException ex) {
                    actionModel.getListener().confirm(command, false);
                    throw ex;
                }
            }
        }
    }
    
    /**
     * In a dry pass only verifiable notations are sent. A notation that declares reply classes is
     * queued as a program and waited for, so its CAFuncResult can be read; any other notation is
     * queued without waiting.
     */
    private void doItExternal(CommandModel.External command, String password, boolean verifyMode) throws UndoneException, ResultException, UnsupportedCommandException, ReplyException, InterruptedException, CommandAuthorizationException {
        MNCommand notation = commandFactory.createMNCommand(command, password, verifyMode);
        if (!verifyMode || notation.isVerifiable()) {
            AbstractTask.MNCommandTask task = new AbstractTask.MNCommandTask(this, notation);
            boolean is_program = notation.getReplyClasses() != null;
            addToTodoTasks(task, is_program);
            if (notation.hasReplyClass(CAFuncResult.class)) {
                CAFuncResult funcResult = (CAFuncResult) task.getReply(CAFuncResult.class);
                if(DEBUG) {
                    logger.log(Level.SEVERE, getLineNumber() + ", "
                            + "funcResult == " + funcResult + "\n"
                            + "resultCode == " + funcResult.getResult() + "\n"
                            + "verify == " + verifyMode);
                }

                // A false result comes only from the confirmed review path. The same notation is
                // then sent once more, and any non-OK code from it becomes a ResultException, with
                // no further review or password retry.
                if (!processFuncResult(command, password, verifyMode, funcResult)) {
                    task = new AbstractTask.MNCommandTask(this, notation);
                    addToTodoTasks(task, is_program);
                    if (notation.hasReplyClass(CAFuncResult.class)) {
                        funcResult = (CAFuncResult) task.getReply(CAFuncResult.class);
                        if(DEBUG) {
                            logger.log(Level.SEVERE, getLineNumber() + ", "
                                    + "funcResult == " + funcResult + "\n"
                                    + "resultCode == " + funcResult.getResult() + "\n"
                                    + "verify == " + verifyMode);
                        }
                        if (! isOkResponse(funcResult.getResult())) {
                            throw new ResultException(funcResult.getResult(), funcResult.getErrorMessage());
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Codes 0 and 255 count as success; as a side effect any success resets passwordFail, so
     * rejections only count when they come in a row.
     */
    private boolean isOkResponse(int returnCode) {
        if (0 == returnCode
                || 255 == returnCode) {
            passwordFail = 0;
            return true;
        }
        return false;
    }

    /**
     * Returns true for an OK code and false only after the user confirms the review; every other
     * code throws.
     */
    private boolean processFuncResult(CommandModel.External command, String password, boolean verifyMode, CAFuncResult funcResult) throws ResultException, InterruptedException, UndoneException, UnsupportedCommandException, ReplyException, CommandAuthorizationException {
        boolean confirmation = false;
        if(! isOkResponse(funcResult.getResult())) {
            switch ((funcResult.getResult())) {
                case 1:
                case 209:
                    // The first two rejections in a row throw CommandAuthorizationException, so
                    // doIt asks for the password again; the third throws InterruptedException and
                    // ends the action.
                    if (++passwordFail >= 3) {
                        throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Bledne_haslo"));
                    }
                    throw new CommandAuthorizationException("MSG_Bledne_haslo");
                // jezeli moduł nie wykonal makra
                case 113:
                    // czekamy na tryb terminala i na potwierdzenie powodow przez uzytkownika
                    try {
                        passwordFail = 0;
                        actionModel.getListener().message(NbBundle.getMessage(MacroAction.class, "MSG_Makro_zatrzymane_powody"));
                        Display display = controller.getControlPanel().getDisplay();
                        // Waits at most 10 seconds, polling every 50 ms, for the display to enter
                        // terminal mode. Once it does, there is no time limit: polling goes on
                        // until terminal mode ends, the user interrupts, or a confirmation
                        // arrives.
                        final long MAKRO_TERMINAL_MAKS_WAIT_TIMEOUT = 10000;
                        Date terminalModeTimeStart = new Date();
                        while (true) {
                            if (terminalModeTimeStart.getTime() + MAKRO_TERMINAL_MAKS_WAIT_TIMEOUT < System.currentTimeMillis()) {
                                throw new InterruptedException("Problem: terminal mode");
                            }
                            if (display.isTerminalMode()) {
                                actionModel.getListener().terminalMode(true);
                                // Limits the model's output to these classes so that
                                // processReviewReasons sees only commands, function results and
                                // keys during the review.
                                actionModel.setDesiredClasses(new Class[] {
                                    CommandModel.External.class,
                                    CAFuncResult.class,
                                    MNKey.class
                                });
                                actionModel.setDesiredKeysToObserve(ALL_MNKEYS);
                                for (; display.isTerminalMode() && !actionModel.isInterrupted() && !confirmation; Thread.sleep(50)) {
                                    if (processReviewReasons(password) == ReviewReasonResult.REASONS_CONFIRM) {
                                        confirmation = true;
                                    }
                                }
                                // Leaves the wait loop as soon as the review loop ends, whatever
                                // the reason it ended.
                                break;
                            }
                            Thread.sleep(50);
                        }
                    } catch (Exception ex) {
                        // Clears the desired classes and keys before rethrowing, because the later
                        // clearing is skipped when this block throws.
                        actionModel.clearDesiredClassesAndKeys();
                        throw ex;
                    } finally {
                        actionModel.getListener().terminalMode(false);
                    }
                    // sprawdzamy jeszcze raz, czy nadeszlo potwierdzenie
                    try {
                        // One more poll after the review loop catches a confirmation that was
                        // queued as the loop stopped; the desired classes are cleared afterwards
                        // in every case.
                        if (processReviewReasons(password) == ReviewReasonResult.REASONS_CONFIRM) {
                            confirmation = true;
                        }
                    } finally {
                        actionModel.clearDesiredClassesAndKeys();
                    }
                    if (!confirmation) {
                        throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Brak_decyzji_uzytkownika"));
                    }
                    return false;
                default:
                    // Any other non-OK code fails the command with the panel's own code and error
                    // text.
                    throw new ResultException(funcResult.getResult(), funcResult.getErrorMessage());
            }
        } else {
            return true;
        }
    }

    /**
     * Takes at most one item from the model's output. An External command entered during the
     * review is built with the stored password and queued without waiting. A CAFuncResult with
     * code 8 throws and one with code 114 confirms. An MNKey is only logged.
     */
    private ReviewReasonResult processReviewReasons(String password) throws ResultException, UndoneException, UnsupportedCommandException {
        Object obj = actionModel.output();
        if (obj == null) return ReviewReasonResult.OTHER;
        
        if(obj instanceof CommandModel.External) {
            if(DEBUG) {
                logger.log(Level.SEVERE, getLineNumber() + ", obj == " + obj.toString());
            }
            AbstractTask.MNCommandTask task = new AbstractTask.MNCommandTask(this,commandFactory.createMNCommand((CommandModel.External) obj, password, false));
            addToTodoTasks(task, false);
            return ReviewReasonResult.OTHER;
        } else if(obj instanceof CAFuncResult) {
            CAFuncResult cAFuncResult = (CAFuncResult)obj;
            if(DEBUG) {
                logger.log(Level.SEVERE, getLineNumber() + ", "
                        + "obj == " + obj.toString() + "\n"
                        + "obj.getResult() == " + cAFuncResult.getResult());
            }
            if(cAFuncResult.getResult() == 8) {
                throw new ResultException(cAFuncResult.getResult(), "");
            } else if(cAFuncResult.getResult() == 114) {
                return ReviewReasonResult.REASONS_CONFIRM;
            }
            return ReviewReasonResult.OTHER;
        } else if(obj instanceof MNKey) {
            if(DEBUG) {
                logger.log(Level.SEVERE, getLineNumber() + ", obj == " + obj.toString());
            }
        }
        
        return ReviewReasonResult.OTHER;
    }

    /**
     * Sets this action's priority on the task before adding it. An IllegalAccessException from the
     * task list is printed rather than rethrown. Only program tasks block the caller until they
     * are done.
     */
    private void addToTodoTasks(AbstractTask.EthmTask task, boolean is_program) throws UndoneException {
        task.setPriority(priority);
        try {
            if (DEBUG) {
                logger.log(Level.SEVERE, getLineNumber() + ", task == " + task.toString());
            }
            controller.getTasks().add(task);
        } catch(IllegalAccessException ex) {
            Exceptions.printStackTrace(ex);
        }

        if(is_program) {
            task.waitForDone();
        }
    }

    /**
     * Builds each External command in dry-run form until the first verifiable one and returns true
     * if one was found. Adds one to steps for every command of the set.
     */
    private boolean needVerify() throws UnsupportedCommandException {
        boolean verify = false;
        for (MacroModel makro : actionModel.getMacroList()) {
            for (CommandModel command : (List<CommandModel>) makro.getCommands().values()) {
                steps += 1;
                if (!verify && command instanceof CommandModel.External) {
                    MNCommand notation = commandFactory.createMNCommand((CommandModel.External)command, makro.getPassword(), true);
                    if (notation.isVerifiable()) {
                        verify = true;
                    }
                }
            }
        }
        return verify;
    }

    
    /**
     * Writes both extra message lines of the panel display; onAction passes nulls when it ends.
     */
    protected void setDisplay(String extraMessageA, String extraMessageB) {
        Display display = controller.getControlPanel().getDisplay();
        display.setExtraMessageA(extraMessageA);
        display.setExtraMessageB(extraMessageB);
    }
    
    /**
     * Checks the macros in order and stops at the first one that decides. A NativeMacro that
     * always needs a password gives true. A macro that already has a password gives false without
     * looking at the macros after it. Otherwise the first command that needs a password gives
     * true.
     */
    protected boolean needPassword() throws UnsupportedCommandException {
        boolean fastControl = controller.getControlPanel().getOptions().isFastControl();        
        for (MacroModel makro : actionModel.getMacroList()) {            
            if (makro instanceof NativeMacro && ((NativeMacro)makro).isAlwaysNeedPassword()) {
                return true;
            }
            if(! makro.getPassword().isEmpty()) {
                return false;
            }
            
            for (CommandModel command : (List<CommandModel>) makro.getCommands().values()) {
                if (command instanceof CommandModel.Native) {
                    if (((CommandModel.Native) command).needPassword()) {
                        if (makro.getPassword().isEmpty()) {
                            return true;
                        }
                        break;
                    }
                } else if (command instanceof CommandModel.External) {
                    MNCommand notation = commandFactory.createMNCommand((CommandModel.External)command, makro.getPassword(), true);
                    // A notation that is both MNPassword and MNOutputs needs a password only when
                    // fast control is off; any other MNPassword notation always needs one.
                    if(notation instanceof MNPassword && ((notation instanceof MNOutputs)?!fastControl:true) ) {
                        if (makro.getPassword().isEmpty()) {
                            return true;
                        }
                        break;                        
                    }
                }
            }
        }
        return false;
    }

    protected abstract void enterPassword() throws InterruptedException ;

    /**
     * Truncates toward zero: step 1 of 3 gives 33, not 33.3.
     */
    private int calculateProgress() {
        return (int)((step / steps) * 100);
    }

    /**
     * For more than five macros, builds a five-character bar with floor(5 * position / size)
     * filled marks; for example, position 3 of 8 gives 1.875, so 1 filled mark and 4 empty ones.
     * For five or fewer macros, returns a plain message with no bar.
     */
    private String getProgressAsString(int position, double size, boolean asterisks) {
        if (size > 5) {
            double demand = 5;
            demand = demand * (position / size);
            int ile = (int) demand;
            String mask = "";
            for (int idx = 0; idx < 5; ++idx) {
                if (idx < ile) {
                    mask += asterisks ? "*" : "\u2022";
                } else {
                    mask += "\u00b7";
                }
            }
            // The bar is passed as the only argument to the bundle's pattern.
            MessageFormat form = new MessageFormat(NbBundle.getMessage(MacroAction.class, "MSG_Wykonywanie_makra_0"));
            Object [] args = new Object [1];
            args[0] = mask;
            return form.format(args);
        } else {
            return NbBundle.getMessage(MacroAction.class, "MSG_Wykonywanie_makra");
        }
    }

    private void doItInternal(CommandModel.Internal command) {
    }

    private void fireConfirmCommand(CommandModel command, boolean result) {
    }

    private int getLineNumber() {
        // The index skips the frames of getStackTrace and of this method, so the line reported is
        // in a frame above the method that builds the log message.
        return Thread.currentThread().getStackTrace()[DEBUG_SOURCE_LINE_IDX].getLineNumber();
    }
    
    public MacroActionModel getActionModel() {
        return actionModel;
    }    

    /**
     * Concrete action that reads the password from the model's output of panel events.
     */
    public static class Basic extends MacroAction {

        public Basic(IController controller, MacroActionModel actionModel) {
            super(controller, actionModel);
        }

        public Basic(IController controller, MacroActionModel actionModel, int priority) {
            super(controller, actionModel, priority);
        }

        
        
    /**
     * Waits up to 120 seconds for an MNPass and stores its password in every macro of the set;
     * each MNAsci restarts the timer, so typing keeps the wait going. Any other object ends
     * password entry with InterruptedException, using the cancel message when it is an MNKey with
     * key code 11.
     */
    @Override
    protected void enterPassword() throws InterruptedException {
        actionModel.setDesiredClasses(new Class[] {
            MNPass.class,
            MNAsci.class,
            MNKey.class
        });
        actionModel.setDesiredKeysToConsume(ALL_MNKEYS);
        MacroAction.Basic.this.setDisplay(NbBundle.getMessage(MacroAction.Basic.class, "LBL_Podaj_haslo"), "");
        try {
            long passwordConfirmationStartTime = System.currentTimeMillis();
            String extendedMessage = "MSG_Brak_decyzji_uzytkownika";

            final long ENTER_PASS_MAKS_WAIT_TIMEOUT = 120000;
            while (passwordConfirmationStartTime + ENTER_PASS_MAKS_WAIT_TIMEOUT >= System.currentTimeMillis()) {
                Object obj = actionModel.output();
                if (obj != null) {
                    if (obj instanceof MNPass) {
                    // zapamietujemy te haslo dla tego zestawu makr
                        MNPass pass = (MNPass) obj;
                        for(MacroModel makro : MacroAction.Basic.this.actionModel.getMacroList()) {
                            makro.setPassword(pass.getPassword());
                        }
                    return;
                    } else if (obj instanceof MNAsci) {
                        passwordConfirmationStartTime = System.currentTimeMillis();
                    } else {
                        if (obj instanceof MNKey && (11 == ((MNKey)obj).getKey())) {
                            extendedMessage = "MSG_Makro_anulowane_przez_uzytkownika";
                        }
                        
                        throw new InterruptedException(NbBundle.getMessage(MacroAction.class, extendedMessage));
                    }
                }
                Thread.sleep(50);
            }
            throw new InterruptedException(NbBundle.getMessage(MacroAction.class, "MSG_Brak_decyzji_uzytkownika"));
        } finally {
            // Clears the desired classes and the display on every exit, including a timeout or a
            // cancel.
            actionModel.clearDesiredClassesAndKeys();
            MacroAction.Basic.this.setDisplay(null, null);
        }
    }        
        
        
    }


    /**
     * Carries the panel's numeric result code with its message; being private, it is created and
     * caught only within MacroAction.
     */
    private static class ResultException extends Exception {
        private static final int CANCELED = -1;

        private static final long serialVersionUID = 1L;
        private final int result;

        public ResultException(int result, String message) {
            super(message);
            this.result = result;
        }
    }
}
