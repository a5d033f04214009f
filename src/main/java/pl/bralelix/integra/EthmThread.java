/*
 * Runs one connection to a communication module on its own thread. run opens the socket with
 * initSocket, identifies the module from the first frame in initConnection, and queues MAC,
 * license and restart tasks. It then calls thread() repeatedly, which sends the first queued
 * task's command, waits for frames and routes decoded replies to that task or to controller.input.
 * Progress is published to listeners as immutable InfoState objects, but only when the State value
 * changes. Because run's finally block always calls interrupt, which clears enabled, the outer
 * loop makes one connection attempt and does not reconnect by itself.
 */
package pl.bralelix.integra;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.encrypt.Rijndael;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.MNReadX;
import pl.bralelix.integra.command.MNRestartSoft;
import pl.bralelix.integra.command.UnsupportedCommandException;
import pl.bralelix.integra.command.ethm.EthmCommand;
import pl.bralelix.integra.command.ethm.EthmDecodeLicense;
import pl.bralelix.integra.command.ethm.EthmGetMAC;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ICommunicationModuleInfo;
import pl.bralelix.integra.model.IEthmInfo;
import pl.bralelix.integra.model.UserModel;
import pl.bralelix.integra.model.ethm.CommunicationModuleInfoBuilder;
import pl.bralelix.integra.model.ethm.EthmInfo;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.AbstractTask.EthmTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.satellites.contact.ConnectionErrorCode;
import pl.bralelix.satellites.contact.ContactException;

public class EthmThread extends Thread
{
    private InfoState state;
    /**
     * Copy-on-write so listeners may be added or removed from other threads while setInfoState
     * iterates; each notification walks a snapshot of the list.
     */
    private final CopyOnWriteArrayList<InfoStateListener> stateListeners = new CopyOnWriteArrayList<InfoStateListener>();
    private final Logger logger = Logger.getLogger(EthmThread.class.getName());
    /**
     * Loop flag for both loops in run; cleared by interrupt or when the auto-close time has
     * passed.
     */
    private boolean enabled;
    private final IController controller;
    /**
     * Time after which run stops the session, compared with Date.getTime; -1 means no automatic
     * close.
     */
    private long whenAutoClose = -1;
    private final TcpEthm tcp;
    /**
     * Default polling step in milliseconds for waitForData.
     */
    public static final int DATA_AVAILABLE_DELAY_MS = 100;
    /**
     * Polling step of waitForData: a timeout is split into timeout / dataAvailableDelay checks, so
     * this must not be zero.
     */
    private final int dataAvailableDelay;

    /**
     * Konstruuje objekt EthmThread na podstawie kontrolera
     *
     * @param controller
     * @param tcp
     * @param dataAvailableDelay czas pauzy gdy sprawdzana jest dostępność
     * nowych danych w buforze (max czas ewentualnej pętli (jeżeli wszystkie
     * porcje danych przyszły bez opóźnień między sobą))
     */
    public EthmThread(IController controller, TcpEthm tcp, int dataAvailableDelay)
    {
        // Checked at once because the thread name and every later step dereference the controller;
        // tcp is not checked here.
        if (controller == null)
        {
            throw new NullPointerException("controller is null");
        }

        this.dataAvailableDelay = dataAvailableDelay;
        // The thread name carries the controller name so log lines and thread dumps identify the
        // module.
        setName(this.getClass().getSimpleName() + ": " + controller.getName());
        this.controller = controller;
        this.tcp = tcp;
        enabled = true;
    }

    public EthmThread(IController controller, TcpEthm tcp)
    {
        // Uses the default 100 ms polling step.
        this(controller, tcp, DATA_AVAILABLE_DELAY_MS);
    }

    @Override
    public synchronized void start()
    {
        // Published on the caller's thread before run starts, so listeners registered beforehand
        // see CONNECTING; the same call at the start of run is then suppressed because the state
        // is unchanged.
        setInfoState(State.CONNECTING, null);
        super.start();
    }

