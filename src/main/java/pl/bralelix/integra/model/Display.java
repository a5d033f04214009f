/*
 * Models a keypad display of two 16-character lines, A and B, each built from four layered
 * sources: the raw line sent by the panel, a timed letter (integraNote), an application message
 * (appNote) and a clock string. The getDisplayLine methods choose among these by priority. The
 * update methods copy incoming characters and report whether anything changed, without firing
 * events themselves. Setters, message changes and the once-a-second LetterTimerTask send
 * DisplayPropertyChangeListener events with the resulting line text. The task only runs after
 * start(), and destroy() stops it; most reads and writes of the character arrays go through the
 * shared mutex.
 */
package pl.bralelix.integra.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import pl.bralelix.integra.events.EventListenerList;
import java.util.Objects;

public class Display implements Cloneable {

    public static final String PROP_TERMINAL_MODE = "terminalMode";
    public static final String PROP_CHANGE_LINEA = "changeLineA";
    public static final String PROP_CHANGE_LINEB = "changeLineB";
    public static final String PROP_CHANGE_CURSOR_TYPE = "cursorType";
    public static final String PROP_CHANGE_CURSOR_POSITION = "cursorPosition";
    private static final Logger logger = Logger
	    .getLogger(Display.class.getName());
    /**
     * Sixteen spaces, shared by all instances. isClear first checks for this exact array, and
     * clear() and the timer copy it over lines to blank them.
     */
    public static final Character[] CLEAR_LINE = new Character[16];
    static {
	for (int i = 0; i < 16; ++i) {
	    CLEAR_LINE[i] = ' ';
	}
    }

    /**
     * Raw line text from the panel; shown only when no application message or letter covers it.
     */
    private final Character[] lineA = new Character[16];
    private final Character[] lineB = new Character[16];
    /**
     * Letter for line A: while not all spaces it takes priority over lineA and the clock, until
     * letterTimeA runs out.
     */
    private final Character[] integraNoteA = new Character[16];
    /**
     * Application message for line A; any non-null value, even an empty string, overrides
     * everything else on that line.
     */
    private String appNoteA;
    private final Character[] integraNoteB = new Character[16];
    private String appNoteB;
    /**
     * Remaining seconds a letter stays visible; the timer task decrements these once per tick.
     */
    private int letterTimeA, letterTimeB;
    private EventListenerList listeners;
    /**
     * Per-character flags merged by updateNegative; these start as nulls because the constructor
     * fills only the character arrays.
     */
    private final Boolean[] negativeA = new Boolean[16];
    private final Boolean[] negativeB = new Boolean[16];

    private final Object mutex = new Object();
    private boolean terminalMode = false;
    private int cursorType = -1;
    private int cursorPosition = -1;
    private final ControlPanelModel controlPanel;
    /**
     * Start empty rather than null, so the first showClock call sees a change and can fire a line
     * event.
     */
    private String clock1 = "", clock2 = "";
    private SimpleDateFormat dateFormatA = new SimpleDateFormat("dd MMM, HH:mm:ss");
    /**
     * A pattern made only of spaces is copied literally by SimpleDateFormat, so clock2 is always
     * sixteen spaces and line B's clock slot shows blank.
     */
    private SimpleDateFormat dateFormatB = new SimpleDateFormat("                ");

    /**
     * Starts at -1 and only grows through nextLetterId.
     */
    private int letterId = -1;

    private final LetterTimer timer;

    /**
     * Filling the character arrays with spaces makes every line count as clear from the start.
     * With createTimer false there is no LetterTimer, so start and destroy do nothing and letters
     * are never expired by time.
     */
    public Display(final ControlPanelModel controlPanel, final String controlPanelName, boolean createTimer) {
	this.controlPanel = controlPanel;
	for (int i = 0; i < 16; ++i) {
	    lineA[i] = ' ';
	    integraNoteA[i] = ' ';

	    lineB[i] = ' ';
	    integraNoteB[i] = ' ';
	}
	if(createTimer){
	    timer = new LetterTimer(controlPanelName);
	}else{
	    timer = null;
	}
    }

