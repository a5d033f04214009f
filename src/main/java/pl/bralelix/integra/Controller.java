package pl.bralelix.integra;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.command.AbstractCommand;
import pl.bralelix.integra.command.CAConst;
import pl.bralelix.integra.command.CACyclicData;
import pl.bralelix.integra.command.CADisplay;
import pl.bralelix.integra.command.CAFuncResIndx;
import pl.bralelix.integra.command.CAFuncResult;
import pl.bralelix.integra.command.CALed;
import pl.bralelix.integra.command.CAPower;
import pl.bralelix.integra.command.CAReadCRC;
import pl.bralelix.integra.command.CATemp;
import pl.bralelix.integra.command.CATime;
import pl.bralelix.integra.command.CAVersion;
import pl.bralelix.integra.command.CharacterConverter;
import pl.bralelix.integra.command.CommandFactory;
import pl.bralelix.integra.command.CrcException;
import pl.bralelix.integra.command.MNCommand;
import pl.bralelix.integra.command.UnsupportedCommandException;
import pl.bralelix.integra.command.ethm.EthmCyclicData;
import pl.bralelix.integra.command.ethm.EthmDecodeLicense;
import pl.bralelix.integra.command.ethm.EthmEEPROM;
import pl.bralelix.integra.command.ethm.EthmGetFirmwareUpdateStatus;
import pl.bralelix.integra.command.ethm.EthmGetMAC;
import pl.bralelix.integra.model.CommunicationModuleModel;
import pl.bralelix.integra.model.ControlPanel;
import pl.bralelix.integra.model.ControlPanelModel;
import pl.bralelix.integra.model.Display;
import pl.bralelix.integra.model.Integra;
import pl.bralelix.integra.model.OutputModel;
import pl.bralelix.integra.model.ZoneModel;
import pl.bralelix.integra.refresher.ISystemRefresher;
import pl.bralelix.integra.tasks.AbstractTask;
import pl.bralelix.integra.tasks.ReplyException;
import pl.bralelix.integra.tasks.ToDoTasks;
import pl.bralelix.integra.tasks.UndoneException;
import pl.bralelix.integra.util.Binary;
import pl.bralelix.integra.util.TaskUtils;

public abstract class Controller implements IController {

	/** The logger. */
	protected static final Logger logger = Logger.getLogger(
			Controller.class.getName());

	private CAFuncResult.Consumer funcResultConsumer;

	private final Object funcResultConsumerLock = new Object();

	protected CharacterConverter characterConverter =
			CharacterConverter.create(Locale.getDefault());

	/**
	 * Provides methods that might be useful in UI classes when command
	 * communication is needed.
	 */
	private final CommandHelper commandHelper = new CommandHelper(this);

	protected final ToDoTasks<AbstractTask> tasks;

	protected CommunicationModuleModel communicationModule;

	private final String name;

	/** The control panel represented by this controller. */
	protected final ControlPanelModel controlPanel;

	protected CommandFactory commandFactory;

	/**
	 * Initializes a new instance of the {@link Controller} class.
	 * @param tasks
	 * @param communicationModule
	 * @param name
	 * @param supportingXorKey passed on to the control panel model
	 */
	public Controller(final ToDoTasks<AbstractTask> tasks,
			final CommunicationModuleModel communicationModule,
			final String name, final boolean supportingXorKey) {

		this.tasks = tasks;

		this.communicationModule = communicationModule;

		this.name = name;
		this.controlPanel = new ControlPanelModel(
				new Integra.Integra256(),
				name,
				supportingXorKey);
        // The factory uses the converter set by the field initializer. setCharacterConverter later
        // keeps both in sync.
        this.commandFactory = new CommandFactory(characterConverter, controlPanel);
	}

	/**
	 * Initializes a new instance of the {@link Controller} class
	 * supporting XOR Key.
	 * @param tasks
	 * @param communicationModule
	 * @param name
	 */
	public Controller(final ToDoTasks<AbstractTask> tasks,
			final CommunicationModuleModel communicationModule,
			final String name) {
		this(tasks, communicationModule, name, true);
	}

	/**
	 * Gets the communication module.
	 *
	 * @return the communication module
	 */
	@Override
	public CommunicationModuleModel getCommunicationModule() {

		return this.communicationModule;
	}