    @Override
    public void interrupt()
    {
        // Besides waking a sleep in waitForData, which surfaces as InterruptedException in run,
        // this drops all listeners, so when interrupt comes from outside, states set afterwards
        // (including FINISHED from run's finally block) reach nobody.
        super.interrupt();
        stateListeners.clear();
        enabled = false;
    }

    private void initSocket() throws IOException, InvalidKeyException
    {
        logger.log(Level.INFO, "[{0}] Start socket initialization.", controller.getName());
        final CommunicationModuleModel cm = controller.getCommunicationModule();
        // Without a module or its contact there is nothing to connect to; the IOException ends run
        // with the ERROR state.
        if (cm == null || cm.getContact() == null)
        {
            throw new IOException(NbBundle.getMessage(EthmThread.class, "MSG_Brak_ETHM-1_do_poolaczenia"));
        }
        // Repeats the choice run made just before calling this method, so it notifies nobody
        // unless the state changed in between.
        if (state == null || state.state == State.CONNECTING)
        {
            setInfoState(State.CONNECTING, null);
        } else
        {
            setInfoState(State.RECONNECTING, null);
        }
        // ustalenie Rijndael 
        final byte[] key = cm.getEncodeKeyAsBytes();
        // A non-empty key switches the stream to Rijndael encryption; a null or empty key leaves
        // traffic unencrypted. An InvalidKeyException from this method is mapped by run to
        // INCORRECT_KEY.
        if (key != null && key.length > 0)
        {
            tcp.setEnigma(Rijndael.createETHM_1(key));
            tcp.setEncode(true);
        } else
        {
            tcp.setEncode(false);
        }
        tcp.setPrintLog(false);
        // The contact opens the connection through the configured tcp, so the encryption settings
        // are applied before this call.
        cm.getContact().initSocket(tcp);
        logger.log(Level.INFO, "[{0}] Socket initialization finished.", controller.getName());
        tcp.setEndianHeader(2);
    }

    /**
     * Zamyka połączenie z modułem.
     */
    private void closeSocket()
    {
        logger.log(Level.INFO, "Closing socket");
        if (tcp != null)
        {
            tcp.close();
        }
        logger.log(Level.INFO, "Socket closed");
    }

    /**
     * @return Zwraca obiekt Tcp do komunikacji ze sterownikiem
     */
    public Tcp getTcp()
    {
        return tcp;
    }

    private void setInfoState(State newState, String newMsg)
    {
        setInfoState(newState, newMsg, null);
    }

    private void setInfoState(State newState, String newMsg, Throwable t)
    {
        logger.log(Level.INFO, "new state {0} - {1}", new Object[]
                {
                        newState, newMsg
                });
        if (t != null)
        {
            logger.log(Level.SEVERE, t.getMessage(), t);
        }

        // Only a change of State creates a new InfoState and notifies listeners. A repeat of the
        // same State with another message or exception is logged and otherwise dropped, e.g. ERROR
        // followed by ERROR keeps the first message. Listeners run synchronously on the calling
        // thread.
        if (state == null || !newState.equals(state.getState()))
        {
            state = new InfoState(newState, newMsg, t);
            for (InfoStateListener o : stateListeners)
            {
                o.stateChanged(state);
            }
        }
    }

    /**
     * Stan połączenia
     *
     * @return obiekt InfoState
     */
    public InfoState getInfoState()
    {
        return state;
    }

    public void addStateListener(InfoStateListener listener)
    {
        stateListeners.add(listener);
    }

    public void removeStateListener(InfoStateListener listener)
    {
        stateListeners.remove(listener);
    }

    /**
     * Immutable snapshot handed to listeners; message and exception are null when the change had
     * none.
     */
    public static class InfoState
    {
        private final State state;
        private final String message;
        private final Throwable exception;

        /**
         * Domyślny konstruktor
         *
         * @param state stan połączenia
         * @param message
         */
        public InfoState(State state, String message)
        {
            this(state, message, null);
        }