    /**
     * Null cells render as '?', for example {'A', null, 'B'} gives "A?B", so a partly received
     * line is still printable.
     */
    private static String createString(final Character[] chars) {
	final StringBuilder sb = new StringBuilder(chars.length);
	for (Character ch : chars) {
	    if (ch == null) {
		ch = '?';
	    }
	    sb.append(ch);
	}
	return sb.toString();
    }

    /**
     * Clear means exactly 16 cells, each equal to a space; a null cell or a shorter array is not
     * clear. The identity check lets the CLEAR_LINE constant itself pass without a loop.
     */
    public static boolean isClear(final Character[] txt) {
	if (txt == CLEAR_LINE) {
	    return true;
	}
	if (txt.length != CLEAR_LINE.length) {
	    return false;
	}
	for (int i = 0; i < txt.length; ++i) {
	    if (!Objects.equals(txt[i], Display.CLEAR_LINE[i])) {
		return false;
	    }
	}
	return true;
    }

    /**
     * Null is ignored, so the previous format stays. Only line A's clock format can be replaced.
     */
    public void setDateFormat(SimpleDateFormat dateFormat) {
	if(dateFormat!=null){
	    dateFormatA = dateFormat;
	}
    }

    /**
     * Called by the timer each tick with the panel's current time. Both formatters take the
     * calendar's time zone first, so the clock follows the panel rather than the JVM default. A
     * line event fires only when that clock string changed and clocks are currently visible; with
     * a seconds field, line A changes every tick.
     */
    private void showClock(final Calendar cal) {
	dateFormatA.setTimeZone(cal.getTimeZone());
	dateFormatB.setTimeZone(cal.getTimeZone());
	String newClock1 = dateFormatA.format(cal.getTime());
	String newClock2 = dateFormatB.format(cal.getTime());
	if (!clock1.equals(newClock1)) {
	    this.clock1 = newClock1;
	    if (isClockToShow()) {
		firePropertyChange(PROP_CHANGE_LINEA, getDisplayLineA());
	    }
	}
	if (!clock2.equals(newClock2)) {
	    this.clock2 = newClock2;
	    if (isClockToShow()) {
		firePropertyChange(PROP_CHANGE_LINEB, getDisplayLineB());
	    }
	}
    }

    public ControlPanelModel getControlPanel() {
	return controlPanel;
    }

    public void start() {
        if(timer!=null){
            timer.start(new LetterTimerTask());
        }
    }
    
    public void destroy(){
	if(timer!=null){
	    timer.cancel();
	}
    }
    
    public int getCursorPosition() {
	return cursorPosition;
    }

    /**
     * The event is sent with a null old value, so firePropertyChange never drops it as unchanged.
     */
    public void setCursorPosition(int cursorPosition) {
	if (this.cursorPosition != cursorPosition) {
	    this.cursorPosition = cursorPosition;
	    firePropertyChange(PROP_CHANGE_CURSOR_POSITION, cursorPosition);
	}
    }

    public int getCursorType() {
	return cursorType;
    }

    public void setCursorType(int cursorType) {
	if (this.cursorType != cursorType) {
	    int oldType = this.cursorType;
	    this.cursorType = cursorType;
	    firePropertyChange(PROP_CHANGE_CURSOR_TYPE, oldType, cursorType);
	}
    }

    public String getDisplayLineA() {
	return getDisplayLineA(true, true);
    }

    /**
     * Priority: application message, then a non-clear letter, then the clock, then the raw line.
     * The clock appears only outside terminal mode, when lineA is all spaces and the caller allows
     * it. In terminal mode with showLineInTerminalMode false, an otherwise visible raw line is
     * replaced by "".
     */
    public String getDisplayLineA(boolean showLineInTerminalMode, boolean showClockIfEmpty) {
	synchronized (mutex) {
	    if (isExtraMsgAToShow()) {
		return appNoteA;
	    } else if (isClear(integraNoteA)) {
		if (!terminalMode
			&& isClear(lineA) && clock1 != null && showClockIfEmpty) {
		    return clock1;
		}
		if (terminalMode && !showLineInTerminalMode) {
		    return "";
		}
		return createString(lineA);
	    }
	    return createString(integraNoteA);
	}
    }