	@Override
	public ToDoTasks<AbstractTask> getTasks() {

		return this.tasks;
	}

	/** {@inheritDoc} */
	@Override
	public final ControlPanelModel getControlPanel() {
		return this.controlPanel;
	}

	/** {@inheritDoc} */
	@Override
	public CharacterConverter getCharacterConverter() {
		return this.characterConverter;
	}

	/**
	 * Sets the encoding of characters.
	 * @param converter
	 */
	@Override
	public void setCharacterConverter(CharacterConverter converter) {
		this.characterConverter = converter;
        // The factory has its own reference, so it must be updated with the field or commands
        // would decode with the old encoding.
        this.commandFactory.setCharacterConverter(converter);
	}

	/**
	 * Provides methods that might be useful in UI classes when command
	 * communication is needed.
	 */
	@Override
	public CommandHelper getCommandHelper() {
		return this.commandHelper;
	}

	/**
	 * The connection was started. All things that are started after
	 * connected.
	 */
	public void connected() {

		// The refresher runs only for modules with asynchronous cyclic state data. In other cases
		// state comes from elsewhere.
		if (this.getCommunicationModule().getFeatures().hasAsyncStateCyclicData()) {
			this.getSystemRefresher().start();
		}
	}

	/**
	 * Stop this controller with stop reason: OK.
	 */
	@Override
	public void stop() {
		this.stop(StopReason.OK, null);
	}

	/**
	 * Stop controller with the specified cause.
	 *
	 * @param cause
	 *            The cause.
	 * @param message
	 *            The message.
	 */
	@Override
	public void stop(final StopReason cause, final String message) {
		if (cause != null) {
			logger.log(Level.WARNING, "stop cause : {0}", cause);
		}
		if (message != null) {
			logger.log(Level.WARNING, "message: {0}", message);
		}

		// The refresher is interrupted before the task queue is closed and the panel destroyed.
		if (this.getSystemRefresher() != null) {
			this.getSystemRefresher().interrupt();
		}

		this.tasks.close();

		if (this.controlPanel != null) {
			this.controlPanel.destroy();
		}
	}