        public InfoState(State state, String message, Throwable exception)
        {
            super();
            this.state = state;
            this.message = message;
            this.exception = exception;
        }

        /**
         * Stan połączenia
         *
         * @return the state
         */
        public State getState()
        {
            return state;
        }

        /**
         * @return the message
         */
        public String getMessage()
        {
            return message;
        }

        /**
         * Wyjątek który spowodował błąd połączenia
         *
         * @return the exception
         */
        public Throwable getException()
        {
            return exception;
        }
    }

    /**
     * Called from setInfoState on the thread that changed the state: the caller of start, or this
     * thread while run executes.
     */
    public interface InfoStateListener
    {
        /**
         * Istnieje nowy stan połączenia
         *
         * @param state
         */
        void stateChanged(InfoState state);
    }

    /**
     * Maps the module's first frame to a State instead of throwing for bad content: a "Busy"
     * prefix gives BUSY, fewer than 16 characters gives ERROR, no recognised module or any
     * exception during setup gives INCORRECT_KEY, and otherwise CONNECTED. Read failures from
     * getFirstFrame still propagate.
     */
    private State initConnection() throws IOException
    {
        // odczyt pierwszej ramki z informacjami o module
        String data = tcp.getFirstFrame();
        logger.log(Level.FINE, "[{1}] READ :{0}", new Object[]
                {
                        data, controller.getName()
                });
        if (data.startsWith("Busy"))
        {
            return State.BUSY;
        }

        // Sixteen characters cover the two slices taken below, characters 0–9 and 11–14; character
        // 10 and anything from index 15 on are not passed to the builder.
        if (data.length() < 16)
        {
            return State.ERROR;
        }

        try
        {
            CommunicationModuleModel commModel = controller.getCommunicationModule();
            ICommunicationModuleInfo cm = CommunicationModuleInfoBuilder.initializeCommunicationModuleInfo(data.substring(0, 10), data.substring(11, 15), commModel.getMediumType());
            if (cm == null)
            {
                return State.INCORRECT_KEY;
            }
            cm.setVersionDate("");
            commModel.setInfo(cm);
            // The module's features choose the frame protocol before any task is written, so every
            // later write in thread() uses it.
            if (cm.getFeatures().supportsProtocolIntegra())
            {
                tcp.setProtocol(77);
            } else
            {
                tcp.setProtocol(65);
            }
            // Only EthmInfo modules whose features are not marked old have eco turned off; other
            // module types keep their eco setting.
            if (cm instanceof EthmInfo)
            {
                IEthmInfo ethmInfo = (IEthmInfo) cm;
                if (!(ethmInfo.getFeatures().isOldModule()))
                {
                    commModel.setEco(false);
                }
            }
        } catch (Exception ex)
        {
            // Any exception while building or applying the module info is reported as
            // INCORRECT_KEY rather than thrown to run.
            return State.INCORRECT_KEY;
        }
        return State.CONNECTED;
    }

