/*
 * Represents one request to a controller and tracks its life cycle. A task starts Unsent and
 * sent() moves it to Waiting. A subclass's setReply then either finishes it with done(), returns
 * it to Unsent with unsent() so the next chunk goes out, or ignores the reply. Callers block in
 * get() or waitForDone() on a monitor that done() and undone() notify, and the matching callback
 * runs afterwards. compareTo orders tasks by priority, then by creation id, and needResend tells a
 * sender when to transmit again. Nested subclasses build the concrete EthmCommand for each
 * request, several of them splitting large transfers into fixed-size chunks.
 */
package pl.bralelix.integra.tasks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.IController;
import pl.bralelix.integra.NbBundle;
import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.MNData;
import pl.bralelix.integra.command.THCommand;
import pl.bralelix.integra.command.ethm.EthmCommand;
import pl.bralelix.integra.command.ethm.EthmCyclicData;
import pl.bralelix.integra.command.ethm.EthmDecodeLicense;
import pl.bralelix.integra.command.ethm.EthmEEPROM;
import pl.bralelix.integra.command.ethm.EthmGetFirmwareUpdateStatus;
import pl.bralelix.integra.command.ethm.EthmGetMAC;

/**
 * Implements Future so a caller can wait for the reply, but cancel always returns false and
 * isCancelled is always false, so a task ends only through done() or undone().
 */
abstract public class AbstractTask implements Comparable<AbstractTask>, Future<AbstractCommand> {

    /**
     * Guards the shared id counter so that constructors running on different threads each get a
     * distinct id.
     */
    private static final Object MUTEX = new Object();

    /**
     * Receives the task after it becomes done or undone; it runs on a new thread or on the
     * caller's thread, depending on newThreadOnCallback.
     */
    public interface Callback {

        void callback(AbstractTask task);
    }

    /**
     * Higher values sort earlier in compareTo; subclasses also use values between these constants,
     * such as 1 in CyclicDataTask and 9 in MNCommandTask.
     */
    public static final int PRIORITY_HIGHEST = 10;
    public static final int PRIORITY_HIGH = 7;
    public static final int PRIORITY_NORMAL = 5;
    public static final int PRIORITY_LOW = 3;
    public static final int PRIORITY_LOWEST = 0;

    /**
     * Return codes of setReply: the reply does not match; the reply is stored and the task
     * finished; the reply is irrelevant because none is expected; or one part of a multi-part
     * reply is accepted.
     */
    public static final int REPLY_NOT_MATCH = 0;
    public static final int REPLY_SET = 1;
    public static final int REPLY_NOT_USED = 2;
    public static final int REPLY_PART = 3;

    private final static Logger LOG = Logger.getLogger(AbstractTask.class.getName());

    static {
        // Adds a console handler and logs every level only when no handler is attached, so a
        // logger that already has handlers is left as is.
        if (LOG.getHandlers().length == 0) {
            LOG.addHandler(new ConsoleHandler());
            LOG.setLevel(Level.ALL);
        }
    }

    /**
     * Last id handed out; the constructor increments it under MUTEX, so the first task gets 1.
     */
    public static long uniqueId;

    /**
     * Set by setReply in subclasses; it stays null until a matching reply arrives, and get() and
     * getReply return or check it as it stands.
     */
    protected AbstractCommand reply;
    /**
     * Monitor used to wait for and signal the end of this task
     * (done or undone).
     */
    private final Object doneObj = new Object();
    /**
     * Run by done() and undone() respectively; null means no callback.
     */
    private Callback doneCallback, undoneCallback;
    /**
     * Absolute deadline in epoch milliseconds checked by waitForDone and recomputed by
     * clearWaitingForDoneTimeout.
     */
    private long waitingForDoneTimeout;
    protected Integer priority = PRIORITY_NORMAL;
    /**
     * Milliseconds after sending before needResend asks for the task to be sent again.
     */
    protected int resendAfter = 3000;
    /**
     * Milliseconds waitForDone allows, counted from the last call to clearWaitingForDoneTimeout.
     */
    protected int waitingForDone = 5000;
    /**
     * Starts as Unsent; sent, done and undone change it while holding doneObj.
     */
    private State state;
    private boolean newThreadOnCallback;
    private final long id;
    /**
     * Time of the last sent() call, used by needResend.
     */
    private long sentTimestamp;
    private TaskSource source;
    private int countDelay;