	/**
	 * Input a new Command to process.
	 *
	 * @param command
	 *            Command to which the controller will react.
	 */
	@Override
	public void input(final AbstractCommand command) {

		logger.log(Level.FINE, "[{1}] Processing command: {0}",
				new Object[] { command, this.name });

		if (this.controlPanel == null) {
			return;
		}

		if (command == null) {
			return;
		}

		/*
		 * Parse the Cyclic data command - state of outputs and zones. Do it
		 * only in asynchronous communication module.
		 */
		if (command instanceof CACyclicData && this.communicationModule.getFeatures()
				.hasAsyncStateCyclicData()) {

			((CACyclicData)command).parse(this.controlPanel);

		} else if (command instanceof CAFuncResult ||
				command instanceof CAFuncResIndx) {

			// The cast requires CAFuncResIndx to be a CAFuncResult, otherwise it throws.
			final CAFuncResult cmdFuncResText = (CAFuncResult)command;
			logger.log(
				Level.WARNING,
				"[{2}] {0}[{1}]",
				new Object[] { cmdFuncResText.toString(),
						cmdFuncResText.getResult(), this.name });
			// Uses the same lock as setFuncResultConsumer, so a result goes either to the consumer
			// set at that moment or is flagged for showing.
			synchronized (this.funcResultConsumerLock) {
				if (this.funcResultConsumer != null) {
					logger.log(
						Level.INFO,
						"[{1}] Put result  {0}",
						new Object[] { cmdFuncResText.toString(), this.name });
					this.funcResultConsumer.putResults(cmdFuncResText);
				} else {
					// With no consumer registered, the result is flagged to be shown instead.
					cmdFuncResText.needShow();
				}
			}

		} else if (command instanceof CALed) {
			final CALed msgCaLed = (CALed)command;
			this.controlPanel.getLeds().setStates(msgCaLed.getStates());

		} else if (command instanceof CATemp) {
			/*
			 * The temperature of the zone has changed
			 */
			final CATemp tempCa = (CATemp)command;
			final ZoneModel zone = this.controlPanel.getZones()
					.getByNumber(tempCa.getZoneNumber());
			// A change event fires only when the zone exists and setValue reports a changed value.
			if (zone != null && zone.getTempValue().setValue(tempCa.getTemperature())) {
				this.controlPanel.getZones().fireZonesStateChange();
			}

		} else if (command instanceof CAVersion.SerialNumber) {
			/*
			 * A serial number was sent
			 */
			final CAVersion.SerialNumber serialNumber = (CAVersion.SerialNumber)command;
			this.controlPanel.setSerialNumber(serialNumber.getSerialNumber());

		} else if (command instanceof CADisplay) {
			/*
			 * Display, this message has info about text to show
			 */
			final CADisplay textNumber = (CADisplay)command;

			final Display display = this.controlPanel.getDisplay();
			if (display != null) {

				if (textNumber instanceof CADisplay.Letter) {
					// Every letter command advances the letter id, even if its text is not dirty.
					display.nextLetterId();
				}

				if (textNumber.getTerminalModel() != null) {
					display.setTerminalMode(textNumber.getTerminalModel());
				}
				final boolean terminalMode = display.isTerminalMode();

				if (textNumber.isDirtyText()) {
					boolean line1Changed = false;
					boolean line2Changed = false;
					final Character[] newLineA;
					final Character[] newLineB;

					final Character[] text = characterConverter.getUtf8(textNumber.getText());
					final Boolean[] negative = characterConverter.getNegative(textNumber.getText());
					newLineA = new Character[16];
					final Boolean[] nnewLineA = new Boolean[16];
					newLineB = new Character[16];
					final Boolean[] nnewLineB = new Boolean[16];

					// The converted text must hold at least 32 characters. Indices 0-15 fill line
					// A and 16-31 fill line B.
					for (int i = 0; i < 16; i++) {
						newLineA[i] = text[i];
						nnewLineA[i] = negative[i];
						newLineB[i] = text[i + 16];
						nnewLineB[i] = negative[i + 16];
					}

					logger.log(Level.INFO, "Display: newLineA: {0}", Arrays.toString(newLineA));
					logger.log(Level.INFO, "Display: newLineB: {0}", Arrays.toString(newLineB));

					// A time of 127, or terminal mode, makes the text a static line with its
					// letter line cleared and timer reset. Any other time stores the text as a
					// letter line with that time.
					if (terminalMode || textNumber.getTimeA() == 127) {
						// The single "|" is deliberate: both updates must run, so the static line
						// is written and the letter line is cleared in one pass. With "||" the
						// letter line would stay stale whenever line A changed.
						line1Changed = display.updateLineA(newLineA) | display.updateLetterA(Display.CLEAR_LINE);
						display.setLetterTimeA(0);
					} else {
						line1Changed = display.updateLetterA(newLineA);
						display.setLetterTimeA(textNumber.getTimeA());
					}

					if (terminalMode || textNumber.getTimeB() == 127) {
						// Same non-short-circuit "|" as for line A, so updateLetterB always runs.
						line2Changed = display.updateLineB(newLineB) | display.updateLetterB(Display.CLEAR_LINE);
						display.setLetterTimeB(0);
					} else {
						line2Changed = display.updateLetterB(newLineB);
						display.setLetterTimeB(textNumber.getTimeB());
					}

					if (line1Changed) {
						display.firePropertyChange("changeLineA", display.getDisplayLineA());
					}
					if (line2Changed) {
						display.firePropertyChange("changeLineB", display.getDisplayLineB());
					}
				}

				if (textNumber.getCursorType() != null) {
					display.setCursorType(textNumber.getCursorType());
				}
				if (textNumber.getCursorPosition() != null) {
					display.setCursorPosition(textNumber.getCursorPosition());
				} else {
					// A missing cursor position is stored as -1.
					display.setCursorPosition(-1);
				}
				logger.log(Level.FINE, "Display : {0}", display.toString());
			}

		} else if (command instanceof CAReadCRC.Troubles) {
			// Without a refresher there is nothing to mark for refresh, so the CRC is ignored.
			if (this.getSystemRefresher() != null) {
				CAReadCRC.Troubles cmdCrc = (CAReadCRC.Troubles)command;
				int crc = this.controlPanel.getTroubles().getCRC();
				// -1 means no troubles CRC is known yet, so there is nothing to compare against.
				if (crc != -1) {
					if (cmdCrc.getTroubles() != crc) {
						this.getSystemRefresher().setNeedRefreshTroubles();
					}
				}
			}

		} else if (command instanceof CATime) {
			CATime cmd = (CATime)command;
			if (cmd instanceof CATime.Event) {
				Date date = ((CATime.Event)cmd).getEvent().getTime();
				ControlPanel.DateTime dateTime = this.controlPanel.getDateTime();
				// The panel clock is moved only when the event time differs by at least 2 minutes.
				// For example, a 90 s drift is ignored and a 120 s drift resets it.
				if (Math.abs(date.getTime() - dateTime.getControlPanelNowDate().getTimeInMillis())
						>= TimeUnit.MINUTES.toMillis(2)) {
					// update the clock only when
					// the 'date.getTime()' differs at least 2 minutes
					dateTime.set(date);
				}
				// Newest events are requested for every event, whether or not the clock moved.
				this.controlPanel.getEvents().giveMeNewestEvents();
			}

		} else if (command instanceof CAConst) {

			// the date format may be unknown; then the name is shown instead
			CAConst cmd = (CAConst)command;
			SimpleDateFormat dateFormat = cmd.getDateFormat();
			if (dateFormat == null) {
				// The whole pattern is quoted, so formatting any date yields the controller name
				// literally.
				dateFormat = new SimpleDateFormat("'" + this.getName() + "'");
			}
			this.controlPanel.getDisplay().setDateFormat(dateFormat);

		} else if (command instanceof CAPower) {
			final CAPower power = (CAPower)command;
			final OutputModel output = this.controlPanel.getOutputs()
					.getByNumber(power.getOutputNumber());
			// As for temperatures, an unknown output is ignored and an event fires only on a real
			// change.
			if (output != null && output.getPowerValue().setValue(power.getPower())) {
				this.controlPanel.getOutputs().fireOutputsStateChange();
			}
		}
	}