    @Override
    public void run()
    {
        // Description of the contact that prefixes error log messages.
        final String desc = controller.getCommunicationModule().getContact().toString();
        // czy połączenie zakończyło się błędem
        boolean failed = false;
        while (enabled)
        {
            if (state == null || state.getState() == State.CONNECTING)
            {
                setInfoState(State.CONNECTING, null);
            } else
            {
                setInfoState(State.RECONNECTING, null);
            }
            try
            {
                initSocket();
                // The local state shadows the field; setInfoState then stores it in the field.
                final State state = initConnection();
                setInfoState(state, null);
                // BUSY, ERROR and INCORRECT_KEY stay published: finally closes the socket but,
                // since nothing failed and enabled is still true, does not replace them with
                // FINISHED.
                if (state != State.CONNECTED)
                {
                    // nie udało się połączyć - opuszczamy pętlę
                    break;
                }
                // Przypisanie MAC
                if (controller.getCommunicationModule().getFeatures().hasMacCommand())
                {
                    setupEthmMacTask();
                }
                //aktualizacja licencji
                checkLicense();
                // reset
                controller.getTasks().add(new AbstractTask.MNCommandTask(null, new MNRestartSoft(8)));
                controller.getTasks().add(new AbstractTask.MNCommandTask(null, new MNRestartSoft()));
                while (enabled)
                {
                    // whenAutoClose is read once per pass so the check uses one value. With -1 the
                    // session runs until interrupted or an error; otherwise it runs until the
                    // current time passes the value. For example, now + 60000 allows about one
                    // minute of thread() passes.
                    long autoClose = whenAutoClose;
                    if (autoClose == -1 || autoClose >= (new Date()).getTime())
                    {
                        thread();
                    } else
                    {
                        // minął czas automatycznego zamknięcia
                        enabled = false;
                    }
                }
            }
            catch (InterruptedException ex)
            {
                // przerwanie wątku - zakończenie bez zgłaszania błędu
            }
            catch (InvalidKeyException | IncorrectKeyException ex)
            {
                // IncorrectKeyException is an IOException, so this catch has to precede the
                // Throwable catch for it to be reported as INCORRECT_KEY.
                failed = true;
                setInfoState(State.INCORRECT_KEY, null, ex);
            } catch (Throwable ex)
            {
                failed = true;
                String msg = ex.getMessage();
                final Throwable cause = ex.getCause();
                final State errorState;
                // A busy device, reported by the contact as the cause, is shown as BUSY instead of
                // ERROR; a message-less exception falls back to its class name so listeners get
                // non-empty text.
                if (cause instanceof ContactException && ((ContactException) cause).getConnectionErrorCode() == ConnectionErrorCode.DEVICE_BUSY)
                {
                    errorState = State.BUSY;
                } else
                {
                    errorState = State.ERROR;
                }
                if (msg == null || msg.isEmpty())
                {
                    msg = ex.getClass().getSimpleName();
                }
                logger.log(Level.SEVERE, desc + "\n" + msg, ex);
                setInfoState(errorState, msg, ex);
            } finally
            {
                // Always runs: the socket is closed, FINISHED is published only after an end
                // without failure once enabled was cleared (auto-close or interrupt), and
                // interrupt() clears enabled so the outer loop ends after this attempt.
                closeSocket();
                if (!failed && !enabled)
                {
                    setInfoState(State.FINISHED, NbBundle.getMessage(EthmThread.class, "MSG_Rozlaczono"));
                }
                interrupt();
            }
        }
    }

    public void checkLicense() throws IllegalAccessException
    {
        CommunicationModuleModel commModel = controller.getCommunicationModule();
        // Queues a license decode only when the module supports the license command and holds an
        // encoded license; otherwise nothing is sent.
        if (commModel.getFeatures().hasLicenseCommand() && commModel.isEncodedLicense())
        {
            setupLicenseCommand();
        }
    }

    private void setupLicenseCommand() throws IllegalAccessException
    {
        // The task carries the module's encoded license, and its done-callback, not moved to a new
        // thread, stores the decoded license back on the same module model.
        AbstractTask task = new AbstractTask.DecodeLicenseTask(null, controller.getCommunicationModule().getEncodedLicense());
        task.setNewThreadOnCallback(false);
        task.setDoneCallback(new AbstractTask.Callback()
        {
            @Override
            public void callback(AbstractTask task)
            {
                try
                {
                    EthmDecodeLicense comm = task.getReply(EthmDecodeLicense.class);
                    // On ReplyException the error is only logged and the stored license stays
                    // unchanged.
                    controller.getCommunicationModule().setLicense(comm.getLicense());
                } catch (ReplyException ex)
                {
                    Logger.getLogger(EthmThread.class.getName()).log(
                            Level.SEVERE, ex.getMessage(), ex);
                }
            }
        });
        controller.getTasks().add(task);
    }
    