    public AbstractTask(TaskSource source) {
        this.countDelay = 0;
        this.state = State.Unsent;
        this.newThreadOnCallback = true;
        // The id is taken under MUTEX, so it is unique and increasing across threads; compareTo
        // relies on this for its tie-break.
        synchronized (MUTEX) {
            id = ++uniqueId;
            sentTimestamp = 0;
        }
        this.source = source;
    }

    public boolean isNewThreadOnCallback() {
        return newThreadOnCallback;
    }

    public void setNewThreadOnCallback(boolean newThreadOnCallback) {
        this.newThreadOnCallback = newThreadOnCallback;
    }

    public AbstractTask setDoneCallback(Callback callback) {
        this.doneCallback = callback;
        return this;
    }

    public AbstractTask setUndoneCallback(Callback callback) {
        this.undoneCallback = callback;
        return this;
    }

    public long getId() {
        return id;
    }

    public TaskSource getSource() {
        return source;
    }

    /**
     * Mark this task as sent
     */
    public void sent() {
        // Runs under doneObj, so the Waiting state and a possible immediate done() happen as one
        // step for waiters.
        synchronized (doneObj) {
            this.sentTimestamp = System.currentTimeMillis();
            state = State.Waiting;
            // Tasks that expect no reply, such as CancelUpdateTask, finish as soon as they are
            // sent.
            if (!needReply()) {
                done();
            }
        }
    }

    /**
     * Mark this task as not done an run undoneCallback.
     */
    public void undone() {
        synchronized (doneObj) {
            state = State.Undone;
            // Wakes every thread blocked in get() or waitForDone; the callback then runs outside
            // the lock.
            doneObj.notifyAll();
        }
        runCallback(undoneCallback);
    }

    public boolean isUndone() {
        return state == State.Undone;
    }

    /**
     * Mark this task as done and run doneCalback
     */
    public void done() {
        synchronized (doneObj) {
            state = State.Done;
            // Same order as in undone(): the state is set and waiters are notified under the lock,
            // then doneCallback runs outside it.
            doneObj.notifyAll();
        }
        runCallback(doneCallback);
    }

    private void runCallback(final Callback callback) {
        if (callback != null) {
            // With newThreadOnCallback true, the default, the callback gets its own thread, so a
            // slow callback does not hold up the caller of done() or undone().
            if (newThreadOnCallback) {
                new Thread() {

                    @Override
                    public void run() {
                        callback.callback(AbstractTask.this);
                    }

                }.start();
            } else {
                callback.callback(AbstractTask.this);
            }
        }
    }

    @Override
    public AbstractCommand get() throws InterruptedException {
        // A timeout of 0 makes Object.wait block with no time limit, so this returns only after
        // done() or undone() notifies.
        return get(0, TimeUnit.MILLISECONDS);
    }

    @Override
    public AbstractCommand get(long timeout, TimeUnit unit) throws InterruptedException {
        synchronized (doneObj) {
            // Waits at most once, then returns the reply as it stands, which is null if the task
            // ended undone or the timeout passed.
            if (!isDone() && !isUndone()) {
                doneObj.wait(TimeUnit.MILLISECONDS.convert(timeout, unit));
            }
        }
        return reply;
    }

    /**
     * Called by chunked tasks after a partial reply; needResend then becomes true and the next
     * chunk is sent.
     */
    protected void unsent() {
        state = State.Unsent;
    }

    @Override
    public boolean isDone() {
        return state == State.Done;
    }