	/**
	 * Decodes the reply that was sent by the control panel/system.
	 *
	 * @param datas
	 *            The data as the array of bytes received from Integra.
	 * @return The list of rawMessages eg. display, commands etc.
	 * @throws UnsupportedCommandException
	 *             The unsupported command exception.
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	public ArrayList<AbstractCommand> decodeReply(final byte[] datas)
			throws UnsupportedCommandException, IOException {

		final ArrayList<AbstractCommand> rawMessages = new ArrayList<>();

		final ByteArrayInputStream is = new ByteArrayInputStream(datas);
		/*
		 * Starting of a packet (0x00 - display; 0x01 - Integra; others - ETHM module)
		 */
		int type = is.read();

		switch(type) {
		case 1:
			logger.log(Level.FINE, "[{0}] Integra data", this.name);
			int length;
			while (is.available() > 0) {
				/*
				 * Length of the packet
				 */
				length = is.read();
				// A zero length ends the packet, even if bytes remain in the stream.
				if (length == 0) {
					break;
				}
				/*
				 * Read the first byte
				 */
				int first = is.read();
				byte[] b = null;
				int offset;

				// Byte 137 switches the display to terminal mode and, like 138, is not part of the
				// command, so it is dropped. For example, length 5 with first byte 137 gives a
				// 4-byte buffer filled from the stream. Any other first byte is kept as b[0], so
				// length 5 gives a 5-byte buffer with 4 bytes still to read.
				switch (first) {
				case 137:
					this.controlPanel.getDisplay().setTerminalMode(true);
					length--;
					b = new byte[length];
					offset = 0;
					break;

				case 138:
					length--;
					b = new byte[length];
					offset = 0;
					break;

				default:
					b = new byte[length];
					b[0] = (byte)first;
					offset = 1;
					break;
				}

				/*
				 * Rest of the command data with checksum
				 */
				is.read(b, offset, length - offset);

				// A bad checksum or unknown command is only logged. The loop goes on with the next
				// sub-packet, so one bad entry does not drop the others.
				try {
					AbstractCommand createdMessage =
							this.commandFactory.createCACommand(b);
					rawMessages.add(createdMessage);

				} catch (CrcException | UnsupportedCommandException exCep) {
					logger.log(Level.SEVERE, exCep.getMessage(), exCep);
				}
			}
			break;

		case 0:
			logger.log(Level.FINE, "[{1}] Display: {0}", new Object[] { new String(datas), this.name });
			parseDisplay(is);
			break;

		case 2:
			logger.log(Level.FINE, "[{0}] Cyclic data", this.name);
			rawMessages.add(new EthmCyclicData(datas));
            break;

		case 3:
			logger.log(Level.FINE, "[{0}] Ethm EEPROM", this.name);
			rawMessages.add(new EthmEEPROM(datas));
			break;

		case 10:
			logger.log(Level.FINE, "[{0}] Ethm Lic", this.name);
			rawMessages.add(new EthmDecodeLicense(datas));
			break;

		case 11:
			logger.log(Level.FINE, "[{0}] Ethm MAC", this.name);
			rawMessages.add(new EthmGetMAC(datas, this.communicationModule.getInfo().getHardwareIdentifierLength()));
			break;

		case 14:
			logger.log(Level.FINE, "[{0}] Ethm FW status", this.name);
			rawMessages.add(new EthmGetFirmwareUpdateStatus(datas));
			break;

		default:
			throw new UnsupportedCommandException(Binary.getBCD("%02X ", datas));
		}