    private void setupEthmMacTask() throws IllegalAccessException
    {
        // Same pattern as setupLicenseCommand: the done-callback copies the MAC from the reply
        // onto the module model, and a ReplyException is only logged.
        AbstractTask task = new AbstractTask.GetMACTask(null);
        task.setNewThreadOnCallback(false);
        task.setDoneCallback(new AbstractTask.Callback()
        {
            @Override
            public void callback(AbstractTask task)
            {
                try
                {
                    EthmGetMAC comm = task.getReply(EthmGetMAC.class);
                    controller.getCommunicationModule().setMac(comm.getMac());
                } catch (ReplyException ex)
                {
                    Logger.getLogger(EthmThread.class.getName()).log(
                            Level.SEVERE, ex.getMessage(), ex);
                }
            }
        });
        controller.getTasks().add(task);
    }

    private void keepSession(int timeout) throws IOException, IllegalAccessException
    {
        // The module model decides from the last write time whether an idle frame is due. If so, a
        // relog task is queued at highest priority: from relog() when the user needs relogging,
        // else from getRelogTask when a user is logged in. With nobody logged in, only a log line
        // is written.
        long lastWriteTime = tcp.getLastWrittenTime();
        long time = (new Date()).getTime();
        if (controller.getCommunicationModule().needSendEmptyFrame(lastWriteTime))
        {
            AbstractTask relog = relog();
            if (relog != null)
            {
                logger.log(Level.FINE, "[{0}] Sent: empty data", controller.getName());
                controller.getTasks().add(relog.setPriorityHigest());
            } else
            {
                logger.log(Level.FINE, "[{0}] Sent: Keep alive", controller.getName());
                // getRelogTask is evaluated twice here; each call extends the login validity, and
                // only the task from the second call is queued.
                if (getRelogTask() == null)
                {
                    logger.log(Level.INFO, "[{0}] Sent: Unable to send keep alive (still not logged??)", controller.getName());
                } else
                {
                    controller.getTasks().add(getRelogTask().setPriorityHigest());
                }
            }
        }
    }