    public String getDisplayLineB() {
	return getDisplayLineB(true, true);
    }

    /**
     * Same selection as line A, using the B fields and clock2.
     */
    public String getDisplayLineB(boolean showLineInTerminalMode, boolean showClockIfEmpty) {
	synchronized (mutex) {
	    if (isExtraMsgBToShow()) {
		return appNoteB;
	    } else if (isClear(integraNoteB)) {
		if (!terminalMode
			&& isClear(lineB) && clock2 != null && showClockIfEmpty) {
		    return clock2;
		}
		if (terminalMode && !showLineInTerminalMode) {
		    return "";
		}
		return createString(lineB);
	    }
	    return createString(integraNoteB);
	}
    }

    /**
     * Clocks count as visible except in terminal mode with neither letter showing, because a
     * letter takes precedence over terminal mode.
     */
    private boolean isClockToShow() {
	return !isTerminalModeToShow() && clock1 != null && clock2 != null;
    }

    private boolean isTerminalModeToShow() {
	return !isLetterAToShow() && !isLetterBToShow() && terminalMode;
    }

    private boolean isExtraMsgAToShow() {
	return appNoteA != null;
    }

    private boolean isExtraMsgBToShow() {
	return appNoteB != null;
    }

    /**
     * A letter counts only when no application message hides it on the same line.
     */
    private boolean isLetterAToShow() {
	return !isExtraMsgAToShow() && !isClear(this.integraNoteA);
    }

    private boolean isLetterBToShow() {
	return !isExtraMsgBToShow() && !isClear(this.integraNoteB);
    }

    /**
     * Null cells in src mean "no data for this position" and leave dest unchanged. For example, a
     * src with only index 3 set to 'X' changes just dest[3]. The result is true only if at least
     * one cell actually changed value. Arrays of different lengths raise
     * ArrayIndexOutOfBoundsException.
     */
    private boolean update(final Character[] src, final Character[] dest) {
	synchronized (mutex) {
	    if (src.length != dest.length) {
		throw new ArrayIndexOutOfBoundsException();
	    }
	    boolean updated = false;
	    for (int i = 0; i < src.length; ++i) {
		if (src[i] == null) {
		    continue;
		}
		if (!Objects.equals(src[i], dest[i])) {
		    dest[i] = src[i];
		    updated = true;
		}
	    }
	    return updated;
	}
    }

    /**
     * Same null-skipping merge for the negative flags, without taking the mutex.
     */
    private boolean update(final Boolean[] src, final Boolean[] dest) {
	if (src.length != dest.length) {
	    throw new ArrayIndexOutOfBoundsException();
	}
	boolean updated = false;
	for (int i = 0; i < src.length; ++i) {
	    if (src[i] == null) {
		continue;
	    }
	    if (!Objects.equals(src[i], dest[i])) {
		dest[i] = src[i];
		updated = true;
	    }
	}
	return updated;
    }

    /**
     * StringGetter defers building the text until the logger actually formats a FINER record. No
     * event is fired here; the returned flag tells the caller whether the line changed.
     */
    public boolean updateLineA(final Character[] txt) {
	logger.log(Level.FINER, "lineA: {0}", new StringGetter(txt));
	return update(txt, lineA);
    }

    public boolean updateLineB(final Character[] txt) {
	logger.log(Level.FINER, "lineB: {0}", new StringGetter(txt));
	return update(txt, lineB);
    }

    public boolean updateLetterA(final Character[] txt) {
	logger.log(Level.FINER, "letterA: {0}", new StringGetter(txt));
	return update(txt, integraNoteA);
    }

    public boolean updateLetterB(final Character[] txt) {
	logger.log(Level.FINER, "letterB: {0}", new StringGetter(txt));
	return update(txt, integraNoteB);
    }