    public boolean isUnsent() {
        return state == State.Unsent;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    /**
     * Need to send task to controller.
     *
     * @return true if task wasn't sent or was sent and resendAfter
     * expired.
     */
    public boolean needResend() {
        // Reads state once so both comparisons see the same value. Example: a Waiting task sent at
        // 1000 ms with resendAfter 3000 needs a resend once the clock passes 4000.
        final State _state = state;
        return _state == State.Unsent || (_state == State.Waiting && (sentTimestamp + resendAfter) < System.currentTimeMillis());
    }

    protected void clearWaitingForDoneTimeout() {
        // Moves the deadline to now plus waitingForDone. Subclasses call it on every reply, so a
        // long chunked transfer keeps waiting as long as parts keep arriving.
        this.waitingForDoneTimeout = System.currentTimeMillis() + waitingForDone;

    }

    /**
     * Blocks until this task is done, undone or its waiting time expires.
     */
    public void waitForDone() throws UndoneException {
        // First polls every 100 ms until the task leaves Unsent, that is, until sent() is called;
        // no deadline applies in this phase.
        while (isUnsent()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                throw new UndoneException(MessageFormat.format(NbBundle.getMessage(AbstractTask.class, "MSG_Przerwane_zadanie_{0}"), this));
            }
        }
        synchronized (doneObj) {
            // The deadline starts counting only once the task has been sent.
            clearWaitingForDoneTimeout();
            while (waitingForDoneTimeout > System.currentTimeMillis()) {
                final State _state = state;
                if (_state == State.Done) {
                    return;
                } else if (_state == State.Undone) {
                    throw new UndoneException(MessageFormat.format(NbBundle.getMessage(AbstractTask.class, "MSG_Zadanie_{0}_jest_niewykonane"), this));
                }
                try {
                    // Wakes on notifyAll from done() or undone(), or after 5 s to recheck the
                    // deadline, which setReply may have pushed forward.
                    doneObj.wait(5000);
                } catch (InterruptedException ex) {
                    // An interrupted wait marks the task undone, so undoneCallback runs before the
                    // exception is thrown.
                    undone();
                    throw new UndoneException(MessageFormat.format(NbBundle.getMessage(AbstractTask.class, "MSG_Przerwane_zadanie_{0}"), this), ex);
                }
            }
            // The deadline passed without done or undone, so the task is marked undone before the
            // timeout exception.
            undone();
            throw new TimeoutException(MessageFormat.format(NbBundle.getMessage(AbstractTask.class, "MSG_Przekroczony_czas_zadania_{0}"), this));
        }
    }

    public AbstractCommand getReply() throws ReplyException {
        // Null means no matching reply was stored, so the caller gets a ReplyException instead of
        // null.
        if (reply == null) {
            throw new ReplyException(this, reply);
        }
        return reply;
    }

    public <K extends AbstractCommand> K getReply(Class<K> typ) throws ReplyException {
        // Also fails when the stored reply is of a type other than the one requested.
        if (reply == null || !typ.isInstance(reply)) {
            throw new ReplyException(this, reply);
        }
        return typ.cast(reply);
    }

    @Override
    public int compareTo(AbstractTask task) {
        // porównywanie po id
        int compare = new Long(getId()).compareTo(task.getId());
        // Ids are unique, so 0 comes back only for the same task, and distinct tasks stay distinct
        // in sorted collections.
        if (compare == 0) {
            return compare;
        }
        // jeśli różnią się id, to decyduje priorytet
        int comparePriority = getPriority().compareTo(task.getPriority());
        if (comparePriority != 0) {
            // Negated so the higher priority sorts first; with equal priorities the lower, older
            // id comes first. Example: id 5 at priority 10 against id 3 at priority 5 compares
            // priorities as 1, returned as -1, so id 5 comes first.
            return -comparePriority;
        }
        // jeśli priorytety równe, to decyduje id
        return compare;
    }

    /**
     * Check reply if is it match request.
     *
     * @param reply
     * @return one of REPLY_NOT_MATCH, REPLY_SET, REPLY_NOT_USED, REPLY_PART
     */
    abstract public int setReply(AbstractCommand reply);

    /**
     * Subclasses return false when no reply will come, and sent() then finishes the task at once.
     */
    public boolean needReply() {
        return true;
    }