    /**
     * One scheduling pass, called repeatedly by run: queue a relog if required, take the head
     * task, drop it if finished, send it if due, then wait for and route replies until the wait
     * times out or the task gives up.
     */
    private void thread() throws IOException, InterruptedException, IllegalAccessException
    {
        EthmTask currentTask;
        // ponowne zalogowanie, jeśli jest wymagane
        EthmTask relog = relog();
        final int taskTimeout = controller.getTaskExtraTimeout() + controller.getCommunicationModule().getTaskExtraTimeout();
        if (relog != null)
        {
            try
            {
                // A refused add is only logged, so the pass continues with the existing queue.
                controller.getTasks().add(relog);
            } catch (IllegalAccessException ex)
            {
                logger.log(Level.SEVERE, ex.getMessage(), ex);
            }
        }
        AbstractTask first = controller.getTasks().getFirst();
        if (first != null)
        {
            first.setCountDelay(0);
        }
        // Only an EthmTask can be sent over this connection; any other head of the queue raises an
        // InternalError that ends run with ERROR.
        if (first != null && !(first instanceof EthmTask))
        {
            throw new InternalError();
        }
        currentTask = (EthmTask) first;
        if (currentTask != null)
        {
            currentTask.setExtraTimeout(controller.getCommunicationModule().getTaskExtraTimeout());
            // zadanie zakończone - usunięcie z kolejki
            if (currentTask.isDone() || currentTask.isUndone())
            {
                controller.getTasks().remove(currentTask);
                // Returning lets the next pass start on the following task instead of waiting on a
                // finished one.
                return;
            }
            // A task is written only when it reports it needs (re)sending; after sent(), a task
            // expecting no reply leaves the queue at once, while currentTask stays set for the
            // wait below.
            if (currentTask.needResend())
            {
                EthmCommand command = currentTask.getEthmCommand();
                logger.log(Level.INFO, "[{1}] Sent: {0}", new Object[]
                        {
                                currentTask, controller.getName()
                        });
                tcp.write(command);
                currentTask.sent();
                controller.getCommunicationModule().setSuspendEcoTo(3000);
                if (!currentTask.needReply())
                {
                    controller.getTasks().remove(currentTask);
                }
            }
        } else
        {
            // brak zadań - podtrzymanie sesji
            keepSession(0);
        }
        int timeout = 100;
        // The wait is 100 ms when idle; otherwise it is the task's waiting-for-done time plus both
        // extra timeouts, e.g. 2000 + 500 = 2500 ms, polled in dataAvailableDelay steps.
        while (waitForData(currentTask == null ? timeout : currentTask.getWaitingForDone() + taskTimeout))
        {
            // Odbieramy i przetwarzamy dane sprawdzamy co odebraliśmy
            List<AbstractCommand> list = new ArrayList<>();
            try
            {
                // Every buffered frame is decoded, and one frame may yield several commands. An
                // unsupported command discards everything decoded in this pass, and waiting
                // resumes.
                for (byte[] frame : tcp.getFrames())
                {
                    list.addAll(controller.decodeReply(frame));
                }
            } catch (UnsupportedCommandException e)
            {
                logger.log(Level.WARNING, "[{1}] unsupported command: {0}", new Object[]
                        {
                                e.getMessage(), controller.getName()
                        });
                continue;
            }
            keepSession(1);
            // With nothing decoded, the task still gets a null reply so it can advance its own
            // state.
            if (list.isEmpty() && currentTask != null)
            {
                currentTask = replyOnTask(currentTask, null);
            } else
            {
                // Replies go to the current task until replyOnTask clears it; the remaining
                // replies in the list, or all of them when no task was active, go to
                // controller.input.
                for (AbstractCommand reply : list)
                {
                    // odpowiedz
                    if (currentTask != null)
                    {
                        currentTask = replyOnTask(currentTask, reply);
                    } else
                    {
                        controller.input(reply);
                    }
                }
            }
            keepSession(2);
            // A still-pending task is resent and waited on again when it asks for that; an undone
            // task is removed and the pass ends; otherwise waiting continues with the same
            // timeout.
            if (currentTask != null)
            {
                logger.log(Level.FINE, "[{0}] Task ({1}) not get reply", new Object[]
                        {
                                controller.getName(), currentTask
                        });
                if (currentTask.needResend())
                {
                    logger.info("Resend");
                    tcp.write(currentTask.getEthmCommand());
                    currentTask.sent();
                    continue;
                } else if (currentTask.isUndone())
                {
                    controller.getTasks().remove(currentTask);
                    break;
                }
            } else
            {
                logger.log(Level.FINE, "[{0}] Task performed", new Object[]
                        {
                                controller.getName()
                        });
            }
            keepSession(3);
        }

        // Writes and reads more than 40000 apart, in either direction, count as a stalled link.
        // For example, last write 100000 and last read 50000 differ by 50000. The socket is
        // closed, and the IOException makes run publish ERROR.
        if (Math.abs(tcp.getLastWrittenTime() - tcp.getLastReadingTime()) > 40000L)
        {
            tcp.close();
            String msg = String.format("%s: %s", new Object[]
                    {
                            controller.getName(), NbBundle.getMessage(EthmThread.class, "MSG_Wstrzymane_polaczenie")
                    });
            throw new IOException(msg);
        }
    }

    private EthmTask relog()
    {
        // Returns a relog task only when the logged user reports that a relog is needed; otherwise
        // null.
        if (controller.getControlPanel().getUser().neeedRelog())
        {
            return getRelogTask();
        }
        return null;
    }

    private EthmTask getRelogTask()
    {
        // Builds an MNReadX command from the panel version and the user's password, and extends
        // the login validity on every call; returns null when no user is logged in.
        UserModel.LoggedUser user = controller.getControlPanel().getUser();
        if (user.isLogged())
        {
            EthmTask comm = new AbstractTask.MNCommandTask(null, new MNReadX(0, controller.getControlPanel().getVersion(), user.getPassword()));
            user.extendValidityLogin();
            return comm;
        }
        return null;
    }