    /**
     * Returns the live array, not a copy.
     */
    public Boolean[] getNegativeA() {
	return negativeA;
    }

    public boolean updateNegativeA(final Boolean[] negative) {
	return update(negative, negativeA);
    }

    public Boolean[] getNegativeB() {
	return negativeB;
    }

    public boolean updateNegativeB(final Boolean[] negative) {
	return update(negative, negativeB);
    }

    /**
     * Passing null removes the override so the line falls back to letter, clock or raw text.
     * Listeners are notified while the mutex is still held.
     */
    public void setExtraMessageA(final String extraMessage) {
	synchronized (mutex) {
	    appNoteA = extraMessage;
	    firePropertyChange(PROP_CHANGE_LINEA, getDisplayLineA());
	}
    }

    public void setExtraMessageB(final String extraMessage) {
	synchronized (mutex) {
	    appNoteB = extraMessage;
	    firePropertyChange(PROP_CHANGE_LINEB, getDisplayLineB());
	}
    }

    /**
     * Checks only the panel-supplied lines and letters; application messages and the clock are
     * ignored.
     */
    public boolean isClear() {
	if (!isClear(lineA)) {
	    return false;
	}
	if (!isClear(lineB)) {
	    return false;
	}
	if (!isClear(integraNoteA)) {
	    return false;
	}
	if (!isClear(integraNoteB)) {
	    return false;
	}
	return true;
    }

    /**
     * Blanks all four arrays silently, then drops both messages. Only those last two calls fire
     * line events.
     */
    public void clear() {
	Character[] clear = CLEAR_LINE;
	update(clear, lineA);
	update(clear, lineB);
	update(clear, integraNoteA);
	update(clear, integraNoteB);

	setExtraMessageA(null);
	setExtraMessageB(null);
    }

    public boolean isTerminalMode() {
	return terminalMode;
    }

    /**
     * Switching mode drops both application messages, which fire line events, before the mode
     * event itself is sent.
     */
    public void setTerminalMode(boolean terminalMode) {
	logger.fine("setTerminalMode(" + terminalMode + ")");
	if (this.terminalMode != terminalMode) {
	    boolean oldValue = this.terminalMode;
	    this.terminalMode = terminalMode;
	    setExtraMessageA(null);
	    setExtraMessageB(null);
	    firePropertyChange(PROP_TERMINAL_MODE, oldValue, terminalMode);
	}
    }

    public int getLetterTimeA() {
	return letterTimeA;
    }

    public void setLetterTimeA(int letterTimeA) {
	synchronized (mutex) {
	    this.letterTimeA = letterTimeA;
	}
    }

    public int getLetterTimeB() {
	return letterTimeB;
    }

    public void setLetterTimeB(int letterTimeB) {
	this.letterTimeB = letterTimeB;
    }

    /**
     * Drops all listeners at once; the next add creates a fresh list.
     */
    public void removeListeners() {
	listeners = null;
    }

    public void addDisplayPropertyChangeListener(DisplayPropertyChangeListener l) {
	if (listeners == null) {
	    listeners = new EventListenerList();
	}
	listeners.add(DisplayPropertyChangeListener.class, l);
    }

    public void removeDisplayPropertyChangeListener(DisplayPropertyChangeListener l) {
	if (listeners == null) {
	    return;
	}
	listeners.remove(DisplayPropertyChangeListener.class, l);
    }

    public void firePropertyChange(final String propertyName,
	    final Object newValue) {
	firePropertyChange(propertyName, null, newValue);
    }

    /**
     * Skipped only when both values are non-null and equal, so events with a null old value are
     * always delivered. Listeners run synchronously on the caller's thread, which is the timer
     * thread for ticks.
     */
    private void firePropertyChange(final String propertyName,
	    final Object oldValue, final Object newValue) {
	final PropertyChangeEvent e =
		new PropertyChangeEvent(this, propertyName, oldValue, newValue);
	if (oldValue != null && newValue != null
		&& (oldValue.equals(newValue))) {
	    return;
	}
	if (listeners != null) {
	    for (DisplayPropertyChangeListener l : listeners
		    .getListeners(DisplayPropertyChangeListener.class)) {
		l.propertyChange(e);
	    }
	}
    }