		return rawMessages;
	}

	/**
	 * Parses the display.
	 *
	 * @param is
	 *            The input stream received from the panel.
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	@Override
	public void parseDisplay(final ByteArrayInputStream is) throws IOException {
		logger.log(Level.FINE, "[{0}] parseDisplay", this.name);

		/*
		 * 16 chars on first line
		 */
		final ControlPanelModel.Leds leds = this.controlPanel.getLeds();
		final byte[] byteLine1 = new byte[16];
		is.read(byteLine1);
		final byte[] byteLine2 = new byte[16];
		is.read(byteLine2);

		final int[] tmp = new int[6];
		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = is.read();
		}
		// the led bytes 2 and 3 need to be swapped
		int tmp1 = tmp[2];
		tmp[2] = tmp[3];
		tmp[3] = tmp1;
		leds.setStates(tmp);

		// With the Integra protocol the packet carries only lines and LEDs. The display lines here
		// stay untouched and come through CADisplay commands instead.
		if (this.communicationModule.getFeatures().supportsProtocolIntegra()) {
			return;
		}

		final Display display = this.controlPanel.getDisplay();

		/*
		 * 0 - lower display, 1 - terminal mode
		 */
		display.setTerminalMode((is.read() & 1) == 1);
		display.setCursorPosition(is.read());

		boolean line1Changed = false;
		boolean line2Changed = false;
		final byte[] newLineA = new byte[16];
		final byte[] newLineB = new byte[16];
		System.arraycopy(byteLine1, 0, newLineA, 0, 16);
		System.arraycopy(byteLine2, 0, newLineB, 0, 16);
		line1Changed = display.updateLineA(characterConverter.getUtf8_(newLineA));
		line2Changed = display.updateLineB(characterConverter.getUtf8_(newLineB));

		/*
		 * Check if anything changed, if yes, fire event to refresh
		 * display
		 */
		if (line1Changed) {
			display.firePropertyChange("changeLineA", display.getDisplayLineA());
		}
		if (line2Changed) {
			display.firePropertyChange("changeLineB", display.getDisplayLineB());
		}

		// Consumes the trailing byte so the stream ends after this packet.
		is.read();
	}

	@Override
	public CommandFactory getCommandFactory() {
        return commandFactory;
	}

	/**
	 * Gets the protocol id.
	 *
	 * @return the protocol id.
	 */
	@Override
	public int getProtocol() {

		// Integra-protocol modules use id 77. All others use 65.
		if (this.communicationModule.getFeatures().supportsProtocolIntegra()) {
			return 77;

		} else {
			return 65;
		}
	}

	/**
	 * Stores the specified consumer in order to put consumed objects to it in
	 * the future, that is in {@link #input(AbstractCommand)}.
	 *
	 * @param consumer
	 *            the consumer whose function is to retrieve data, possibly from
	 *            some objects provided by caller.
	 */
	@Override
	public void setFuncResultConsumer(
			final pl.bralelix.integra.command.CAFuncResult.Consumer consumer) {

		synchronized(this.funcResultConsumerLock) {
			this.funcResultConsumer = consumer;
		}
	}

	@Override
	public String getName() {

		return this.name;
	}

        /**
         * Adds a task to a tasks queue if it is not entering or in
         * terminal mode.
         * @param task the task to add 
         * @return true if the task was added
         * @throws java.lang.IllegalAccessException
         */
   @Override
	public boolean addTaskIfNotInTerminalMode(AbstractTask task) throws IllegalAccessException {
		// The display state is read through a supplier, so it is taken when the queue decides, not
		// when this method is called.
		return this.tasks.addConditionally(
                        task,
                        ()-> this.getControlPanel().getDisplay().isTerminalMode(),
                        TaskUtils.isEnteringTerminalMode()
                );
	}
        
        /**
         * Adds a task to a task queue if the system is not in terminal mode.
         *
         * @param command a command to send
         * @return a completable
         */
        @Override
        public Completable sendCommand(MNCommand command) {
                return Completable.create(emitter -> {
                        AbstractTask task = new AbstractTask.MNCommandTask(
                                null,
                                command, 
                                Controller.this);
                        // The done callback is set before the task is queued, so completion cannot
                        // happen before it is in place.
                        task.setDoneCallback(t -> emitter.onComplete());
                        // A refused task never runs, so the error is the only signal the
                        // subscriber gets.
                        if (!addTaskIfNotInTerminalMode(task)) {
                                emitter.onError(new UndoneException("Can't add task in terminal mode")); 
                        }
                });
        }
        
        /**
         * Adds a task to a task queue if the system is not in terminal mode.
         *
         * @param <T> a type of the reply command
         * @param command a command to send
         * @param replyClass the reply command class
         * @return a single
         */
        @Override
        public <T extends AbstractCommand> Single<T> sendCommandForReply(MNCommand command, Class<T> replyClass) {
                return Single.create(emitter -> {
                        AbstractTask task = new AbstractTask.MNCommandTask(
                                null,
                                command, 
                                Controller.this);
                        task.setDoneCallback(t -> {
                                try {
                                        AbstractCommand reply = t.getReply();
                                        logger.log(Level.INFO, MessageFormat.format("Received reply: {0}", reply.toString()));
                                        // The reply must pass the command's own check and be of
                                        // the requested class. Otherwise the Single fails with an
                                        // IOException.
                                        if (command.isCorrectReply(reply) && replyClass.isInstance(reply)) {
                                                emitter.onSuccess(replyClass.cast(reply));
                                        } else {
                                                emitter.onError(new IOException("Unexpected reply"));
                                        }
                                } catch (ReplyException ex) {
                                        // A failed reply is passed to the subscriber unchanged.
                                        emitter.onError(ex);
                                }
                        });
                        if (!addTaskIfNotInTerminalMode(task)) {
                                emitter.onError(new UndoneException("Can't add task in terminal mode")); 
                        }
                });
        }

	/**
	 * Retrieves system refresher. If controller doesn't support system
	 * refresher returns <code>null</code>.
	 *
	 * @return the system refresher.
	 */
	@Override
	public abstract ISystemRefresher getSystemRefresher();

	/**
	 * Code to do immediately before start.
	 */
	@Override
	public void start() {
		// empty
	}

	/**
	 * An abstract implementation of a controller that is capable of TCP
	 * connections.
	 * <p>
	 * Classes that directly implement this class are called basic controllers. Basic
	 * controllers are those that may or may not maintain a connection with
	 * Ethernet module. If so then the connection is made by {@link EthmThread}
	 * that runs in its internal thread. All the information about the
	 * connection state is available for this controller, so it is its
	 * responsibility to handle the information received with appropriate
	 * actions.
	 * </p>
	 */
	public abstract static class Basic extends Controller implements IBasicController {

		protected EthmThread ethmThread;

		/**
		 * A list of listeners that will be notified about the state changes of
		 * the underlying internal thread
		 */
		protected final ArrayList<EthmThread.InfoStateListener> ethmThreadListeners = new ArrayList<>();

		public Basic(CommunicationModuleModel communicationModule) {

			this(communicationModule, "Basic");
		}

		public Basic(CommunicationModuleModel communicationModule, String name) {

			super(new ToDoTasks<AbstractTask>(name), communicationModule, name);

			// The display listener is always registered first, so connection states show on the
			// panel by default.
			this.ethmThreadListeners.add(new EthmThreadStateListener(this));
		}

		/**
		 * By default creates a basic TCP contact descriptor named after this
		 * controller. Created objects are passed to an EthmThread, that tries to connect
		 * using the specified data. Override this method to provide custom
		 * Contact descriptor.
		 *
		 * @return a TCP contact descriptor
		 */
		protected TcpEthm createTcp() {

			return new TcpEthm(getName());
		}

		@Override
		public void start() {

			super.start();

			logger.finest("start");
			// The task queue is opened before the thread exists, so tasks queued by early state
			// callbacks are accepted.
			this.tasks.open();

			/*
			 * Create a connection now
			 */
			this.ethmThread = new EthmThread(this, createTcp());
			// Every stored listener is attached before start(), so no state change of the new
			// thread is missed.
			for (EthmThread.InfoStateListener listener : this.ethmThreadListeners) {
				this.ethmThread.addStateListener(listener);
			}
			this.controlPanel.getDisplay().setExtraMessageA(EthmThread.State.CONNECTING.toString());
			this.controlPanel.getDisplay().setExtraMessageB(" ");

			this.ethmThread.start();
		}

		@Override
		public void connected() {

			super.connected();
		}

		@Override
		public void stop(final StopReason cause, final String message) {

			logger.finest("stop");

			// The base stop runs first. The thread is then interrupted and cleared, so
			// getEthmThread returns null after stop.
			super.stop(cause, message);

			if (this.ethmThread != null) {
				this.ethmThread.interrupt();
				this.ethmThread = null;
			}
		}

		@Override
		public EthmThread getEthmThread() {

			return this.ethmThread;
		}

		@Override
		public void addConnectionStateListener(
				final EthmThread.InfoStateListener listener) {

			if (listener != null) {
				// The listener is also kept in the list, so it is attached again to the thread
				// created by the next start().
				this.ethmThreadListeners.add(listener);
				if (this.ethmThread != null) {
					this.ethmThread.addStateListener(listener);
				}
			}
		}

		@Override
		public void removeConnectionStateListener(
				final EthmThread.InfoStateListener listener) {

			// Removal from the list keeps it from being attached to later threads. Removal from
			// the thread stops updates from the current one.
			this.ethmThreadListeners.remove(listener);

			if (this.ethmThread != null) {
				this.ethmThread.removeStateListener(listener);
			}
		}

		@Override
		public int getTaskExtraTimeout() {
			return 0;
		}
	}

	/**
	 * A {@link EthmThread.InfoStateListener} thread state listener that
	 * reacts to state changes by displaying relevant information on the given
	 * controller's panel.
	 */
	protected static class EthmThreadStateListener implements EthmThread.InfoStateListener {

		private final Controller controller;

		/**
		 * Initializes a new instance of the class EthmThreadStateListener.
		 *
		 * @param controller
		 *            the controller
		 */
		public EthmThreadStateListener(final Controller controller) {

			this.controller = controller;
		}

		@Override
		public void stateChanged(final EthmThread.InfoState info) {

			final EthmThread.State state = info.getState();
			logger.log(Level.INFO, info.getMessage());
			final Display display = this.controller.getControlPanel().getDisplay();
			String messageA = state.toString();
			String messageB = info.getMessage();

			switch(state) {
			case CONNECTING:
				// open task queue
				this.controller.tasks.open();
				break;

			case CONNECTED:
				if(this.controller.getCommunicationModule().getFeatures().supportsProtocolIntegra()) {
					display.start();
				}
				this.controller.connected();
				// A connected module clears both extra messages from the display.
				messageA = null;
				messageB = null;
				break;

			case FINISHED:
				// The thread's final message becomes the stop message.
				this.controller.stop(StopReason.CONNECTION_FINISHED, info.getMessage());
				break;

			default:
				break;
			}


			display.setExtraMessageA(messageA);
			display.setExtraMessageB(messageB);
		}

	}
}