    /**
     * Priority of this task.
     *
     * @return priority, higher value means higher priority
     */
    public Integer getPriority() {
        return priority;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public AbstractTask setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public void setCountDelay(int countDelay) {

    }

    public AbstractTask setPriorityHigest() {
        return setPriority(PRIORITY_HIGHEST);
    }

    public int getResendAfter() {
        return resendAfter;
    }

    public int getWaitingForDone() {
        return waitingForDone;
    }

    /**
     * Affects only deadlines computed by later calls to clearWaitingForDoneTimeout.
     */
    public void incrementWaitingForDone(int value) {
        waitingForDone += value;
    }

    /**
     * Reads the range from address 0 up to finalAddress in requests of at most 200 and merges the
     * replies into one; it runs at priority 1, below PRIORITY_LOW.
     */
    public static class CyclicDataTask extends EthmTask {

        private static final int MAX_LEN = 200;
        private final int finalAddress;
        private int step;
        private int steps;

        public CyclicDataTask(TaskSource source, int finalAddress) {
            super(source);
            this.priority = 1;
            this.step = 0;
            this.finalAddress = finalAddress;
            // Number of requests, rounded up. Example: finalAddress 450 gives 2 full steps plus 1,
            // so 3; finalAddress 400 gives exactly 2.
            steps = (finalAddress / MAX_LEN) + (finalAddress % MAX_LEN == 0 ? 0 : 1);
        }

        @Override
        public EthmCommand getEthmCommand() {
            int address = step * MAX_LEN;
            // The last step asks only for the remainder. Example: with finalAddress 450, step 2
            // starts at 400 and asks for 50.
            int len = address + MAX_LEN > finalAddress ? finalAddress - address : MAX_LEN;
            return new EthmCommand.CyclicData(address, len);
        }

        @Override
        public int setReply(AbstractCommand reply) {
            // Any reply, matching or not, extends the waitForDone deadline.
            clearWaitingForDoneTimeout();
            if (reply == null) {
                return REPLY_NOT_MATCH;
            }
            int result = REPLY_NOT_MATCH;
            if (reply instanceof EthmCyclicData) {
                result = REPLY_SET;
                try {
                    // The first part becomes the reply object, and later parts are appended to it.
                    if (this.reply == null) {
                        this.reply = reply;
                    } else {
                        ((EthmCyclicData) this.reply).append((EthmCyclicData) reply);
                    }
                    // After the last step the task ends; otherwise it returns to Unsent so the
                    // next range is requested.
                    if (++step == steps) {
                        done();
                    } else {
                        unsent();
                        result = REPLY_PART;
                    }
                } catch (IOException ex) {
                    // A failed append still finishes the task with the parts collected so far.
                    done();
                }
            }
            return result;
        }

        @Override
        public String toString() {
            return "CyclicDataTask";
        }
    }

    /**
     * Asks for the MAC address in one request at the highest priority; only an EthmGetMAC reply
     * finishes it.
     */
    public static class GetMACTask extends EthmTask {

        public GetMACTask(TaskSource source) {
            super(source);
            priority = PRIORITY_HIGHEST;
        }

        @Override
        public EthmCommand getEthmCommand() {
            return new EthmCommand.GetMAC();
        }

        @Override
        public int setReply(AbstractCommand reply) {
            clearWaitingForDoneTimeout();
            if (reply == null) {
                return REPLY_NOT_MATCH;
            }
            if (reply instanceof EthmGetMAC) {
                this.reply = reply;
                done();
                return REPLY_SET;
            }
            return REPLY_NOT_MATCH;
        }

        @Override
        public String toString() {
            return "GetMACTask";
        }
    }

    /**
     * Reads length bytes of EEPROM starting at address, in requests of at most 240 bytes, and
     * assembles them into one EthmEEPROM reply.
     */
    public static class ReadEepromTask extends EthmTask {

        private final int address;
        private int pointer;
        private final int length;
        private Callback replyCallback;
        private ByteArrayOutputStream replyData;

        public ReadEepromTask(TaskSource source) {
            // Default range: 14335 bytes from address 0.
            this(source, 0, 14335);
        }

        public ReadEepromTask(TaskSource source, int address, int length) {
            super(source);
            this.waitingForDone = 5000;
            this.address = address;
            this.pointer = address;
            this.length = length;
            // Initial capacity is the total length, so the collected parts fit without the buffer
            // growing.
            this.replyData = new ByteArrayOutputStream(length);
        }

        @Override
        public EthmCommand getEthmCommand() {
            // Remaining bytes, capped at 240. Example: address 0 and length 500 give requests of
            // 240, 240 and 20 bytes.
            int br = address + length - pointer;
            if (br > 240) {
                br = 240;
            }
            return new EthmCommand.ReadEEPROM(pointer, br);
        }

        public ReadEepromTask setReplyCallback(Callback replyCallback) {
            this.replyCallback = replyCallback;
            return this;
        }

        @Override
        public int setReply(AbstractCommand reply) {
            clearWaitingForDoneTimeout();
            // The reply callback starts on its own thread for every reply passed in, matching or
            // not, before the reply is handled, so it may see pointer before or after this part is
            // added.
            if (replyCallback != null) {
                new Thread() {
                    @Override
                    public void run() {
                        replyCallback.callback(ReadEepromTask.this);
                    }
                }.start();
            }
            try {
                if (reply instanceof EthmEEPROM) {
                    EthmEEPROM eec = (EthmEEPROM) reply;
                    // Data is appended in arrival order, and pointer advances by the bytes
                    // actually received, which may be fewer than requested.
                    replyData.write(eec.getData());
                    pointer += eec.getData().length;
                    // Completion needs pointer to land exactly on address plus length; the stored
                    // reply then holds all bytes under the starting address.
                    if (pointer == address + length) {
                        this.reply = new EthmEEPROM(address, replyData.toByteArray());
                        done();
                        return REPLY_SET;
                    }
                    unsent();
                    return REPLY_PART;
                }
            } catch (IOException ex) {
                // OutputStream.write(byte[]) declares IOException; a failure is logged and the
                // reply is treated as no match.
                Logger.getLogger(AbstractTask.class.getName()).log(Level.SEVERE, null, ex);
            }
            return REPLY_NOT_MATCH;
        }

        @Override
        public String toString() {
            // Prints the current read position, which starts at address and advances with each
            // part.
            return String.format("ReadEEPROMTask [address:%d length:%d]", pointer, length);
        }

        public int getPointer() {
            return pointer;
        }

        public int getLength() {
            return length;
        }
    }

    /**
     * Single request for the firmware update status; unlike the other reply-taking tasks, it does
     * not reset the waitForDone deadline when a reply arrives.
     */
    public static class GetFirmwareUpdateStatusTask extends EthmTask {

        public GetFirmwareUpdateStatusTask(TaskSource source) {
            super(source);
            this.priority = PRIORITY_NORMAL;
        }

        @Override
        public EthmCommand getEthmCommand() throws IOException {
            return new EthmCommand.GetUpdateStatus();
        }

        @Override
        public int setReply(AbstractCommand reply) {
            if (reply == null) {
                return REPLY_NOT_MATCH;
            }
            if (reply instanceof EthmGetFirmwareUpdateStatus) {
                if (this.reply == null) {
                    this.reply = reply;
                } else {
                    this.reply = (EthmGetFirmwareUpdateStatus) reply;
                }
                done();
                return REPLY_SET;
            }
            return REPLY_NOT_MATCH;
        }

        @Override
        public String toString() {
            return "GetFirmwareUpdateStatusTask";
        }
    }

    /**
     * Sends a cancel-update request and expects no reply, so it is done as soon as it is sent.
     */
    public static class CancelUpdateTask extends EthmTask {

        public CancelUpdateTask(TaskSource source) {
            super(source);
            this.priority = PRIORITY_NORMAL;
        }

        @Override
        public EthmCommand getEthmCommand() throws IOException {
            return new EthmCommand.CancelUpdate();
        }

        @Override
        public String toString() {
            return "CancelUpdateTask";
        }

        @Override
        public boolean needReply() {
            return false;
        }

        @Override
        public int setReply(AbstractCommand reply) {
            return REPLY_NOT_USED;
        }
    }

    /**
     * Sends a firmware request carrying the three target flags, the download-only flag, the TCP
     * port and the URL; no reply is expected, so sending completes it.
     */
    public static class GetFirmwareTask extends EthmTask {

        private final boolean downloadOnly;
        private final boolean integra;
        private final boolean ethm;
        private final boolean intgsm;
        int tcpPort;
        String url;

        public GetFirmwareTask(TaskSource source, boolean downloadOnly, boolean integra, boolean ethm, boolean intgsm, int tcpPort, String url) {
            super(source);
            this.priority = PRIORITY_NORMAL;
            this.downloadOnly = downloadOnly;
            this.integra = integra;
            this.ethm = ethm;
            this.intgsm = intgsm;
            this.tcpPort = tcpPort;
            this.url = url;
        }

        @Override
        public EthmCommand getEthmCommand() throws IOException {
            return new EthmCommand.GetFirmware(downloadOnly, integra, ethm, intgsm, tcpPort, url);
        }

        @Override
        public String toString() {
            return "GetFirmwareTask";
        }

        @Override
        public boolean needReply() {
            return false;
        }

        @Override
        public int setReply(AbstractCommand reply) {
            return REPLY_NOT_USED;
        }
    }

    /**
     * Wraps an MNCommand for transport in an EthmCommand.Integra, at priority 9, one below
     * PRIORITY_HIGHEST.
     */
    public static class MNCommandTask extends EthmTask {

        protected final MNCommand command;
        private final int protocol;

        public MNCommandTask(TaskSource source, MNCommand command, IController controller) {
            this(source, command, controller.getProtocol());
        }

        public MNCommandTask(TaskSource source, MNCommand command) {
            // Without a controller, the protocol value 77 is used.
            this(source, command, 77);
        }

        public MNCommandTask(TaskSource source, MNCommand command, int protocol) {
            super(source);
            this.command = command;
            this.protocol = protocol;
            this.priority = PRIORITY_HIGHEST - 1;
        }

        public MNCommand getCommand() {
            return command;
        }

        @Override
        public boolean needReply() {
            // A command with no reply classes expects nothing back, so sent() finishes the task at
            // once.
            return command.getReplyClasses() != null;
        }

        @Override
        public int setReply(AbstractCommand reply) {
            clearWaitingForDoneTimeout();
            // This case also finishes the task if a reply reaches it anyway.
            if (command.getReplyClasses() == null) {
                done();
                return REPLY_NOT_USED;
            }
            if (reply == null) {
                return REPLY_NOT_MATCH;
            }
            // The command decides whether a reply belongs to it; any other reply is left
            // unmatched.
            if (command.isCorrectReply(reply)) {
                this.reply = reply;
                done();
                return REPLY_SET;
            }
            return REPLY_NOT_MATCH;
        }

        @Override
        public EthmCommand getEthmCommand() {
            // A THCommand is first wrapped in MNData before being packed; other commands are
            // packed directly.
            if (command instanceof THCommand) {
                MNData data = new MNData(command);
                return new EthmCommand.Integra(data, protocol);
            }
            return new EthmCommand.Integra(command, protocol);
        }

        @Override
        public String toString() {
            return "MNCommandTask" + " : " + command.toString();
        }
    }

    /**
     * Sends license data in chunks of 240 bytes and appends each EthmDecodeLicense reply to the
     * first one.
     */
    public static class DecodeLicenseTask extends EthmTask {

        private static final int CHUNK_SIZE = 240;
        private final byte[][] data;
        private int step;

        public DecodeLicenseTask(TaskSource source, byte[] data) {
            super(source);
            this.priority = PRIORITY_HIGH;
            step = 0;
            // The chunk count is rounded up, and the last chunk ends at the end of the data.
            // Example: 500 bytes give 3 chunks covering 0–240, 240–480 and 480–500.
            this.data = new byte[(int) Math.ceil(data.length / (double) CHUNK_SIZE)][];
            for (int i = 0; i < this.data.length; i++) {
                this.data[i] = Arrays.copyOfRange(
                        data,
                        i * CHUNK_SIZE,
                        i + 1 == this.data.length ? data.length : (i + 1) * CHUNK_SIZE
                );
            }
        }

        @Override
        public EthmCommand getEthmCommand() {
            // Each command carries the chunk for the current step, which setReply advances.
            return new EthmCommand.DecodeLicense(data[step]);
        }

        @Override
        public int setReply(AbstractCommand reply) {
            clearWaitingForDoneTimeout();
            if (reply == null) {
                return REPLY_NOT_MATCH;
            }
            if (reply instanceof EthmDecodeLicense) {
                if (this.reply == null) {
                    this.reply = reply;
                } else {
                    ((EthmDecodeLicense) this.reply).append((EthmDecodeLicense) reply);
                }
                // The reply to the last chunk finishes the task; earlier replies return it to
                // Unsent for the next chunk.
                if (++step == this.data.length) {
                    done();
                    return REPLY_SET;
                }
                unsent();
                return REPLY_PART;
            }
            return REPLY_NOT_MATCH;
        }

        @Override
        public String toString() {
            return "DecodeLicenseTask";
        }
    }

    /**
     * Base for tasks sent as an EthmCommand; getEthmCommand builds the command from the task's
     * current step, so chunked tasks produce a different range or chunk after each partial reply.
     */
    public static abstract class EthmTask extends AbstractTask {

        public EthmTask(TaskSource source) {
            super(source);
        }

        /**
         * Allow multiple timout to done task
         *
         * @param extraTimeout to set
         */
        public void setExtraTimeout(int extraTimeout) {
            // Both limits grow by the same amount. Example: an extra 2000 turns the defaults 5000
            // and 3000 into 7000 and 5000.
            waitingForDone += extraTimeout;
            resendAfter += extraTimeout;
        }

        public abstract EthmCommand getEthmCommand() throws IOException;
    }

    /**
     * The state of Task
     */
    private static enum State {

        Undone,
        Waiting,
        Done,
        Unsent
    }

    public int getCountDelay() {
        return 0;
    }

    public void incrementCountDelay() {

    }
}