    /**
     * Metoda sprawdzająca czas oczekiwania
     *
     * @param timeout
     * @return
     */
    private boolean waitForData(int timeout) throws IOException,
            InterruptedException
    {
        // Integer division sets the number of polls: timeout 2500 with step 100 gives 25 checks
        // over roughly 2.5 s. A timeout below the step gives 0 polls and returns false without
        // checking. The sleep is interruptible, which is how interrupt stops a waiting pass.
        int czas = timeout / this.dataAvailableDelay;
        for (int i = 0; i < czas; i++)
        {
            if (tcp.hasFrames())
            {
                return true;
            }
            Thread.sleep(this.dataAvailableDelay);
        }
        return false;
    }

    /**
     * Przekazuje odpowiedź do zadania i zwraca zadanie nadal oczekujące na
     * odpowiedź lub null, gdy zadanie zostało zakończone.
     *
     * @param currentTask
     * @param reply
     * @return
     */
    private EthmTask replyOnTask(EthmTask currentTask, AbstractCommand reply)
    {
        // setReply's code decides routing. 2 removes the task, forwards the reply to the
        // controller and finishes. 1 removes and finishes by falling through into 3. 3 finishes
        // but leaves the task in the queue. 0 forwards the reply and keeps waiting. Any other code
        // keeps waiting without forwarding.
        final int ret = currentTask.setReply(reply);
        logger.log(reply == null ? Level.FINE : Level.INFO, "[{0}] Task ({1}) reply is {2}", new Object[]
                {
                        controller.getName(), currentTask, reply
                });
        switch (ret)
        {
            case 2:
                controller.getTasks().remove(currentTask);
                controller.input(reply);
                currentTask = null;
                break;
            case 1:
                controller.getTasks().remove(currentTask);
            case 3:
                currentTask = null;
                break;
            case 0:
                controller.input(reply);
        }
        return currentTask;
    }

    /**
     * Currently connected/disconnected
     */
    public enum State
    {
        /**
         * Each constant returns its text from the bundle for the given locale, and toString uses
         * the default locale, so logging a State prints translated text.
         */
        CONNECTING(-3)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Nawiazywanie_polaczenia", locale);
            }
        },
        RECONNECTING(-4)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Proba_ponownego_polaczenia_z_centrala", locale);
            }
        },
        BUSY(-5)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Urzadzenie_zajete", locale);
            }
        },
        INCORRECT_KEY(-6)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Nieprawidlowy_klucz", locale);
            }
        },
        CONNECTED(0)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Polaczony", locale);
            }
        },
        ERROR(-7)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Brak_polaczenia", locale);
            }
        },
        FINISHED(-1)
        {
            @Override
            public String toString()
            {
                return getLocalizedMessage(Locale.getDefault());
            }

            @Override
            public String getLocalizedMessage(Locale locale)
            {
                return NbBundle.getMessage(State.class, "MSG_Polaczenie_zakonczone", locale);
            }
        },;
        private String bundleName;
        private int value;

        State(int value)
        {
            this.value = value;
        }
        
        /**
         * Stan połączenia jako zlokalizowany łańcuch znaków
         */
        @Override
        abstract public String toString();

        /**
         * Stan połączenia jako zlokalizowany łańcuch znaków
         *
         * @param locale
         */
        public abstract String getLocalizedMessage(Locale locale);
        
        /**
         * Fixed numeric code: 0 for CONNECTED, a distinct negative value for every other constant.
         */
        public int getValue()
        {
            return this.value;
        }
    }

    public long getWhenAutoClose()
    {
        return whenAutoClose;
    }

    /**
     * The value is compared with Date.getTime in run, and -1 disables auto-close; run reads it on
     * every pass, so a change applies to the running session.
     */
    public void setWhenAutoClose(long whenAutoClose)
    {
        this.whenAutoClose = whenAutoClose;
    }
}