    public int getLetterId() {
	return letterId;
    }

    public void nextLetterId() {
	letterId++;
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("Cursor: ").append(cursorPosition);
	sb.append(" [").append(cursorType).append("]\n");
	sb.append("DISPLAY A:").append(getDisplayLineA()).append("\n");
	sb.append("DISPLAY B: ").append(getDisplayLineB()).append("\n");
	sb.append("Line A: ").append(Display.createString(lineA)).append("\n");
	sb.append("Line B: ").append(Display.createString(lineB)).append("\n");
	sb.append("Letter A: ").append(Display.createString(integraNoteA)).append("time: ").append(letterTimeA).append("\n");
	sb.append("Letter B: ").append(Display.createString(integraNoteB)).append("time: ").append(letterTimeB).append("\n");
	sb.append("Extra A: ").append(appNoteA).append("\n");
	sb.append("Extra B: ").append(appNoteB).append("\n");
	sb.append("----------------");
	return sb.toString();
    }

    public interface DisplayPropertyChangeListener extends
	    PropertyChangeListener {
    }

    /**
     * Wraps an array so createString runs only if toString is called, for example when a log
     * record is formatted.
     */
    private static class StringGetter {

	private final Character[] array;

	public StringGetter(Character[] array) {
	    this.array = array;
	}

	@Override
	public String toString() {
	    return createString(array);
	}
    }

    /**
     * Owns a java.util.Timer named after the panel. start(task) creates the Timer on first use or
     * after cancel and schedules the task with fixed delay, first run immediately and then every
     * 1000 ms.
     */
    private static class LetterTimer {

        private Timer timer;
        private final String name;

        public LetterTimer(String name) {
            this.name = name;
        }
        
        public void start(TimerTask task){
            if(timer==null){
                timer = new Timer("LetterTimer " + name);
            }
            timer.schedule(task, 0 , 1 * 1000 );
        }
	
	/**
	 * Nulling the field lets a later start create a new Timer, because a cancelled Timer cannot
	 * schedule again.
	 */
	public void cancel() {
	    if(timer!=null){
		timer.cancel();
		timer = null;
	    }
	}
    }

    /**
     * One tick per second. In terminal mode it only logs, so countdowns and the clock freeze.
     */
    private class LetterTimerTask extends TimerTask {

	@Override
	public void run() {

	    if (terminalMode) {
                Logger.getLogger(LetterTimerTask.class.getName()).log(Level.INFO, "Terminal mode, TimeA: {0}  TimeB: {1}", new Object[]{letterTimeA, letterTimeB});
		return;
	    }
            if(letterTimeA > 0 || letterTimeB > 0){
                Logger.getLogger(LetterTimerTask.class.getName()).log(Level.INFO, "LetterTimerTask TimeA: {0}  TimeB: {1}", new Object[]{letterTimeA, letterTimeB});
            }
	    synchronized (mutex) {
		// Counting runs while the time is at least 0, so the value settles at -1. For example,
		// letterTimeA 2 becomes 1, then 0, which clears the letter and fires, then -1 and stays.
		// The event fires only if blanking actually changed the letter.
		if (letterTimeA >= 0) {
		    letterTimeA--;
		    if (letterTimeA <= 0 && !terminalMode && updateLetterA(CLEAR_LINE)) {
			firePropertyChange(PROP_CHANGE_LINEA, getDisplayLineA());
		    }
		}
	    }
	    // Same countdown for line B, done outside the mutex.
	    if (letterTimeB >= 0) {
		letterTimeB--;
		if (letterTimeB <= 0 && !terminalMode && updateLetterB(CLEAR_LINE)) {
		    firePropertyChange(PROP_CHANGE_LINEB, getDisplayLineB());
		}
	    }
            // Refreshes the clock every tick from the control panel's own date and time.
            showClock(controlPanel.getDateTime().getControlPanelNowDate());
	}
    }


}
